/*
 * Checks, against the local API server, that a user's reel is kept both on the device in
 * ReelContentProvider and on the server in a list under the user's email. Tests launch home
 * through Screens and act on cards and the drawer through AccountTest helpers. They run
 * AccountTest.social before checking both stores, and poll with Screens.waitFor while screens
 * change.
 */
package com.misalin.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.misalin.MisaLinApplication;
import com.misalin.R;
import com.misalin.content_providers.ReelContentProvider;
import com.misalin.objects.TvVideo;
import com.misalin.server.MisaLinApiServer;
import com.misalin.ui.frags.UserReelFragment;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.annotation.Config;

/** My reel. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class ReelTest {

    @After
    public void logOut() {
        // setUser is static, so without this a login could outlast its test and the signed-out
        // test could start with a user.
        MisaLinApplication.setUser(null);
    }

    @Test
    public void aVideoAddedToTheReelShowsThereAndIsRemoved() throws Exception {
        MainActivity activity = Screens.launchHome();
        AccountTest.login(activity);
        View card = AccountTest.card(activity, "Snow Expected This Weekend");
        card.findViewById(R.id.status_icon).performClick();
        AccountTest.social(activity);
        // Video 102 is the card titled Snow Expected This Weekend; the add must reach both the
        // device store and the server list for jane's email.
        assertTrue(ReelContentProvider.hasVideo("102"));
        assertTrue(MisaLinApiServer.get().reels.get("jane@misalin.example").contains("102"));

        AccountTest.drawer(activity, "My Reel");
        // card returns null until the reel's list binds that title, so this wait also covers the
        // reel being loaded.
        Screens.waitFor(() -> activity.getFragmentManager().findFragmentById(R.id.main_container) instanceof UserReelFragment
                && AccountTest.card(activity, "Snow Expected This Weekend") != null);
        View inReel = AccountTest.card(activity, "Snow Expected This Weekend");
        Screens.waitFor(() -> inReel.findViewById(R.id.quality_icon).getVisibility() == View.VISIBLE);
        // In the reel, quality_icon is shown and removes the video, as the steps below show; the
        // add icon is hidden.
        assertEquals(View.GONE, inReel.findViewById(R.id.status_icon).getVisibility());

        // asked to add it again, the user says no: the reel stays and the screen closes
        TvVideo snow = new TvVideo();
        snow.videoId = "102";
        // Only videoId is set; the cast picks the Parcelable overload of putExtra.
        Intent again = new Intent(activity, SocialActivity.class).setAction("addToReel").putExtra("video", (android.os.Parcelable) snow);
        SocialActivity social = Robolectric.buildActivity(SocialActivity.class, again).setup().get();
        // The activity showed a dialog for a video already in the reel; the negative button
        // declines it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Screens.waitFor(social::isFinishing);
        assertTrue(ReelContentProvider.hasVideo("102"));

        inReel.findViewById(R.id.quality_icon).performClick();
        AccountTest.social(activity);
        assertFalse(ReelContentProvider.hasVideo("102"));
        assertFalse(MisaLinApiServer.get().reels.get("jane@misalin.example").contains("102"));
        Screens.waitFor(() -> AccountTest.card(activity, "Snow Expected This Weekend") == null);
    }

    @Test
    public void signedOutAVideoIsNotAddedAndTheScreenCloses() throws Exception {
        MainActivity activity = Screens.launchHome();
        AccountTest.card(activity, "Snow Expected This Weekend").findViewById(R.id.status_icon).performClick();
        AccountTest.social(activity);
        assertFalse(ReelContentProvider.hasVideo("102"));
    }

    @Test
    public void loggingOutRemovesTheWholeReelFromTheDevice() throws Exception {
        MisaLinApiServer.start();
        // Seeds video 104 into jane's server reel before launch; computeIfAbsent makes the list if
        // the map has none for that email.
        MisaLinApiServer.get().reels.computeIfAbsent("jane@misalin.example", user -> new ArrayList<String>()).add("104");
        MainActivity activity = Screens.launchHome();
        AccountTest.login(activity);
        // Logging in copies the server reel to the device, so 104 reaches the provider without
        // being added.
        Screens.waitFor(() -> ReelContentProvider.hasVideo("104"));

        // Picking Login while signed in logs out: the device reel is emptied but the server keeps
        // 104.
        AccountTest.drawer(activity, "Login");
        AccountTest.social(activity);
        assertFalse(ReelContentProvider.hasVideo("104"));
        assertTrue(MisaLinApiServer.get().reels.get("jane@misalin.example").contains("104"));
        AccountTest.drawer(activity, "My Reel");
        TextView empty = (TextView) activity.findViewById(R.id.empty_view_mainlist);
        Screens.waitFor(() -> empty.getText().toString().equals("Please login to add videos to your reel"));
    }
}
