/*
 * Drives MainActivity under Robolectric on a 411dp by 891dp screen against the local API server,
 * covering the splash, the home list and its card types, the drawer, search, pushes, video
 * playback with captions, casting, the rater prompt and the drawer's web pages. Most tests start
 * from launchHome and then hand a condition to waitFor, so each step goes on only once the
 * activity's asynchronous loading has changed the views. Several tests share static state: the
 * server's tracking and beacon lists, the application's current user, ShadowMediaPlayer's
 * registered media and the shared preferences. Playback needs playableRenditions to register a
 * video's sources before its card is clicked.
 */
package com.misalin.ui.activities;

import static com.misalin.ui.activities.Screens.launchHome;
import static com.misalin.ui.activities.Screens.list;
import static com.misalin.ui.activities.Screens.visibleTexts;
import static com.misalin.ui.activities.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ImageView;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;
import com.misalin.Config;
import com.misalin.MisaLinApplication;
import com.misalin.R;
import com.misalin.adapters.SlideShowPagerAdapter;
import com.misalin.chromecast.CastPreference;
import com.misalin.custom_views.CustomVideoView;
import com.misalin.custom_views.VttTextView;
import com.misalin.http.UserLoginPost;
import com.misalin.objects.DrawerItem;
import com.misalin.objects.TvVideo;
import com.misalin.objects.VideoList;
import com.misalin.server.MisaLinApiServer;
import com.misalin.ui.frags.FragmentSplash;
import com.misalin.util.Utils;

import java.io.File;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** The app's screens as MainActivity joins them, against the API replacement. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp")
public class MainActivityTest {

    @Test
    public void theSplashShowsForThreeSecondsThenTheHomeList() throws Exception {
        // The time is taken before launch so that the elapsed check below covers the whole splash,
        // from creation to removal.
        long start = SystemClock.uptimeMillis();
        MainActivity activity = Screens.launch(new Intent(Intent.ACTION_MAIN)).get();
        // The splash fragment is found by its "splash" tag, and both of its images must already
        // have drawables when setup returns.
        FragmentSplash splash = (FragmentSplash) activity.getFragmentManager().findFragmentByTag("splash");
        assertNotNull(((ImageView) splash.getView().findViewById(R.id.fsplash_top)).getDrawable());
        assertNotNull(((ImageView) splash.getView().findViewById(R.id.fsplash_bottom)).getDrawable());

        waitFor(() -> activity.getFragmentManager().findFragmentByTag("splash") == null);
        // Under Robolectric, SystemClock follows the looper's simulated clock, so this proves the
        // splash was removed no earlier than 3000 ms after launch.
        assertTrue(SystemClock.uptimeMillis() - start >= 3000);
        // The home list fills only after the splash goes, so this waits a second time.
        waitFor(() -> list(activity).getChildCount() > 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.top_bar).getVisibility());
        assertTrue(visibleTexts(list(activity)).contains("City Council Passes Budget"));
    }

    @Test
    public void aStoredUsersSessionIsCheckedAtStart() throws Exception {
        // The server must run before the real login call, which issues the token that is stored
        // below.
        MisaLinApiServer.start();
        String token = UserLoginPost.login("jane@misalin.example", "snowday").token;
        // Clearing the user means the session can come only from the stored token.
        MisaLinApplication.setUser(null);
        // commit writes synchronously, so the token is in place before the activity reads
        // "authToken" at launch.
        activityPreferences().edit().putString("authToken", token).commit();

        MainActivity activity = Screens.launch(new Intent(Intent.ACTION_MAIN)).get();
        // The activity does not log in itself; it starts an activity whose action is autoLogin and
        // leaves the check to it.
        Intent check = shadowOf(activity).getNextStartedActivity();
        assertEquals("autoLogin", check.getAction());
        // Building SocialActivity with that same intent carries out the check, which sets the
        // application's user once the server answers.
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

        // Child 0 is the slideshow card, and its pager's adapter exposes the slideshow's videos.
        ViewPager pager = (ViewPager) list(activity).getChildAt(0).findViewById(R.id.slideshow_pager);
        SlideShowPagerAdapter slides = (SlideShowPagerAdapter) pager.getAdapter();
        assertEquals("Lions Win the Derby", slides.videos.get(0).name);
        assertEquals(3, slides.videos.size());

        // Child 1 is the first home card, whose visible texts must hold the title, its category
        // name and the word Video.
        List<String> texts = visibleTexts(list(activity).getChildAt(1));
        assertTrue(texts.contains("City Council Passes Budget"));
        assertTrue(texts.contains("Politics"));
        assertTrue(texts.contains("Video"));
    }

    /**
     * Native graphics mode makes drawing produce real pixels; without it the pixel reads below
     * would not reflect the art.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theAppsArtShowsAndItsImageButtonsSayWhatTheyDo() throws Exception {
        MainActivity activity = launchHome();
        // Each file in the drawable source folder is resolved by its name before the first dot, so
        // ic_play_arrow_white.png looks up ic_play_arrow_white. The relative path needs the module
        // root as the working directory.
        for (String file : new File("src/main/res/drawable").list()) {
            Drawable art = activity.getResources().getDrawable(
                    activity.getResources().getIdentifier(file.substring(0, file.indexOf('.')), "drawable", activity.getPackageName()));
            Bitmap bitmap = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
            art.setBounds(0, 0, 48, 48);
            art.draw(new Canvas(bitmap));
            // The centre pixel (24, 24) of the 48 by 48 bitmap must be fully opaque, with alpha
            // 255; the file name is the failure message.
            assertEquals(file, 255, Color.alpha(bitmap.getPixel(24, 24)));
        }
        View menu = activity.findViewById(R.id.drawer_button);
        // The drawer button is drawn at its laid-out size, so it must have been measured by the
        // time launchHome returns.
        Bitmap button = Bitmap.createBitmap(menu.getWidth(), menu.getHeight(), Bitmap.Config.ARGB_8888);
        menu.draw(new Canvas(button));
        int light = 0;
        for (int x = 0; x < button.getWidth(); x++) {
            for (int y = 0; y < button.getHeight(); y++) {
                // A pixel counts when its green channel exceeds 200; one such pixel is taken as
                // the button's label being drawn.
                light += Color.green(button.getPixel(x, y)) > 200 ? 1 : 0;
            }
        }
        assertTrue("the menu button shows no word", light > 0);
    }

    @Test
    public void drawerItemsAndCategoriesOpenTheirListsAndHomeComesBack() throws Exception {
        MainActivity activity = launchHome();
        // The drawer button opens the drawer list, which must then be visible.
        activity.findViewById(R.id.drawer_button).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.drawer_list).getVisibility());
        clickDrawerItem(activity, "Politics");
        // The politics list is ready once its other video, Lions Win the Derby, is visible.
        waitFor(() -> visibleTexts(list(activity)).contains("Lions Win the Derby"));
        List<String> politics = visibleTexts(list(activity));
        assertEquals("Politics", politics.get(0)); // the list's title card
        assertTrue(politics.contains("City Council Passes Budget"));
        assertFalse(politics.contains("Snow Expected This Weekend"));
        activity.onBackPressed(); // Back on a list but home goes home
        // Type 3 first means the slideshow is back, so the home list has returned.
        waitFor(() -> list(activity).getAdapter().getItemViewType(0) == 3);
        // Not finishing shows that Back was used to return home rather than to close the activity.
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.drawer_button).performClick();
        clickDrawerItem(activity, "Politics");
        // Politics is reopened so that the derby card's category can be clicked from within
        // another list.
        waitFor(() -> visibleTexts(list(activity)).indexOf("Politics") == 0);

        // a category that the drawer lacks opens by its name
        View derby = cardTitled(activity, "Lions Win the Derby");
        // Clicking the category label on a card opens that category by name, even though the
        // drawer has no item for it.
        derby.findViewById(R.id.item_category).performClick();
        // A category list starts with an HTML card, type 2, whose WebView holds the category's
        // text.
        waitFor(() -> list(activity).getAdapter().getItemViewType(0) == 2);
        WebView html = (WebView) list(activity).getChildAt(0).findViewById(R.id.item_html);
        assertTrue(shadowOf(html).getLastLoadDataWithBaseURL().data.contains("Scores and highlights"));
        assertTrue(visibleTexts(list(activity)).contains("Lions Win the Derby"));
        // The category list replaces the politics list instead of adding to it.
        assertFalse(visibleTexts(list(activity)).contains("City Council Passes Budget"));

        activity.findViewById(R.id.drawer_button).performClick();
        clickDrawerItem(activity, "Home");
        waitFor(() -> list(activity).getAdapter().getItemViewType(0) == 3);
    }

    @Test
    public void theAccountItemOpensTheLoginChoicesOrLogsOut() throws Exception {
        MainActivity activity = launchHome();
        // With no user, the Login item opens the login choices; choosing email then shows the form
        // with loginButton.
        clickDrawerItem(activity, "Login");
        waitFor(() -> activity.findViewById(R.id.login_email) != null);
        activity.findViewById(R.id.login_email).performClick();
        waitFor(() -> activity.findViewById(R.id.loginButton) != null);

        // With a user set, the same drawer item starts an activity with the globalLogout action
        // instead.
        MisaLinApplication.setUser(UserLoginPost.login("jane@misalin.example", "snowday"));
        clickDrawerItem(activity, "Login");
        assertEquals("globalLogout", shadowOf(activity).getNextStartedActivity().getAction());
        // The user is cleared so that later tests start logged out.
        MisaLinApplication.setUser(null);
    }

    @Test
    public void aMorningUpdatePushOpensTheMorningUpdate() throws Exception {
        // The push arrives as the launch intent's action.
        ActivityController<MainActivity> controller = Screens.launch(new Intent("pushMorningUpdate"));
        MainActivity activity = controller.get();
        // Exactly two children are expected, the morning update's cards, with the snow story
        // first.
        waitFor(() -> list(activity).getChildCount() == 2);
        assertEquals("Snow Expected This Weekend", ((TextView) list(activity).getChildAt(0).findViewById(R.id.item_title)).getText());
        // The app_open query carries the push's action as its type.
        assertTrue(MisaLinApiServer.get().tracking.stream().anyMatch(query -> query.startsWith("key=app_open") && query.contains("type=pushMorningUpdate")));
        // Running the rest of the lifecycle is what sends the app_close tracking query.
        controller.pause().stop().destroy();
        waitFor(() -> MisaLinApiServer.get().tracking.stream().anyMatch(query -> query.startsWith("key=app_close")));
    }

    @Test
    public void thePlaylistsFollowTheFeaturesOnTheHomePage() throws Exception {
        MainActivity activity = launchHome();
        waitFor(() -> list(activity).getAdapter().getItemCount() == 14); // slideshow and 5 features, then 2 playlists
        assertEquals(4, list(activity).getAdapter().getItemViewType(6)); // a playlist's title card, then its html
        assertEquals(2, list(activity).getAdapter().getItemViewType(7));
        // Scrolling to position 11 makes the RecyclerView bind the second playlist's cards, which
        // carry the text Weekend.
        list(activity).scrollToPosition(11);
        waitFor(() -> visibleTexts(list(activity)).contains("Weekend"));
    }

    @Test
    public void aMoreLikeThisPushOpensTheVideosLikeIt() throws Exception {
        // The extra is an int, 101, the same id that playableRenditions registers as a string
        // elsewhere.
        MainActivity activity = Screens.launch(new Intent("pushMoreLikeThis").putExtra("videoId", 101)).get();
        waitFor(() -> list(activity).getChildCount() == 2);
        // The list leads with the pushed video itself and follows with the video like it.
        assertEquals("Lions Win the Derby", ((TextView) list(activity).getChildAt(0).findViewById(R.id.item_title)).getText());
        assertEquals("Snow Expected This Weekend", ((TextView) list(activity).getChildAt(1).findViewById(R.id.item_title)).getText());
        activity.onBackPressed();
        // Back from the pushed list returns to the home list, whose first card is the slideshow.
        waitFor(() -> list(activity).getAdapter().getItemViewType(0) == 3);
    }

    @Test
    public void searchShowsTheResultsIsTrackedAndBackGoesHome() throws Exception {
        MainActivity activity = launchHome();
        // Both search tests go through the search field's editor action, as the keyboard's search
        // key would.
        search(activity, "derby");
        waitFor(() -> list(activity).getChildCount() == 1);
        assertEquals("Lions Win the Derby", ((TextView) list(activity).getChildAt(0).findViewById(R.id.item_title)).getText());
        // The search is tracked by a query beginning key=search that holds the term.
        assertTrue(MisaLinApiServer.get().tracking.stream().anyMatch(query -> query.startsWith("key=search") && query.contains("derby")));

        activity.onBackPressed();
        waitFor(() -> list(activity).getAdapter().getItemViewType(0) == 3);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aSearchWithNoResultsShowsTheEmptyView() throws Exception {
        MainActivity activity = launchHome();
        search(activity, "volcano");
        // No results show the empty view and leave the adapter with zero items.
        waitFor(() -> activity.findViewById(R.id.empty_view_mainlist).getVisibility() == View.VISIBLE);
        assertEquals(0, list(activity).getAdapter().getItemCount());
    }

    @Test
    public void aCategoryTheApiDoesNotKnowIsAnErrorAndTheListStays() throws Exception {
        MainActivity activity = launchHome();
        // The category is passed straight to the activity; the API does not serve "Traffic", so
        // the request fails.
        activity.onCategorySelected("Traffic");
        waitFor(() -> ShadowToast.getLatestToast() != null);
        // The toast uses its own layout, so its text is read from toast_text.
        TextView message = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text);
        assertEquals("There was an error retreiving the selected content.  Please try again.", message.getText());
        // The home list stays in place after the error, still led by the slideshow.
        assertEquals(3, list(activity).getAdapter().getItemViewType(0));
    }

    @Test
    public void aCardOpensTheVideoPageWhereTheVideoPlaysWithCaptionsAndIsTracked() throws Exception {
        MainActivity activity = launchHome();
        // Registering the renditions before the click lets the shadow player play the video's
        // sources.
        playableRenditions("101");
        cardTitled(activity, "City Council Passes Budget").performClick();
        // currentVideo is set once the video's details have been fetched; the thumbnail then hides
        // as playback shows.
        waitFor(() -> activity.currentVideo != null);
        waitFor(() -> activity.findViewById(R.id.mc_thumbnail).getVisibility() == View.GONE);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.video_page).getVisibility());
        // Captions are split on carriage returns, and entry 6 is the cue text for the second
        // caption.
        assertEquals("The budget passed seven votes to four.", activity.currentVideo.closedCaptions.split("\r")[6]);
        assertEquals(1, activity.currentVideo.ads.size());
        assertEquals("Lions Win the Derby", activity.currentVideo.relatedVideos.getFirst().name);
        // The video_start tracking query ends with the video id, =101.
        assertTrue(MisaLinApiServer.get().tracking.stream().anyMatch(query -> query.startsWith("key=video_start") && query.endsWith("=101")));

        SeekBar seekBar = (SeekBar) activity.findViewById(R.id.mc_seekbar);
        // Progress past 1000 ms shows that the video is playing; the maximum of 95000 comes from
        // the registered duration.
        waitFor(() -> seekBar.getProgress() > 1000);
        assertEquals(95000, seekBar.getMax());
        assertEquals("The city council met late into the night.", ((TextView) activity.findViewById(R.id.mc_captions)).getText());

        seekBar.setProgress(5000);
        // setProgress alone does not seek; the seek happens in the listener's stop-tracking
        // callback, and the captions follow the new position.
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        waitFor(() -> "The budget passed seven votes to four.".equals(((TextView) activity.findViewById(R.id.mc_captions)).getText().toString()));
    }

    @Test
    public void captionsWithoutSettingsWithShortTimesOrTextOnTwoLinesAreShown() {
        VttTextView captions = new VttTextView(RuntimeEnvironment.getApplication());
        // Cues are separated by carriage returns: a header with a Kind line, a numbered cue with
        // minutes-only times and two text lines, a cue with hour times and an align setting, and a
        // last cue with no text.
        captions.setVttSource("WEBVTT\rKind: captions\r\r1\r00:01.000 --> 00:04.000\rSnow moves in\ron Saturday night.\r\r"
                + "00:00:04.000 --> 00:00:09.000 align:middle\rThe plows are out.\r\r00:09.000 --> 00:12.000\r");
        // 2000 ms falls in the first cue, 1000 to 4000, and its two lines are joined with a
        // newline.
        captions.setProgress(2000);
        assertEquals("Snow moves in\non Saturday night.", captions.getText().toString());
        // 5000 ms falls in the second cue, 4000 to 9000.
        captions.setProgress(5000);
        assertEquals("The plows are out.", captions.getText().toString());
        // 10000 ms falls in the last cue, 9000 to 12000, whose text is empty.
        captions.setProgress(10000);
        assertEquals("", captions.getText().toString());
    }

    @Test
    public void aVideoTheFailsafeCompletesStopsPlaying() throws Exception {
        MainActivity activity = launchHome();
        playableRenditions("101");
        cardTitled(activity, "City Council Passes Budget").performClick();
        waitFor(() -> activity.player != null && activity.player.isPlaying());

        // near its end the failsafe counts to the video's completion, which comes though the viewer went back
        SeekBar seekBar = (SeekBar) activity.findViewById(R.id.mc_seekbar);
        // Seeking to 93500 places playback 1500 ms before the 95000 ms end, close enough for the
        // failsafe to begin counting.
        seekBar.setProgress(93500);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        // Letting 300 ms pass starts the failsafe's count before the viewer seeks back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // The seek back to 10000 does not stop the failsafe, which still completes the video.
        seekBar.setProgress(10000);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        waitFor(() -> !activity.player.isPlaying());
        CustomVideoView video = (CustomVideoView) activity.findViewById(R.id.video_view);
        // The position is sampled after the stop, and a further second of looper time must leave
        // it unchanged.
        int stoppedAt = video.getCurrentPosition();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(stoppedAt, video.getCurrentPosition());
    }

    @Test
    public void theMediaControllerShowsAndHidesPausesPlaysAndGoesOnToTheNextVideo() throws Exception {
        MainActivity activity = launchHome();
        playableRenditions("101");
        // Both videos are registered because the next button moves on to 102.
        playableRenditions("102");
        cardTitled(activity, "City Council Passes Budget").performClick();
        waitFor(() -> activity.player != null && activity.player.isPlaying());

        View controls = activity.findViewById(R.id.mc_controls);
        View controller = activity.mediaController.getView();
        waitFor(() -> controls.getVisibility() == View.VISIBLE); // once the video's still is in
        // Each touch at (10, 10) toggles the controls: the first hides them and the second shows
        // them again.
        controller.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        waitFor(() -> controls.getVisibility() == View.INVISIBLE);
        controller.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        waitFor(() -> controls.getVisibility() == View.VISIBLE);

        // The centre icon toggles playback; the pause takes effect at once, while the resumed play
        // is awaited.
        activity.findViewById(R.id.mc_center_icon).performClick();
        assertFalse(activity.player.isPlaying());
        activity.findViewById(R.id.mc_center_icon).performClick();
        waitFor(() -> activity.player.isPlaying());

        ((CompoundButton) activity.findViewById(R.id.mc_autoplay)).setChecked(true);
        // The autoplay switch stores its state as the string "true" under the autoplay preference.
        assertEquals("true", Utils.getPreference(activity, "autoplay", null));
        activity.findViewById(R.id.mc_next).performClick();
        // The next button loads video 102 and plays it, which the two conditions together confirm.
        waitFor(() -> "102".equals(activity.currentVideo.videoId) && activity.player.isPlaying());
    }

    @Test
    public void castSendsTheVideosAdWithItsBeaconsToTheCastDevice() throws Exception {
        MainActivity activity = launchHome();
        playableRenditions("101");
        cardTitled(activity, "City Council Passes Budget").performClick();
        waitFor(() -> activity.currentVideo != null);
        // played records each MediaInfo the device is asked to load. It and the server's beacons
        // are cleared so the counts below start from zero.
        VideoCastManager device = VideoCastManager.getInstance();
        device.played.clear();
        MisaLinApiServer.get().beacons.clear();
        ((CompoundButton) activity.findViewById(R.id.mc_autoplay)).setChecked(true);

        activity.findViewById(R.id.cast_button).performClick();
        // The first load sent to the device is the ad, with video/mp4 content, and the current
        // video waits at the front of castQueue.
        MediaInfo ad = device.played.get(0);
        assertEquals("Advertisement", ad.getMetadata().getString("com.google.android.gms.cast.metadata.TITLE"));
        assertEquals("video/mp4", ad.getContentType());
        assertEquals(activity.currentVideo, activity.castQueue.getFirst());
        // The ad's impression beacon goes to the server when casting begins, together with an
        // ad_start tracking query.
        waitFor(() -> MisaLinApiServer.get().beacons.stream().anyMatch(beacon -> beacon.startsWith("/beacon/impression?ad=ad1")));
        assertTrue(MisaLinApiServer.get().tracking.stream().anyMatch(query -> query.startsWith("key=ad_start")));

        // the device ends the ad: its cue point's beacons went out once, then the queued video plays, then autoplay's next
        waitFor(() -> device.played.size() == 2);
        assertEquals("City Council Passes Budget", device.played.get(1).getMetadata().getString("com.google.android.gms.cast.metadata.TITLE"));
        // The midpoint cue point's beacon must go out exactly once over the whole ad.
        assertEquals(1, MisaLinApiServer.get().beacons.stream().filter(beacon -> beacon.startsWith("/beacon/midpoint?ad=ad1")).count());
        waitFor(() -> device.played.size() == 3);
        assertEquals("Snow Expected This Weekend", device.played.get(2).getMetadata().getString("com.google.android.gms.cast.metadata.TITLE"));

        // a start asked for while the device is still loading the media plays it once it is loaded
        activity.player.add(activity.currentVideo, false);
        activity.player.start();
        waitFor(() -> activity.player.isPlaying());
    }

    @Test
    public void aVideoThatFailsToPlayShowsThePlayButtonAgain() throws Exception {
        MainActivity activity = launchHome();
        // The duration is 95000 ms with no preparation delay, and an unknown media error is
        // scheduled 2000 ms in.
        ShadowMediaPlayer.MediaInfo failing = new ShadowMediaPlayer.MediaInfo(95000, 0);
        failing.scheduleErrorAtOffset(2000, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        // Both renditions get the failing media, so whichever one the player picks fails.
        for (String bitrate : new String[]{"400", "1200"}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(MisaLinApiServer.get().baseUrl + "/media/101-" + bitrate + ".mp4"), failing);
        }
        cardTitled(activity, "City Council Passes Budget").performClick();
        waitFor(() -> activity.player != null && activity.player.isPlaying());
        ImageView icon = (ImageView) activity.findViewById(R.id.mc_center_icon);
        // After the error, the centre icon goes back to the play drawable.
        waitFor(() -> shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.ic_play_arrow_white);
    }

    @Test
    public void leavingWhileAVideosDetailsAreFetchedShowsTheVideoOnReturn() throws Exception {
        // The controller is kept instead of calling launchHome, so that the test can run the
        // lifecycle by hand.
        ActivityController<MainActivity> controller = Screens.launch(new Intent(Intent.ACTION_MAIN));
        MainActivity activity = controller.get();
        waitFor(() -> activity.getFragmentManager().findFragmentByTag("splash") == null && list(activity).getChildCount() > 0);
        playableRenditions("101");
        cardTitled(activity, "City Council Passes Budget").performClick();
        // The activity is paused, has its state saved and is stopped straight after the click,
        // before the video's details come back.
        controller.pause().saveInstanceState(new Bundle()).stop();
        // The details arrive while the activity is stopped.
        waitFor(() -> activity.currentVideo != null);
        controller.restart().resume();
        // After restart and resume, the video page shows the fetched video.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.video_page).getVisibility());
        assertEquals("City Council Passes Budget", activity.currentVideo.name);
    }

    @Test
    public void aPageAppendedToAListIsAnnouncedWithItsOwnCount() throws Exception {
        MainActivity activity = launchHome();
        // The home list is complete at 14 items before the observer is registered, so the append
        // starts at position 14.
        waitFor(() -> list(activity).getAdapter().getItemCount() == 14);
        // The array lets the anonymous observer hand back the start position and the count it was
        // given.
        final int[] inserted = new int[2];
        list(activity).getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted[0] = positionStart;
                inserted[1] = itemCount;
            }
        });
        // The page holds two empty videos, so the insertion must report a count of 2 at position
        // 14, the old item count.
        VideoList page = new VideoList("Politics", 0);
        page.add(new TvVideo());
        page.add(new TvVideo());
        activity.mainListFragment.appendVideos(page);
        assertEquals(14, inserted[0]);
        assertEquals(2, inserted[1]);
    }

    @Test
    public void castPreferencesShowTheTerminationPolicy() {
        // The preference summaries show the current entries for the termination policy and the
        // volume target.
        CastPreference preferences = Robolectric.buildActivity(CastPreference.class).setup().get();
        assertEquals("Keep playing when the app closes", preferences.findPreference("termination_policy").getSummary());
        assertEquals("Volume buttons control the Device volume", preferences.findPreference("volume_target").getSummary());
    }

    @Test
    public void theDrawersPagesShowThePrivacyPolicyTermsAndAbout() throws Exception {
        MainActivity activity = launchHome();
        // Each row pairs a drawer title with the URL its web view must load.
        String[][] pages = {{"Privacy Policy", Config.URLs.PRIVACY_URL}, {"Terms of Use", Config.URLs.TERMS_URL}, {"About Us", Config.URLs.ABOUT_US_URL}};
        for (String[] page : pages) {
            clickDrawerItem(activity, page[0]);
            waitFor(() -> activity.findViewById(R.id.web_view) != null);
            assertEquals(page[1], shadowOf((WebView) activity.findViewById(R.id.web_view)).getLastLoadedUrl());
            activity.onBackPressed();
            // Back removes the web view before the next page is opened.
            waitFor(() -> activity.findViewById(R.id.web_view) == null);
        }
    }

    @Test
    public void theRaterAsksAfterSevenLaunchesWithItsThreeAnswers() throws Exception {
        // The rater keeps its counts in the apprater preferences, mode 0.
        SharedPreferences rater = RuntimeEnvironment.getApplication().getSharedPreferences("apprater", 0);
        // Starting at 5, the first launch makes 6 and shows no dialog, while the second makes 7
        // and prompts.
        rater.edit().putLong("launch_count", 5).commit();
        Screens.launch(new Intent(Intent.ACTION_MAIN));
        assertEquals(null, ShadowDialog.getLatestDialog());

        Screens.launch(new Intent(Intent.ACTION_MAIN));
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        // Remind me later closes the prompt without setting dontshowagain, so the next launch
        // prompts again.
        prompt.findViewById(R.id.rateButtonRemindMeLater).performClick();
        assertFalse(prompt.isShowing());
        assertFalse(rater.getBoolean("dontshowagain", false));

        MainActivity activity = Screens.launch(new Intent(Intent.ACTION_MAIN)).get();
        prompt = ShadowDialog.getLatestDialog();
        // Rate now opens the store page for com.misalin and sets dontshowagain.
        prompt.findViewById(R.id.rateButtonRunNow).performClick();
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=com.misalin", market.getDataString());
        assertTrue(rater.getBoolean("dontshowagain", false));

        // The flag is reset so that the No answer can be checked on a further launch.
        rater.edit().putBoolean("dontshowagain", false).commit();
        Screens.launch(new Intent(Intent.ACTION_MAIN));
        // No also sets dontshowagain.
        ShadowDialog.getLatestDialog().findViewById(R.id.rateButtonNo).performClick();
        assertTrue(rater.getBoolean("dontshowagain", false));
    }

    // The device's media player knows the video's renditions (ShadowMediaPlayer plays what it is told of).
    static void playableRenditions(String videoId) {
        // Both the 400 and 1200 bitrate files at baseUrl/media/id-bitrate.mp4 are registered, each
        // 95000 ms long with no preparation delay.
        for (String bitrate : new String[]{"400", "1200"}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(MisaLinApiServer.get().baseUrl + "/media/" + videoId + "-" + bitrate + ".mp4"),
                    new ShadowMediaPlayer.MediaInfo(95000, 0));
        }
    }

    static void search(MainActivity activity, String query) {
        // The text is set first, and the search editor action then submits it.
        EditText field = (EditText) activity.findViewById(R.id.search_field);
        field.setText(query);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /**
     * Clicks the first drawer item whose DrawerItem title matches, passing the position as the id.
     * The drawer does not have to be open, and an AssertionError is thrown when no title matches.
     */
    static void clickDrawerItem(MainActivity activity, String title) {
        ListView drawer = (ListView) activity.findViewById(R.id.drawer_list);
        for (int i = 0; i < drawer.getCount(); i++) {
            if (((DrawerItem) drawer.getItemAtPosition(i)).title.equals(title)) {
                drawer.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no drawer item " + title);
    }

    /**
     * Searches only the list's attached children, so the card must be on screen. Children without
     * item_title are skipped, and an AssertionError is thrown when no title matches.
     */
    static View cardTitled(MainActivity activity, String title) {
        RecyclerView list = list(activity);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView titleView = (TextView) list.getChildAt(i).findViewById(R.id.item_title);
            if (titleView != null && titleView.getText().toString().equals(title)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no card " + title);
    }

    /**
     * Returns the misaLinSharedPreferences file, mode 0, where the stored authToken is written for
     * the session test.
     */
    static android.content.SharedPreferences activityPreferences() {
        return org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("misaLinSharedPreferences", 0);
    }
}
