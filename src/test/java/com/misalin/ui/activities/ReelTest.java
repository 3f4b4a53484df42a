package com.misalin.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.misalin.MisaLinApplication;
import com.misalin.R;
import com.misalin.content_providers.ReelContentProvider;
import com.misalin.server.MisaLinApiServer;
import com.misalin.ui.frags.UserReelFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 10: my reel. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class ReelTest {

    @After
    public void logOut() {
        MisaLinApplication.setUser(null);
    }

    @Test
    public void aVideoAddedToTheReelShowsThereAndIsRemoved() throws Exception {
        MainActivity activity = Screens.launchHome();
        AccountTest.login(activity);
        View card = AccountTest.card(activity, "Snow Expected This Weekend");
        card.findViewById(R.id.status_icon).performClick();
        AccountTest.social(activity);
        assertTrue(ReelContentProvider.hasVideo("v2"));
        assertTrue(MisaLinApiServer.get().reels.get("jane@misalin.example").contains("v2"));

        AccountTest.drawer(activity, "My Reel");
        Screens.waitFor(() -> activity.getFragmentManager().findFragmentById(R.id.main_container) instanceof UserReelFragment
                && AccountTest.card(activity, "Snow Expected This Weekend") != null);
        View inReel = AccountTest.card(activity, "Snow Expected This Weekend");
        Screens.waitFor(() -> inReel.findViewById(R.id.quality_icon).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, inReel.findViewById(R.id.status_icon).getVisibility());

        inReel.findViewById(R.id.quality_icon).performClick();
        AccountTest.social(activity);
        assertFalse(ReelContentProvider.hasVideo("v2"));
        assertFalse(MisaLinApiServer.get().reels.get("jane@misalin.example").contains("v2"));
        Screens.waitFor(() -> AccountTest.card(activity, "Snow Expected This Weekend") == null);
    }
}
