/*
 * Serves one SQLite table, "miscellaneous", stored in its own database file, as a content
 * provider. URIs are matched to five codes: the list and single-row URIs support query, update and
 * delete, while next, nextvideo and previous return rows next to a given _id. After each delete,
 * the remaining rows have their sortOrder rewritten as 0, 1, 2 and so on, using the provider's own
 * query and update. upsertVideo is a static helper that goes through a ContentResolver: it updates
 * by videoId and inserts when no row matched. The database field opened in onCreate is shared by
 * every operation.
 */
package com.misalin.content_providers;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.misalin.objects.TvVideo;
import com.misalin.util.Log;
import android.database.sqlite.SQLiteOpenHelper;

public class MiscellaneousContentProvider extends ContentProvider {
    /**
     * Base content URI for the authority; each public URI below appends one path segment to it.
     */
    private static final Uri uriMatcher = Uri.parse("content://com.misalin.provider.miscellaneous");
    public static final Uri miscellaneousUri = uriMatcher.buildUpon().appendPath("miscellaneous").build();
    public static final Uri nextUri = uriMatcher.buildUpon().appendPath("next").build();
    public static final Uri nextVideoUri = uriMatcher.buildUpon().appendPath("nextvideo").build();
    public static final Uri previousUri = uriMatcher.buildUpon().appendPath("previous").build();
    /**
     * The match codes below are compile-time constants, so buildUriMatcher sees their values even
     * though they are declared after this field.
     */
    private static final UriMatcher mUriMatcher = buildUriMatcher();

    private static final int MISCELLANEOUS = 1;
    private static final int MISCELLANEOUS_VIDEO = 2;
    private static final int MISCELLANEOUS_NEXT = 3;
    private static final int MISCELLANEOUS_PREVIOUS = 4;
    private static final int MISCELLANEOUS_NEXT_VIDEO = 5;

    /**
     * Used when query is given a null projection; sortOrder and type are stored but not returned
     * by default.
     */
    private static final String[] defaultProjection = new String[]{BaseColumns._ID,
            "name", "shortDescription",
            "videoId", "thumbnailURL",
            "videoStillURL", "isPlaying", "scheduledStartTime",
            "formattedStartTime", "color",
            "vanityUrl", "epochStartTime", "epochEndTime", "scheduleId", "category", "mediaType"};
    private SQLiteDatabase database;

    @Override
    public boolean onCreate() {
        Context context = getContext();
        PlacesDatabaseHelper dbHelper = new PlacesDatabaseHelper(context,
                "misalin_miscellaneous.sqlite");

        try {
            // Creates or upgrades the schema through the helper; if opening fails, database stays
            // null and onCreate returns false.
            database = dbHelper.getWritableDatabase();
        } catch (SQLiteException ex) {
            database = null;
            Log.logCaller();
            Log.logWarning("Database Opening exception");
        }
        return database != null;
    }

    private static UriMatcher buildUriMatcher() {
        UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);

        matcher.addURI("com.misalin.provider.miscellaneous", "miscellaneous", MISCELLANEOUS);
        // "*" matches any single segment, which the handlers read back as
        // getPathSegments().get(1).
        matcher.addURI("com.misalin.provider.miscellaneous", "miscellaneous/*", MISCELLANEOUS_VIDEO);
        matcher.addURI("com.misalin.provider.miscellaneous", "next/*", MISCELLANEOUS_NEXT);
        matcher.addURI("com.misalin.provider.miscellaneous", "nextvideo/*", MISCELLANEOUS_NEXT_VIDEO);
        matcher.addURI("com.misalin.provider.miscellaneous", "previous/*", MISCELLANEOUS_PREVIOUS);

        return matcher;
    }

    @Override
    public String getType(Uri uri) {
        switch (mUriMatcher.match(uri)) {
            case MISCELLANEOUS:
                return "vnd.android.cursor.dir/miscellaneous";
            case MISCELLANEOUS_VIDEO:
                return "vnd.android.cursor.item/miscellaneous";
            case MISCELLANEOUS_NEXT:
                return "vnd.android.cursor.item/miscellaneous.next";
            case MISCELLANEOUS_PREVIOUS:
                return "vnd.android.cursor.item/miscellaneous.prevoius";
            case MISCELLANEOUS_NEXT_VIDEO:
                return "vnd.android.cursor.item/miscellaneous.nextvideo";

            default:
                throw new IllegalArgumentException("Unsupported URI: " + uri);

        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int rowCount;
        switch (mUriMatcher.match(uri)) {
            case MISCELLANEOUS:
                rowCount = database.delete("miscellaneous", selection, selectionArgs);
                break;
            case MISCELLANEOUS_VIDEO:
                // For "miscellaneous/42" this is "42"; it is escaped as a SQL string literal, and
                // any caller selection is joined to it with AND.
                String id = uri.getPathSegments().get(1);
                rowCount = database.delete("miscellaneous",
                        "_id=" + DatabaseUtils.sqlEscapeString(id) +
                                (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : ""),
                        selectionArgs);
                break;

            default:
                throw new IllegalArgumentException("Unsupported URI: " + uri);
        }
        // Renumbering: all remaining _ids are read in current sortOrder, and each row gets its
        // position as its new sortOrder. For example, rows at 0, 1 and 2 become 0 and 1 once the
        // middle one is deleted. Each update also sends its own change notification.
        final String SORT = "sortOrder ASC";
        Cursor cursor = query(miscellaneousUri, new String[]{BaseColumns._ID}, null, null, SORT);
        if (cursor.moveToFirst()) {
            int i = 0;
            while (!cursor.isAfterLast()) {
                ContentValues values = new ContentValues();
                values.put("sortOrder", i);
                update(Uri.withAppendedPath(miscellaneousUri, cursor.getString(0)), values, null, null);
                cursor.moveToNext();
                ++i;
            }
        }
        cursor.close();
        // Sent after renumbering, so observers see the final order.
        getContext().getContentResolver().notifyChange(uri, null);
        return rowCount;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // SQLiteDatabase.insert returns -1 on failure, which the check below treats as an error.
        long row = database.insert("miscellaneous", "nullhack", values);
        // If record is added successfully
        if (row > 0) {
            Uri newUri = ContentUris.withAppendedId(miscellaneousUri, row);
            getContext().getContentResolver().notifyChange(newUri, null);
            return newUri;
        }
        // Callers must handle this; upsertVideo catches it together with any other exception.
        throw new SQLException("Failed to insert row into " + uri);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int rowCount;
        switch (mUriMatcher.match(uri)) {
            case MISCELLANEOUS:
                rowCount = database.update("miscellaneous", values, selection, selectionArgs);
                break;
            case MISCELLANEOUS_VIDEO:

                String id = uri.getPathSegments().get(1);
                rowCount = database.update("miscellaneous", values,
                        "_id=" + DatabaseUtils.sqlEscapeString(id) +
                                (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : ""),
                        selectionArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        getContext().getContentResolver().notifyChange(uri, null);
        return rowCount;
    }

    /**
     * Skips a null video and any video whose mediaType is 1. The mediaType is written to both
     * "type" and "mediaType"; the nextvideo query filters on "type". Failures are logged and
     * swallowed, so the caller gets no signal.
     */
    public static void upsertVideo(TvVideo video, ContentResolver resolver) {
        if (video != null) {
            if (video.mediaType != 1) {
                ContentValues values = new ContentValues();
                values.put("name", video.name);
                values.put("videoId", video.videoId);
                values.put("shortDescription", video.shortDescription);
                values.put("thumbnailURL", video.thumbnailUrl);
                values.put("videoStillURL", video.videoStillUrl);
                values.put("scheduledStartTime", video.scheduledStartTime);
                values.put("formattedStartTime", video.formattedStartTime);
                values.put("epochStartTime", video.startTime);
                values.put("epochEndTime", video.endTime);
                values.put("type", video.mediaType);
                values.put("category", video.category);
                values.put("scheduleId", video.scheduleId);
                values.put("color", video.getColor());
                values.put("mediaType", video.mediaType);
                String whereClause = "videoId = ?";

                try {
                    // miscellaneousUri matches the whole-table case, so every row with this
                    // videoId is updated. The insert happens only when the update changed zero
                    // rows.
                    if (resolver.update(miscellaneousUri, values, whereClause, new String[]{video.videoId}) == 0) {
                        resolver.insert(miscellaneousUri, values);
                    }
                } catch (Exception ex) {
                    Log.logWarning("Adding " + values.getAsString("name") + " failed.");
                    Log.logCaller();
                }
            }
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("miscellaneous");
        String limit = null;

        if (projection == null)
            projection = defaultProjection;

        switch (mUriMatcher.match(uri)) {
            // Here the path segment is compared with videoId, whereas delete and update compare it
            // with _id.
            case MISCELLANEOUS_VIDEO:
                qb.appendWhere("videoId = ");
                qb.appendWhereEscapeString(uri.getPathSegments().get(1));
                break;
            // Next row: _id greater than the given one. Clearing sortOrder forces the default
            // "sortOrder ASC" below, so the caller's order is ignored and the limit of 1 keeps the
            // first row by sortOrder.
            case MISCELLANEOUS_NEXT:
                qb.appendWhere("_id > ");
                qb.appendWhereEscapeString(uri.getPathSegments().get(1));
                sortOrder = "";
                limit = "1";
                break;
            case MISCELLANEOUS_NEXT_VIDEO:
                qb.appendWhere("_id > ");
                qb.appendWhereEscapeString(uri.getPathSegments().get(1));
                // "type" holds the mediaType copy written by upsertVideo, so this skips rows that
                // are not media type 0.
                qb.appendWhere(" AND type = 0");
                sortOrder = "";
                limit = "1";
                break;
            // Previous rows: smaller _id, newest first, at most two. For _id 5 with rows 1 to 4,
            // this returns 4 and 3, and the cursor is then moved to 3.
            case MISCELLANEOUS_PREVIOUS:
                qb.appendWhere("_id < ");
                qb.appendWhereEscapeString(uri.getPathSegments().get(1));
                sortOrder = "_id DESC";
                limit = "2";
                break;

        }

        // Covers both a null sort order from the caller and the empty value set by the next cases.
        if (TextUtils.isEmpty(sortOrder))
            sortOrder = "sortOrder ASC";

        // Make the query
        Cursor cursor = qb.query(database, projection, selection, selectionArgs, null, null,
                sortOrder, limit);
        // Observers of the requested URI are told when notifyChange fires for it.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        if (mUriMatcher.match(uri) == MISCELLANEOUS_PREVIOUS) {
            Log.logDebug(Integer.toString(cursor.getCount()));
            // Moves to the second row; with only one row the move fails and the cursor sits past
            // the end.
            if (cursor.getCount() > 0)
                cursor.moveToPosition(1);
        }
        return cursor;
    }

    /**
     * Any upgrade drops and recreates the table, so raising the version passed to super discards
     * all stored rows.
     */
    static class PlacesDatabaseHelper extends SQLiteOpenHelper {
        public PlacesDatabaseHelper(Context context, String name) {
            super(context, name, null, 150310);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {

            // sortOrder has no default and upsertVideo never sets it, so new rows hold NULL, which
            // sorts first in ascending order, until a delete renumbers them.
            String string = "create table miscellaneous (_id INTEGER PRIMARY KEY AUTOINCREMENT, videoId TEXT, scheduleId TEXT, type TEXT, name TEXT, scheduledStartTime TEXT, formattedStartTime TEXT, shortDescription TEXT, videoStillURL TEXT, thumbnailURL TEXT, vanityUrl TEXT, category TEXT, color INTEGER DEFAULT 0, sortOrder INTEGER, lastUpdatedTime LONG, isPlaying INTEGER, mediaType INTEGER,epochStartTime LONG, epochEndTime LONG ); ";

            db.execSQL(string);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.logDebug("Upgrading database from version " + oldVersion + " to "
                    + newVersion + ", which will destroy all old data");

            db.execSQL("DROP TABLE IF EXISTS miscellaneous");
            onCreate(db);

        }
    }
}
