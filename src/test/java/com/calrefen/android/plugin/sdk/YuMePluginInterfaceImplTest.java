/*
 * Runs the plugin's player-mode interface under Robolectric, with the example object acting as the
 * SDK and its server answering playlist requests. Most tests start through start(), which stores
 * the example in sdk, starts it, initialises the plugin and sets the parent view. The tests then
 * cover initialisation and its refusals, ad parameters, MIME types and client data, a full video
 * playback with its beacons, download pause, resume, abort and cache control, a repeated InitAd,
 * VAST errors, and interruption by StopAd or the back key. Events are recorded as "block state
 * status" strings, which the tests compare in order.
 */
package com.calrefen.android.plugin.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;

import com.calrefen.android.plugin.example.YuMePluginExample;
import com.calrefen.android.sdk.YuMeAdBlockType;
import com.calrefen.android.sdk.YuMeAdData;
import com.calrefen.android.sdk.YuMeAdParams;
import com.calrefen.android.sdk.YuMeAdapterConfig;
import com.calrefen.android.sdk.YuMeDownloadStatus;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** The plugin as the SDK (the example's part) calls it, with the stand-in ad server. */
@RunWith(RobolectricTestRunner.class)
public class YuMePluginInterfaceImplTest {

    private YuMePluginExample sdk;

    /**
     * Takes the example as a parameter so that a test can pass a subclass overriding how playlists
     * are fetched.
     */
    private YuMePluginInterfaceImpl start(YuMePluginExample example) throws Exception {
        sdk = example;
        sdk.start();
        sdk.plugin.YuMePlugin_Init(sdk.config(), sdk);
        sdk.plugin.YuMePlugin_SetParentView(sdk.parentView);
        return sdk.plugin;
    }

    @After
    public void stopServer() {
        sdk.server.stop();
    }

    @Test
    public void initAdParamsAndDeInit() throws Exception {
        YuMePluginInterfaceImpl plugin = start(new YuMePluginExample());
        assertEquals("13.0.2", plugin.YuMePlugin_GetVersion());

        // Changes a copy of the config's parameters and expects GetAdParams to reflect the new
        // domain.
        YuMeAdParams params = sdk.config().adParams;
        params.domainId = "other-domain";
        plugin.YuMePlugin_ModifyAdParams(params);
        assertEquals("other-domain", plugin.YuMePlugin_GetAdParams().domainId);

        // true asks for the supported MIME types and false for the unsupported ones, and the two
        // lists don't overlap on video/mp4.
        assertTrue(plugin.YuMePlugin_GetRequestedMimeTypes(true).contains("video/mp4"));
        List<String> unsupported = plugin.YuMePlugin_GetRequestedMimeTypes(false);
        assertTrue(unsupported.contains("video/x-flv"));
        assertFalse(unsupported.contains("video/mp4"));

        plugin.YuMePluginBSP_SetCity("Springfield");
        assertEquals("Springfield", plugin.YuMePlugin_GetClientDataJSONObj().getString("city"));

        assertSame(sdk.activity, plugin.YuMePluginPlayer_GetActivityContext());
        plugin.YuMePlugin_DeInit();
        // DeInit clears the parameters, which is what allows the plugin to be initialised again
        // below.
        assertNull(plugin.YuMePlugin_GetAdParams());

        // initialized again with another activity, the plugin gives that one
        sdk.activity = Robolectric.buildActivity(Activity.class).setup().get();
        plugin.YuMePlugin_Init(sdk.config(), sdk);
        assertSame(sdk.activity, plugin.YuMePluginPlayer_GetActivityContext());
    }

    @Test
    public void callsBeforeInitAndInvalidInitsAreRefused() throws Exception {
        // Assigned directly rather than through start(), so that the plugin stays uninitialised.
        sdk = new YuMePluginExample();
        sdk.start();
        YuMePluginInterfaceImpl plugin = sdk.plugin;
        assertNull(plugin.YuMePlugin_GetAdParams());
        assertFalse(plugin.YuMePlugin_IsAdAvailable());
        // -1 is the error code before any VAST error has been met.
        assertEquals(-1, plugin.YuMePlugin_GetVASTErrorCode());

        // Refused: the overload with an extra null argument, an empty config, and a second init on
        // an initialised plugin.
        assertThrows(YuMePluginException.class, () -> plugin.YuMePlugin_Init(sdk.config(), sdk, null));
        assertThrows(YuMePluginException.class, () -> plugin.YuMePlugin_Init(new YuMeAdapterConfig(), sdk));
        plugin.YuMePlugin_Init(sdk.config(), sdk);
        assertThrows(YuMePluginException.class, () -> plugin.YuMePlugin_Init(sdk.config(), sdk));
    }

    @Test
    public void videoAdPlaysToItsEndWithItsBeacons() throws Exception {
        YuMePluginInterfaceImpl plugin = start(new YuMePluginExample());
        plugin.YuMePlugin_InitAd(YuMeAdBlockType.PREROLL);
        // InitAd only starts the download; the ad counts as available only after it finishes.
        sdk.waitForDownload();
        assertTrue(plugin.YuMePlugin_IsAdAvailable());

        plugin.YuMePlugin_ShowAd(YuMeAdBlockType.PREROLL);
        sdk.playToEnd();

        assertEquals(Arrays.asList("/track/impression", "/track/start", "/track/firstQuartile", "/track/midpoint",
                "/track/thirdQuartile", "/track/complete"), sdk.server.getBeacons());
        assertEquals(Arrays.asList("PREROLL AD_READY_TO_PLAY NONE", "PREROLL AD_PLAYING NONE",
                "PREROLL AD_COMPLETED PLAYBACK_SUCCESS"), sdk.events);
        // Playing consumes the ad, so it is no longer available.
        assertFalse(plugin.YuMePlugin_IsAdAvailable());
    }

    @Test
    public void downloadControlCacheAndAutoPrefetch() throws Exception {
        YuMePluginInterfaceImpl plugin = start(new YuMePluginExample());
        plugin.YuMePlugin_InitAd(YuMeAdBlockType.PREROLL);
        // The first sample is taken 200 ms after the pause and the second 300 ms later; an equal
        // value shows the download stayed paused.
        plugin.YuMePlugin_PauseDownload();
        Thread.sleep(200);
        float paused = plugin.YuMePlugin_GetDownloadedPercentage();
        Thread.sleep(300);
        assertEquals(YuMeDownloadStatus.PAUSED, plugin.YuMePlugin_GetDownloadStatus());
        assertEquals(paused, plugin.YuMePlugin_GetDownloadedPercentage(), 0);
        assertFalse(plugin.YuMePlugin_IsAdAvailable());
        plugin.YuMePlugin_ResumeDownload();
        sdk.waitForDownload();
        assertEquals(100, plugin.YuMePlugin_GetDownloadedPercentage(), 0);
        assertTrue(plugin.YuMePlugin_IsAdAvailable());

        plugin.YuMePlugin_ClearCache();
        assertFalse(plugin.YuMePlugin_IsAdAvailable());

        plugin.YuMePlugin_InitAd(YuMeAdBlockType.PREROLL);
        // After an abort the status is ABORTED and no ad is available.
        plugin.YuMePlugin_AbortDownload();
        assertEquals(YuMeDownloadStatus.ABORTED, plugin.YuMePlugin_GetDownloadStatus());
        assertFalse(plugin.YuMePlugin_IsAdAvailable());

        plugin.YuMePlugin_SetCacheEnabled(false);
        plugin.YuMePlugin_SetAutoPrefetch(true);
        plugin.YuMePlugin_InitAd(YuMeAdBlockType.PREROLL);
        // With the cache off and auto prefetch on, the ad is available right after InitAd, with no
        // wait for a download.
        assertTrue(plugin.YuMePlugin_IsAdAvailable());
        plugin.YuMePlugin_PlayAd(YuMeAdBlockType.PREROLL);
        sdk.playToEnd();
        // Three InitAd calls each made a request; the fourth comes from the prefetch after the
        // play, which is why an ad is available again.
        assertEquals(4, sdk.server.getPlaylistRequests().size());
        assertTrue(plugin.YuMePlugin_IsAdAvailable());
    }

    @Test
    public void adAskedForAgainWhileItsDownloadRunsIsReadyOnceTheSecondDownloadIsThrough() throws Exception {
        YuMePluginInterfaceImpl plugin = start(new YuMePluginExample());
        plugin.YuMePlugin_InitAd(YuMeAdBlockType.PREROLL);
        // The second InitAd arrives while the first download is still running.
        Thread.sleep(100);
        plugin.YuMePlugin_InitAd(YuMeAdBlockType.PREROLL);
        sdk.waitForDownload();
        assertTrue(plugin.YuMePlugin_IsAdAvailable());
        // Waits for any late duplicate event; exactly one ready event is expected.
        Thread.sleep(300);
        assertEquals(Arrays.asList("PREROLL AD_READY_TO_PLAY NONE"), sdk.events);
    }

    @Test
    public void brokenOrEmptyVastGivesItsErrorCode() throws Exception {
        // A one-element array lets the anonymous subclass read an answer that the test swaps
        // later.
        final String[] answer = {"<VAST version=\"2.0\"><Ad id=\"1\"><InLine>"};
        YuMePluginInterfaceImpl plugin = start(new YuMePluginExample() {
            @Override
            public void YuMePluginAdapter_GetPlaylist(int requestID, String url) {
                try {
                    plugin.YuMePluginBSP_GetPlaylistComplete(requestID, 200, answer[0], answer[0].length());
                } catch (YuMePluginException e) {
                    throw new AssertionError(e);
                }
            }
        });
        plugin.YuMePlugin_InitAd(YuMeAdBlockType.PREROLL);
        // An unclosed VAST document fails the request with error code 100, and ShowAd then throws.
        assertEquals("PREROLL AD_NOT_READY REQUEST_FAILED 100", sdk.events.get(0));
        assertEquals(100, plugin.YuMePlugin_GetVASTErrorCode());
        assertFalse(plugin.YuMePlugin_IsAdAvailable());
        assertThrows(YuMePluginException.class, () -> plugin.YuMePlugin_ShowAd(YuMeAdBlockType.PREROLL));

        answer[0] = "<VAST version=\"2.0\"></VAST>";
        plugin.YuMePlugin_InitAd(YuMeAdBlockType.PREROLL);
        // A VAST document with no ads gives code 303.
        assertEquals(303, plugin.YuMePlugin_GetVASTErrorCode());
    }

    @Test
    public void stopAdAndBackKeyInterruptThePlayback() throws Exception {
        YuMePluginInterfaceImpl plugin = start(new YuMePluginExample());
        // StartAd is handed the ad data directly, without InitAd or a download.
        YuMeAdData adData = new YuMeAdData();
        adData.adBlockType = YuMeAdBlockType.PREROLL;

        plugin.YuMePlugin_StartAd(adData);
        sdk.startVideo();
        plugin.YuMePlugin_StopAd();
        plugin.YuMePlugin_StartAd(adData);
        sdk.startVideo();
        plugin.YuMePlugin_BackKeyPressed();
        // The back key's teardown is posted work, so the looper is idled before the events and the
        // parent view are checked.
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("PREROLL AD_PLAYING NONE", "PREROLL AD_COMPLETED PLAYBACK_INTERRUPTED",
                "PREROLL AD_PLAYING NONE", "PREROLL AD_COMPLETED PLAYBACK_INTERRUPTED"), sdk.events);
        assertEquals(0, sdk.parentView.getChildCount());
        // Neither interrupted playback sent a complete beacon.
        assertFalse(sdk.server.getBeacons().contains("/track/complete"));
    }
}
