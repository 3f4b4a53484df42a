package com.misalin.content_providers;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.misalin.util.Log;

class MiscellaneousContentProvider$PlacesDatabaseHelper extends SQLiteOpenHelper {
    public MiscellaneousContentProvider$PlacesDatabaseHelper(Context context, String name) {
        super(context, name, null, 150310);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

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
