package com.misalin.ui.activities;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.misalin.R;
import com.misalin.content_providers.MiscellaneousContentProvider;
import com.misalin.content_providers.ReelContentProvider;
import com.misalin.server.MisaLinApiServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Starts MainActivity as the launcher does, against the API replacement, and runs it until a screen shows. */
public final class Screens {

    private Screens() {
    }

    /**
     * The API replacement starts before the providers and activity so their first requests reach
     * it.
     */
    public static ActivityController<MainActivity> launch(Intent intent) throws Exception {
        MisaLinApiServer.start();
        // as Android does at the start of the app's process, the manifest's content providers are created first
        Robolectric.setupContentProvider(ReelContentProvider.class, "com.misalin.provider.reel");
        Robolectric.setupContentProvider(MiscellaneousContentProvider.class, "com.misalin.provider.miscellaneous");
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    /** Launches and waits for the home list (the splash gone, the cards bound). */
    public static MainActivity launchHome() throws Exception {
        final MainActivity activity = launch(new Intent(Intent.ACTION_MAIN)).get();
        // Both conditions are needed: the splash fragment must be gone and the list must have
        // bound at least one card.
        waitFor(() -> activity.getFragmentManager().findFragmentByTag("splash") == null && list(activity).getChildCount() > 0);
        return activity;
    }

    public static RecyclerView list(MainActivity activity) {
        return (RecyclerView) activity.findViewById(R.id.rv_mainlist);
    }

    /** Runs the main looper, its clock going on, while background tasks do their requests, until the condition holds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // There are at most 400 rounds, each with 100 ms of looper time and 10 ms of real sleep.
        // That is up to 40 s of virtual time, and the sleep lets background threads progress.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        // Posted work left from the last round is run before the final check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("the screen never got there", condition.getAsBoolean());
    }

    /** The texts of the text views that are shown. */
    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<String>();
        // isShown covers hidden ancestors, and a false visible rect means the view is clipped off
        // screen. Either way the whole subtree is skipped.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Children are visited depth-first in child order, so texts come out in layout
                // order.
                texts.addAll(visibleTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
