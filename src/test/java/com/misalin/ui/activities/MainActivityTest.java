package com.misalin.ui.activities;

import static com.misalin.ui.activities.Screens.launchHome;
import static com.misalin.ui.activities.Screens.list;
import static com.misalin.ui.activities.Screens.visibleTexts;
import static com.misalin.ui.activities.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.misalin.MisaLinApplication;
import com.misalin.R;
import com.misalin.adapters.SlideShowPagerAdapter;
import com.misalin.http.UserLoginPost;
import com.misalin.server.MisaLinApiServer;
import com.misalin.ui.frags.FragmentSplash;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The app's screens as MainActivity joins them, against the API replacement. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class MainActivityTest {

    @Test
    public void theSplashShowsForThreeSecondsThenTheHomeList() throws Exception {
        long start = SystemClock.uptimeMillis();
        MainActivity activity = Screens.launch(new Intent(Intent.ACTION_MAIN)).get();
        FragmentSplash splash = (FragmentSplash) activity.getFragmentManager().findFragmentByTag("splash");
        assertNotNull(((ImageView) splash.getView().findViewById(R.id.fsplash_top)).getDrawable());
        assertNotNull(((ImageView) splash.getView().findViewById(R.id.fsplash_bottom)).getDrawable());

        waitFor(() -> activity.getFragmentManager().findFragmentByTag("splash") == null);
        assertTrue(SystemClock.uptimeMillis() - start >= 3000);
        waitFor(() -> list(activity).getChildCount() > 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.top_bar).getVisibility());
        assertTrue(visibleTexts(list(activity)).contains("City Council Passes Budget"));
    }

    @Test
    public void aStoredUsersSessionIsCheckedAtStart() throws Exception {
        MisaLinApiServer.start();
        String token = UserLoginPost.login("jane@misalin.example", "snowday").token;
        MisaLinApplication.setUser(null);
        activityPreferences().edit().putString("authToken", token).commit();

        MainActivity activity = Screens.launch(new Intent(Intent.ACTION_MAIN)).get();
        Intent check = shadowOf(activity).getNextStartedActivity();
        assertEquals("autoLogin", check.getAction());
        Robolectric.buildActivity(SocialActivity.class, check).setup();
        waitFor(MisaLinApplication::hasUser);
        assertEquals("Jane", MisaLinApplication.getUser().firstName);
    }

    @Test
    public void theHomeListHasTheSlideshowVideoAndAdCards() throws Exception {
        MainActivity activity = launchHome();
        RecyclerView.Adapter adapter = list(activity).getAdapter();
        assertEquals(3, adapter.getItemViewType(0)); // slideshow, then the home cards
        assertEquals(6, adapter.getItemViewType(1));
        assertEquals(1, adapter.getItemViewType(3));

        ViewPager pager = (ViewPager) list(activity).getChildAt(0).findViewById(R.id.slideshow_pager);
        SlideShowPagerAdapter slides = (SlideShowPagerAdapter) pager.getAdapter();
        assertEquals("Lions Win the Derby", slides.videos.get(0).name);
        assertEquals(3, slides.videos.size());

        List<String> texts = visibleTexts(list(activity).getChildAt(1));
        assertTrue(texts.contains("City Council Passes Budget"));
        assertTrue(texts.contains("Politics"));
        assertTrue(texts.contains("Video"));
    }

    static android.content.SharedPreferences activityPreferences() {
        return org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("misaLinSharedPreferences", 0);
    }
}
