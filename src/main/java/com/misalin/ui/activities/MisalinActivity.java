/*
 * Base activity that reports each start to the analytics tracker as a screen view named after the
 * concrete subclass, and passes resume, pause and destroy events on to Utils.
 */
package com.misalin.ui.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.analytics.HitBuilders;
import com.misalin.MisaLinApplication;
import com.misalin.util.Utils;

public abstract class MisalinActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Utils.activityDestroyed(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The name must be set before sending, so the hit carries the subclass's simple name.
        MisaLinApplication.getTracker().setScreenName(this.getClass().getSimpleName());
        MisaLinApplication.getTracker().send(
                new HitBuilders.ScreenViewBuilder().build());
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Utils is told about each resume and pause, with this activity as the argument.
        Utils.activityResumed(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Utils.activityPaused(this);
    }
}
