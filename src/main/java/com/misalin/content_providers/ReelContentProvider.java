/*
 * Serves the "reel" table from its own SQLite file as a content provider, using the same URI
 * scheme and renumber-after-delete logic as the miscellaneous provider. The database handle is
 * static, so the static hasVideo method can query it directly without a resolver once onCreate has
 * run. In this provider, next, nextvideo and previous find neighbours by comparing sortOrder with
 * that of the given row through a subquery, and the single-row query matches _id. delete catches
 * SQLiteException, logs it and still sends its change notification.
 */
package com.misalin.content_providers;

import android.content.ContentProvider;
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

import com.misalin.util.Log;
import android.database.sqlite.SQLiteOpenHelper;

public class ReelContentProvider extends ContentProvider {
    /**
     * Static and set only in onCreate; it is null if opening failed. hasVideo relies on it having
     * been set in the same process.
     */
    private static SQLiteDatabase database;
    private static final Uri uriMatcher = Uri.parse("content://com.misalin.provider.reel");
    public static final Uri reelUri = uriMatcher.buildUpon().appendPath("reel").build();
    public static final Uri nextUri = uriMatcher.buildUpon().appendPath("next").build();
    public static final Uri nextVideoUri = uriMatcher.buildUpon().appendPath("nextvideo").build();
    public static final Uri previousUri = uriMatcher.buildUpon().appendPath("previous").build();
    private static final UriMatcher mUriMatcher = buildUriMatcher();

    private static final int REEL = 1;
    private static final int REEL_VIDEO = 2;
    private static final int REEL_NEXT = 3;
    private static final int REEL_PREVIOUS = 4;
    private static final int REEL_NEXT_VIDEO = 5;

    /**
     * Uses the lowercase "mediatype" column that this table's schema defines.
     */
    private static final String[] defaultProjection = new String[]{BaseColumns._ID, "name", "type", "shortDescription", "videoId", "thumbnailURL", "videoStillURL", "isPlaying", "scheduledStartTime", "vanityUrl", "mediatype", "category", "color"};

    @Override
    public boolean onCreate() {
        Context context = getContext();
        PlacesDatabaseHelper dbHelper = new PlacesDatabaseHelper(context, "misalin_reel.sqlite");

        try {
            database = dbHelper.getWritableDatabase();
        } catch (SQLiteException ex) {
            database = null;
            Log.logWarning("Database Opening exception");
        }
        return database != null;
    }

    private static UriMatcher buildUriMatcher() {
        UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);

        matcher.addURI("com.misalin.provider.reel", "reel", REEL);
        matcher.addURI("com.misalin.provider.reel", "reel/*", REEL_VIDEO);
        matcher.addURI("com.misalin.provider.reel", "next/*", REEL_NEXT);
        matcher.addURI("com.misalin.provider.reel", "nextvideo/*", REEL_NEXT_VIDEO);
        matcher.addURI("com.misalin.provider.reel", "previous/*", REEL_PREVIOUS);

        return matcher;
    }

    @Override
    public String getType(Uri uri) {
        switch (mUriMatcher.match(uri)) {

            case REEL:
                return "vnd.android.cursor.dir/reel";
            case REEL_VIDEO:
                return "vnd.android.cursor.item/reel";
            case REEL_NEXT:
                return "vnd.android.cursor.item/reel.next";
            case REEL_PREVIOUS:
                return "vnd.android.cursor.item/reel.prevoius";
            case REEL_NEXT_VIDEO:
                return "vnd.android.cursor.item/reel.nextVideo";
            default:
                throw new IllegalArgumentException("Unsupported URI: " + uri);

        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Starts at 0 so that a SQLiteException returns zero deleted rows.
        int rowCount = 0;
        try {
            switch (mUriMatcher.match(uri)) {
                case REEL:
                    rowCount = database.delete("reel", selection, selectionArgs);
                    break;
                case REEL_VIDEO:
                    String id = uri.getPathSegments().get(1);
                    // For "reel/42" the id is "42"; it is escaped as a literal, and any caller
                    // selection is joined to it with AND.
                    rowCount = database.delete("reel",
                            "_id=" + DatabaseUtils.sqlEscapeString(id) +
                                    (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : ""),
                            selectionArgs);
                    break;

                default:
                    throw new IllegalArgumentException("Unsupported URI: " + uri);
            }
            // Rewrites sortOrder to 0, 1, 2 and so on in the existing order, closing the gap left
            // by the deleted rows; each update sends its own notification.
            final String SORT = "sortOrder ASC";
            Cursor cursor = query(reelUri, new String[]{BaseColumns._ID}, null, null, SORT);
            int i = 0;
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    ContentValues values = new ContentValues();
                    values.put("sortOrder", i);
                    update(Uri.withAppendedPath(reelUri, cursor.getString(0)), values, null, null);
                    cursor.moveToNext();
                    ++i;
                }
            }
            cursor.close();


        } catch (SQLiteException ex) {
            Log.logCaller();
        }

        // Sent even when the delete or the renumbering failed.
        getContext().getContentResolver().notifyChange(uri, null);

        return rowCount;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // A return of -1 means failure; the check below then throws instead of returning a URI.
        long row = database.insert("reel", "nullhack", values);
        // If record is added successfully
        if (row > 0) {
            Uri newUri = ContentUris.withAppendedId(reelUri, row);
            getContext().getContentResolver().notifyChange(newUri, null);
            return newUri;
        }

        throw new SQLException("Failed to insert row into " + uri);

    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int rowCount;

        switch (mUriMatcher.match(uri)) {
            case REEL:
                rowCount = database.update("reel", values, selection, selectionArgs);
                break;
            case REEL_VIDEO:

                String id = uri.getPathSegments().get(1);
                rowCount = database.update("reel", values,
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
     * Returns false for a null id. Otherwise it queries the static database directly and returns
     * true when at least one row has this videoId; the cursor is closed on both paths.
     */
    public static boolean hasVideo(String videoId) {
        if (videoId == null) {
            return false;
        }
        // Make the query
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("reel");
        String[] selectionArgs = new String[]{videoId};
        String selection = "videoId =?";
        final String SORT = "sortOrder ASC";
        Cursor cursor = qb.query(database, new String[]{BaseColumns._ID}, selection, selectionArgs, null, null, SORT, null);
        if (cursor.moveToFirst() && cursor.getCount() > 0) {
            cursor.close();
            return true;
        } else {
            cursor.close();
            return false;
        }
    }


    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("reel");
        String limit = null;

        if (projection == null)
            projection = defaultProjection;

        switch (mUriMatcher.match(uri)) {
            // The path segment is matched against _id, as in delete and update.
            case REEL_VIDEO:
                qb.appendWhere("_id = ");
                qb.appendWhereEscapeString(uri.getPathSegments().get(1));
                break;
            case REEL_NEXT:
                // The subquery gets the sortOrder of the row with the given _id, and the query
                // keeps rows above it, taking the lowest by the default order. For example, with
                // _ids 7, 9 and 4 at sortOrders 0, 1 and 2, next/9 yields 4. The caller's
                // selection and arguments are replaced, and a NULL sortOrder on the given row
                // matches nothing.
                selection = " sortOrder > ( SELECT sortOrder FROM reel WHERE _id = ? )";
                selectionArgs = new String[]{uri.getPathSegments().get(1)};
                sortOrder = "";
                limit = "1";
                break;
            case REEL_NEXT_VIDEO:
                // Same as next, but only rows with mediatype 0 qualify.
                selection = " sortOrder > ( SELECT sortOrder FROM reel WHERE _id = ? ) AND mediatype = 0";
                selectionArgs = new String[]{uri.getPathSegments().get(1)};
                sortOrder = "";
                limit = "1";
                break;
            case REEL_PREVIOUS:
                // Rows below the given row's sortOrder, ordered by _id descending rather than by
                // sortOrder. At most two rows are returned, and the cursor is moved to the second
                // of them below.
                selection = " sortOrder < ( SELECT sortOrder FROM reel WHERE _id = ? )";
                selectionArgs = new String[]{uri.getPathSegments().get(1)};
                sortOrder = "_id DESC";
                limit = "2";
                break;

        }

        if (TextUtils.isEmpty(sortOrder))
            sortOrder = "sortOrder ASC";

        // Make the query
        Cursor cursor = qb.query(database, projection, selection, selectionArgs, null, null, sortOrder, limit);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        if (mUriMatcher.match(uri) == REEL_PREVIOUS) {
            Log.logDebug(Integer.toString(cursor.getCount()));
            if (cursor.getCount() > 0)
                cursor.moveToPosition(1);
        }
        return cursor;
    }

    /**
     * Any upgrade drops and recreates the table, so all stored rows are lost when the version
     * passed to super is raised.
     */
    static class PlacesDatabaseHelper extends SQLiteOpenHelper {
        public PlacesDatabaseHelper(Context context, String name) {
            super(context, name, null, 150310);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // sortOrder has no default, so inserts that do not set it leave NULL until a delete
            // renumbers the rows; ascending order puts NULLs first.
            String string = "create table reel (_id INTEGER PRIMARY KEY AUTOINCREMENT, videoId TEXT, type TEXT, name TEXT, mediatype INTEGER, scheduledStartTime TEXT, shortDescription TEXT, color INTEGER DEFAULT 0, videoStillURL TEXT, thumbnailURL TEXT, category TEXT, vanityUrl TEXT, sortOrder INTEGER, lastUpdatedTime LONG, isPlaying INTEGER ); ";
            db.execSQL(string);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.logDebug("Upgrading database from version " +
                    oldVersion + " to " + newVersion + ", which will destroy all old data");

            db.execSQL("DROP TABLE IF EXISTS reel");
            onCreate(db);

        }
    }
}
