/*
 * Robolectric tests drive the plugin through the example SDK and check slates, overlays, the
 * control bar, clicks and surveys of video ads. `start` initializes the plugin with the example's
 * config and parent view. `changedExample` overrides the example's playlist fetch to rewrite the
 * VAST text. It also answers survey playlist requests with a status the test picks. Some tests
 * play ads end to end and check views, events, browser dialogs, started activities and the beacons
 * the example server receives. Others parse VAST text directly with `ParseContext` and
 * `SlateController`. The `sdk` field holds the current test's example so that `stopServer` can
 * stop its server afterwards.
 */
package com.calrefen.android.plugin.sdk;

import static com.calrefen.android.plugin.example.YuMePluginExample.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.VideoView;

import com.calrefen.android.plugin.example.YuMePluginExample;
import com.calrefen.android.sdk.YuMeAdBlockType;
import com.calrefen.android.sdk.YuMeAdData;
import com.calrefen.android.sdk.YuMeAdapterConfig;
import com.calrefen.android.survey.YuMeSurveyImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** Slates, overlays and surveys of the plugin's video ads, as the SDK (the example's part) calls the plugin. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SlatesAndSurveyTest {

    /**
     * Set by `start` before anything else can fail, so `stopServer` still stops the server of a
     * test whose setup throws; it stays null in tests that never call `start`, and `stopServer`
     * then skips it.
     */
    private YuMePluginExample sdk;

    /** the plugin, initialized by the example; playlist names the ad server's VAST playlist, null for playlist.xml */
    private YuMePluginInterfaceImpl start(YuMePluginExample example, String playlist) throws Exception {
        sdk = example;
        sdk.start();
        YuMeAdapterConfig config = sdk.config();
        // For a playlist name such as `survey_playlist` the query string becomes
        // `playlist=survey_playlist`; with null the config has no query string.
        config.adParams.qsParams = playlist != null ? "playlist=" + playlist : null;
        // The plugin is initialized with the example as its adapter and then given the example's
        // parent view, before any ad call is made.
        sdk.plugin.YuMePlugin_Init(config, sdk);
        sdk.plugin.YuMePlugin_SetParentView(sdk.parentView);
        return sdk.plugin;
    }

    /** the example, with the playlist's text changed where change[0] is to change[1], and survey playlists answered with surveyStatus[0] */
    private static YuMePluginExample changedExample(final String[] change, final int[] surveyStatus) {
        return new YuMePluginExample() {
            @Override
            public void YuMePluginAdapter_GetPlaylist(int requestID, String url) {
                // The playlist text is the second element of what the example's `get` returns for
                // the URL; the rewritten text is reported complete with status 200 and its own
                // length.
                String vast = ((String) get(url, null)[1]).replace(change[0], change[1]);
                try {
                    plugin.YuMePluginBSP_GetPlaylistComplete(requestID, 200, vast, vast.length());
                } catch (YuMePluginException e) {
                    // The overriding method declares no checked exceptions, so a plugin exception
                    // is rethrown as an `AssertionError` that fails the test.
                    throw new AssertionError(e);
                }
            }

            @Override
            public void YuMePluginAdapter_GetSurveyPlaylist(int requestID, String url, String body) {
                // With 200 the example's own survey fetch runs; any other status is reported
                // straight back to the plugin with no body and length 0.
                if (surveyStatus[0] == 200) {
                    super.YuMePluginAdapter_GetSurveyPlaylist(requestID, url, body);
                    return;
                }
                try {
                    plugin.YuMePluginBSP_GetSurveyPlaylistComplete(requestID, surveyStatus[0], null, 0);
                } catch (YuMePluginException e) {
                    throw new AssertionError(e);
                }
            }
        };
    }

    @After
    public void stopServer() {
        // Tests that parse VAST without `start` leave `sdk` null and start no server.
        if (sdk != null) {
            sdk.server.stop();
        }
    }

    private String browserUrl() {
        // The latest dialog is taken as the in-app browser; it must be showing, and the URL comes
        // from the `WebView` found in its window's decor view.
        Dialog browser = ShadowDialog.getLatestDialog();
        assertTrue(browser.isShowing());
        return shadowOf(YuMePluginExample.findWebView((ViewGroup) browser.getWindow().getDecorView())).getLastLoadedUrl();
    }

    @Test
    public void endSlateAndItsOverlayShowAfterTheVideoAndOpenTheirPage() throws Exception {
        // A null playlist leaves the config without a query string.
        YuMePluginInterfaceImpl plugin = start(new YuMePluginExample(), null);
        plugin.YuMePlugin_InitAd(YuMeAdBlockType.PREROLL);
        sdk.waitForDownload();
        plugin.YuMePlugin_ShowAd(YuMeAdBlockType.PREROLL);
        sdk.playVideo();

        // The slate shows over the whole player; the control bar goes.
        ImageView slate = (ImageView) sdk.parentView.getChildAt(2);
        // The parent view's children are read by index: 1 holds the control bar, 2 the slate, and
        // 3 the overlay added later, so the asserts depend on this order.
        assertEquals(sdk.parentView.getWidth(), slate.getLayoutParams().width);
        assertEquals(View.GONE, ((ViewGroup) sdk.parentView.getChildAt(1)).getChildAt(0).getVisibility());

        // A second later its overlay shows in the top right corner, with its image.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Each advance of the main looper's clock is followed by `sdk.tick()` before the views are
        // checked.
        sdk.tick();
        ImageView overlay = (ImageView) sdk.parentView.getChildAt(3);
        assertEquals(Gravity.TOP | Gravity.RIGHT, ((FrameLayout.LayoutParams) overlay.getLayoutParams()).gravity);
        assertNotNull(overlay.getDrawable());

        YuMePluginExample.tap(overlay);
        // The overlay's click-through page differs from the video's `/landing`, so this shows the
        // tap went to the overlay and not to the slate.
        assertEquals(sdk.server.getUrl() + "/landing/overlay", browserUrl());
        ShadowDialog.getLatestDialog().dismiss();

        // The overlay goes after its 3 s, the slate after its 5 s, and the ad is complete.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        sdk.tick();
        // Three children remain after 3 more seconds, so only the overlay at index 3 has gone
        // while the slate is still shown.
        assertEquals(3, sdk.parentView.getChildCount());
        sdk.runSlates();
        assertEquals(0, sdk.parentView.getChildCount());
        assertEquals(Arrays.asList("PREROLL AD_READY_TO_PLAY NONE", "PREROLL AD_PLAYING NONE", "PREROLL AD_CLICKED NONE",
                "PREROLL AD_COMPLETED PLAYBACK_SUCCESS"), sdk.events);
        // The tap on the overlay also sends the click beacon to the example server.
        assertTrue(sdk.server.getBeacons().contains("/track/click"));
    }

    @Test
    public void controlBarAndClicksReachTheAdServerTheBrowserAndThePhone() throws Exception {
        // Replacing the `go_to_url` click action with a `call` action carrying a phone number
        // turns the overlay's tap into a phone call.
        String[] callOverlay = {"<ClickAction>go_to_url</ClickAction>", "<ClickAction phoneNumber=\"5550100\">call</ClickAction>"};
        YuMePluginInterfaceImpl plugin = start(changedExample(callOverlay, new int[] {200}), null);
        YuMeAdData adData = new YuMeAdData();
        adData.adBlockType = YuMeAdBlockType.PREROLL;
        plugin.YuMePlugin_StartAd(adData);
        // Muted before the video is prepared, the video starts muted.
        ViewGroup controlBar = (ViewGroup) sdk.parentView.getChildAt(1);
        // Index 2 of the control bar is pressed here before the video is prepared; the volume
        // check below shows the press took effect.
        controlBar.getChildAt(2).performClick();
        // The player starts at full volume, so a left volume of 0 after `onPrepared` shows the
        // plugin applied the earlier mute.
        MediaPlayer player = new MediaPlayer();
        player.setVolume(1, 1);
        VideoView video = find(sdk.parentView, VideoView.class);
        shadowOf(video).setDuration(2000);
        shadowOf(video).getOnPreparedListener().onPrepared(player);
        assertEquals(0, shadowOf(player).getLeftVolume(), 0);

        // Index 0 of the control bar toggles playback, pausing and then resuming the video; these
        // presses send the pause and resume beacons checked at the end.
        controlBar.getChildAt(0).performClick();
        assertFalse(video.isPlaying());
        controlBar.getChildAt(0).performClick();
        assertTrue(video.isPlaying());
        controlBar.getChildAt(2).performClick();

        // A tap on the video opens the ad's click-through page.
        YuMePluginExample.tap(video);
        assertEquals(sdk.server.getUrl() + "/landing", browserUrl());
        ShadowDialog.getLatestDialog().dismiss();

        // A tap on the slate's call overlay is handed to the phone; a second tap at once is not let through.
        Thread.sleep(600);
        // Completion is signalled with a null player, which ends the video and starts the slates.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        sdk.tick();
        View overlay = sdk.parentView.getChildAt(3);
        YuMePluginExample.tap(overlay);
        YuMePluginExample.tap(overlay);
        // Exactly one activity is started for the two taps, with a `tel:` URI for the overlay's
        // phone number.
        assertEquals("tel:5550100", shadowOf(sdk.activity).getNextStartedActivity().getDataString());
        assertNull(shadowOf(sdk.activity).getNextStartedActivity());
        plugin.YuMePlugin_StopAd();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(sdk.server.getBeacons().containsAll(Arrays.asList("/track/pause", "/track/resume")));
        // Two clicks are tracked, one from the tap on the video and one from the tap on the call
        // overlay.
        assertEquals(2, Collections.frequency(sdk.server.getBeacons(), "/track/click"));
        assertEquals(0, sdk.parentView.getChildCount());
    }

    @Test
    public void slatesFollowTheirLinksWithTheirOverlaysInTheirTime() throws Exception {
        // The slates form a chain: first leads to video, video to last, and last back to first.
        String vast = "<VAST version=\"2.0\"><Ad id=\"a\"><InLine><Creatives><Creative sequence=\"1\"><Linear><Duration>00:00:02</Duration>"
                + "<MediaFiles><MediaFile type=\"video/mp4\">http://host/ad.mp4</MediaFile></MediaFiles></Linear></Creative></Creatives>"
                + "<Extensions><Extension type=\"YuMe\"><Slates>"
                + "<Slate id=\"first\" next=\"video\"><Duration>00:00:02</Duration><UserAction>tap</UserAction><ClickAction>go_to_url</ClickAction>"
                + "<ClickThrough>http://host/first</ClickThrough><MediaFiles><MediaFile type=\"image/png\">http://host/first.png</MediaFile></MediaFiles>"
                + "<Elements><Element><Name>moreinfo</Name><StartTime>00:00:01</StartTime><Duration>00:00:05</Duration><Region>bottom_left</Region>"
                + "<StaticResource creativeType=\"image/png\">http://host/overlay.png</StaticResource></Element></Elements></Slate>"
                + "<Slate id=\"video\" next=\"last\"><Duration>00:00:03</Duration><MediaFiles><MediaFile type=\"video/mp4\">http://host/slate.mp4</MediaFile></MediaFiles></Slate>"
                + "<Slate id=\"last\" next=\"first\"><Duration>00:00:04</Duration><MediaFiles><MediaFile type=\"image/png\">http://host/last.png</MediaFile></MediaFiles></Slate>"
                + "</Slates></Extension></Extensions></InLine></Ad></VAST>";
        // The parse and the slate controller use a bare plugin context, so no example, server or
        // view is needed.
        PluginContext context = new PluginContext(new YuMePluginInterfaceImpl());
        BannerPlaylistItem item = new ParseContext(context, false).parse(vast);
        SlateController slates = new SlateController(context);
        slates.load(item);
        ArrayList<YuMeImageInfo> images = slates.getImageInfos();

        // The video slate is not shown, the link back to the first slate is not followed again.
        assertEquals(SlateType.VIDEO, slates.getSlateType("video"));
        // Three images result: the first slate, its overlay and the last slate; the video slate is
        // skipped and the loop back to first adds nothing.
        assertEquals(3, images.size());
        assertEquals("http://host/first.png", images.get(0).imageURL);
        assertEquals("http://host/first", images.get(0).clickThroughUrl);
        // The first slate starts at 0 and lasts its 2 s.
        assertEquals(Arrays.asList(0, 2), Arrays.asList(images.get(0).startTime, images.get(0).duration));
        // The overlay keeps within its slate's time, in its corner.
        assertEquals("http://host/overlay.png", images.get(1).imageURL);
        // The overlay asks for 5 s from second 1, but its slate ends at second 2, so it keeps 2 −
        // 1 = 1 s.
        assertEquals(Arrays.asList(1, 1), Arrays.asList(images.get(1).startTime, images.get(1).duration));
        assertEquals(YuMeImageRegion.BOTTOM_LEFT, images.get(1).eRegion);
        // The last slate follows the first one's time; without a tap it opens nothing.
        assertEquals("http://host/last.png", images.get(2).imageURL);
        // The last slate starts after the first slate's 2 s and lasts its own 4 s; the video
        // slate's 3 s between them is not added.
        assertEquals(Arrays.asList(2, 4), Arrays.asList(images.get(2).startTime, images.get(2).duration));
        assertNull(images.get(2).clickThroughUrl);
    }

    @Test
    public void extensionWithoutSlatesKeepsItsCustomElementAndItsYuMeSurvey() throws Exception {
        String vast = "<VAST version=\"2.0\"><Ad id=\"a\"><InLine><Creatives><Creative sequence=\"1\"><Linear><Duration>00:00:02</Duration>"
                + "<MediaFiles><MediaFile type=\"video/mp4\">http://host/ad.mp4</MediaFile></MediaFiles></Linear></Creative></Creatives>"
                + "<Extensions><Extension type=\"YuMe\"><CustomElements><CustomElement><Name>moreinfo</Name><Duration>00:00:03</Duration>"
                + "<ClickAction transitionEffect=\"flip\">go_to_url</ClickAction><ClickThrough>http://host/more</ClickThrough>"
                + "<StaticResource creativeType=\"image/png\">http://host/more.png</StaticResource></CustomElement></CustomElements>"
                + "<MediaFiles><MediaFile type=\"image/png\">http://host/companion.png</MediaFile></MediaFiles>"
                + "<Survey>http://host/a.json</Survey><Survey provider=\"yume\" position=\"pread\">http://host/pre.json</Survey>"
                + "<Survey>http://host/b.json</Survey></Extension></Extensions></InLine></Ad></VAST>";
        // A survey handler is set on the context, and the surveys are then read from the parsed
        // item.
        PluginContext context = new PluginContext(new YuMePluginInterfaceImpl());
        context.surveyHandler = new YuMeSurveyImpl();
        BannerPlaylistItem item = new ParseContext(context, false).parse(vast);

        // The extension has one custom element, so the first value of the elements map is that
        // element.
        Overlay element = item.customElements.getElements().values().iterator().next();
        assertEquals("http://host/more", element.getClickThrough());
        assertEquals("go_to_url", element.getClickAction());
        // The element's `00:00:03` duration is held as whole seconds.
        assertEquals(3, element.getDuration());
        // the surveys without a provider are not the YuMe one's
        assertEquals(1, item.surveys.size());
        assertEquals("http://host/pre.json", item.surveys.get(SurveyNames.PRE_AD).playlistUrl);
    }

    @Test
    public void surveyShowsBeforeTheAdWhichPlaysWhenItIsOver() throws Exception {
        // The `survey_playlist` playlist carries a survey before the ad.
        YuMePluginInterfaceImpl plugin = start(new YuMePluginExample(), "survey_playlist");
        plugin.YuMePlugin_InitAd(YuMeAdBlockType.PREROLL);
        sdk.waitForDownload();
        assertTrue(plugin.YuMePlugin_IsSurveySupported());
        plugin.YuMePlugin_ShowAd(YuMeAdBlockType.PREROLL);

        // The survey's `WebView` is searched for in the activity's window, while the parent view
        // holds no video yet.
        WebView survey = YuMePluginExample.findWebView((ViewGroup) sdk.activity.getWindow().getDecorView());
        assertEquals(sdk.server.getUrl() + "/survey/survey.html", shadowOf(survey).getLastLoadedUrl());
        assertNull(find(sdk.parentView, VideoView.class));
        String request = sdk.server.getSurveyRequests().get(0);
        // A survey request is recorded as the path followed by its JSON body, which carries the ad
        // id and the client data.
        assertTrue(request, request.startsWith("/survey/survey.json {") && request.contains("\"ad_id\":\"standin-survey-ad\"")
                && request.contains("\"client_data\":{\"app\":\"com.misalin\"}"));
        // Only the survey beacon has been sent so far, with no impression before the ad plays.
        assertEquals(Arrays.asList("/track/survey"), sdk.server.getBeacons());

        // Shown, the survey is closed after its interaction time (1 s) and the ad plays.
        sdk.showSurvey();
        assertNull(YuMePluginExample.findWebView((ViewGroup) sdk.activity.getWindow().getDecorView()));
        sdk.startVideo();
        assertEquals(Arrays.asList("/track/survey", "/track/impression", "/track/start"), sdk.server.getBeacons());
        plugin.YuMePlugin_StopAd();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void failedSurveysLetTheAdGoOn() throws Exception {
        String[] change = {"", ""};
        // A 404 for the survey playlist makes the overridden fetch report failure with no body.
        int[] surveyStatus = {404};
        YuMePluginInterfaceImpl plugin = start(changedExample(change, surveyStatus), "survey_playlist");
        YuMeAdData adData = new YuMeAdData();
        adData.adBlockType = YuMeAdBlockType.PREROLL;

        // The survey playlist is not found: the ad plays at once.
        plugin.YuMePlugin_StartAd(adData);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(YuMePluginExample.findWebView((ViewGroup) sdk.activity.getWindow().getDecorView()));
        sdk.startVideo();
        plugin.YuMePlugin_StopAd();
        shadowOf(Looper.getMainLooper()).idle();

        // A survey after the ad whose page doesn't load in its load time (1 s): it is closed, and then the ad is complete.
        change[0] = "position=\"pread\">" + sdk.server.getUrl() + "/survey/survey.json?yume_load_timeout=2";
        change[1] = "position=\"postad\">" + sdk.server.getUrl() + "/survey/survey.json?yume_load_timeout=1";
        // From here the example's own survey fetch answers the plugin.
        surveyStatus[0] = 200;
        // Events from the first ad are cleared so the list below holds only the second ad's.
        sdk.events.clear();
        plugin.YuMePlugin_StartAd(adData);
        VideoView video = sdk.startVideo();
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        shadowOf(Looper.getMainLooper()).idle();
        // After the video completes, the post-ad survey page is opened, and the ad is not yet
        // reported complete.
        assertNotNull(YuMePluginExample.findWebView((ViewGroup) sdk.activity.getWindow().getDecorView()));
        assertEquals(Arrays.asList("PREROLL AD_PLAYING NONE"), sdk.events);
        // Ticks run until the completion event arrives, bounded at 20 so a missing event fails the
        // assert below instead of looping forever.
        for (int i = 0; i < 20 && sdk.events.size() < 2; i++) {
            sdk.tick();
        }
        shadowOf(Looper.getMainLooper()).idle();
        // The survey whose page did not load is closed, and only then is the ad reported complete.
        assertNull(YuMePluginExample.findWebView((ViewGroup) sdk.activity.getWindow().getDecorView()));
        assertEquals(Arrays.asList("PREROLL AD_PLAYING NONE", "PREROLL AD_COMPLETED PLAYBACK_SUCCESS"), sdk.events);
    }
}
