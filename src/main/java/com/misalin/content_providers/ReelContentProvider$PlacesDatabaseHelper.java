package com.misalin.content_providers;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.misalin.util.Log;

class ReelContentProvider$PlacesDatabaseHelper extends SQLiteOpenHelper {
    public ReelContentProvider$PlacesDatabaseHelper(Context context, String name) {
        super(context, name, null, 150310);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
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
