/*
 * Runs the plugin's banner and rich media paths under Robolectric, with the example object acting
 * as the SDK. The example serves playlists and media from its own server, records each plugin
 * event as "block state status" text and records every tracking beacon the server receives. Each
 * test first calls startBanner or startPlayer, which both call sdk.start() and then initialise the
 * plugin in banner or player mode. After that, a test hands the plugin a playlist, replays
 * messages a creative would send from its WebView, and checks the events and beacons in order.
 * Work that dialogs and back presses post to the main looper only runs once a test idles the
 * looper.
 */
package com.calrefen.android.plugin.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.calrefen.android.plugin.example.YuMePluginExample;
import com.calrefen.android.sdk.banner.YuMeBannerType;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** Banners and rich media ads in the player, as the SDK (the example's part) calls the plugin. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class YuMePluginBannerRichMediaTest {

    /**
     * JUnit builds a new test instance for each test method, so every test gets its own example,
     * server and event list.
     */
    private final YuMePluginExample sdk = new YuMePluginExample();
    /**
     * Set by startBanner; the interstitial and rich media cases later reuse this same container
     * after BannerDeInit.
     */
    private RelativeLayout bannerLayout;

    /**
     * Starts the example, adds a new banner container to its parent view and initialises banner
     * mode on a banner view built over that container; the returned plugin is the example's own
     * instance.
     */
    private YuMePluginInterfaceImpl startBanner(YuMeBannerType type) throws Exception {
        sdk.start();
        bannerLayout = new RelativeLayout(sdk.activity);
        sdk.parentView.addView(bannerLayout);
        sdk.plugin.YuMePlugin_BannerInit(sdk.bannerView(bannerLayout, type), 1, sdk);
        return sdk.plugin;
    }

    /**
     * Player mode needs both steps: the config-based init and a parent view, which is where rich
     * media ads are placed and which the tests expect to be empty once an ad ends.
     */
    private YuMePluginInterfaceImpl startPlayer() throws Exception {
        sdk.start();
        sdk.plugin.YuMePlugin_Init(sdk.config(), sdk);
        sdk.plugin.YuMePlugin_SetParentView(sdk.parentView);
        return sdk.plugin;
    }

    /**
     * Runs after every test whichever helper started it, so the example's server never outlives
     * the test.
     */
    @After
    public void stopServer() {
        sdk.server.stop();
    }

    /**
     * Keeps the server's order, so an equality check on the result tests which beacons arrived and
     * in what sequence.
     */
    private List<String> beacons(String prefix) {
        return sdk.server.getBeacons().stream().filter(b -> b.startsWith(prefix)).toList();
    }

    @Test
    public void bannerShowsAndItsRefreshWaitsForItsPage() throws Exception {
        YuMePluginInterfaceImpl plugin = startBanner(YuMeBannerType.INLINE);
        sdk.handBanner("banner.xml");
        WebView banner = YuMePluginExample.findWebView(bannerLayout);
        // The banner HTML is loaded as data with a base URL, so the page text is read back from
        // the shadow rather than from a URL.
        String page = shadowOf(banner).getLastLoadDataWithBaseURL().data;
        // The link must go to the landing path and the image must come from the example's server
        // URL.
        assertTrue(page.contains("/landing/banner\"><img src=\"" + sdk.server.getUrl() + "/media/banner.png"));
        // The page has to be loaded before the click; the expected beacon order is the impression,
        // then the click.
        sdk.pageLoaded(banner);
        sdk.creativeSends(banner, sdk.server.getUrl() + "/landing/banner");
        assertEquals(Arrays.asList("/track/banner/impression", "/track/banner/click"), beacons("/track/banner"));
        // The click event carries null as its block, unlike the ready and playing events, which
        // carry NONE.
        assertEquals(Arrays.asList("NONE AD_READY_TO_PLAY NONE", "NONE AD_PLAYING NONE", "null AD_CLICKED NONE"), sdk.events);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // While the landing dialog is open the banner may not be refreshed.
        assertFalse(plugin.YuMePlugin_CanRefreshBannerAd());
        ShadowDialog.getLatestDialog().dismiss();
        // Dismissing posts its follow-up work, so the looper is idled before the completion event
        // is expected.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(sdk.events.contains("NONE AD_COMPLETED PLAYBACK_SUCCESS ad playback successful."));
        // Once the ad completes, a different WebView sits in the container.
        assertNotSame(banner, YuMePluginExample.findWebView(bannerLayout));

        assertTrue(plugin.YuMePlugin_BannerDeInit());
        assertNull(YuMePluginExample.findWebView(bannerLayout));
        // After BannerDeInit the refresh query throws instead of answering false.
        assertThrows(YuMePluginException.class, plugin::YuMePlugin_CanRefreshBannerAd);
    }

    @Test
    public void mraidBannerExpandsAndCollapsesAndAnInterstitialShowsFullScreen() throws Exception {
        YuMePluginInterfaceImpl plugin = startBanner(YuMeBannerType.INLINE);
        sdk.handBanner("banner_mraid.xml");
        WebView mraid = YuMePluginExample.findWebView(bannerLayout);
        assertTrue(shadowOf(mraid).getLastLoadDataWithBaseURL().data.contains("mraid.expand()"));
        sdk.pageLoaded(mraid);
        // After the page loads, the plugin tells the creative it is ready through a javascript:
        // URL.
        assertEquals("javascript:mraid.fireReady()", shadowOf(mraid).getLastLoadedUrl());

        sdk.creativeSends(mraid, "mraid://expand");
        Dialog expanded = ShadowDialog.getLatestDialog();
        assertTrue(expanded.isShowing());
        // While expanded, the WebView's grandparent is no longer the banner container, so the ad
        // has been moved into the dialog.
        assertNotSame(bannerLayout, mraid.getParent().getParent());
        assertFalse(plugin.YuMePlugin_CanRefreshBannerAd());
        sdk.creativeSends(mraid, "mraid://close");
        assertFalse(expanded.isShowing());
        // A close while expanded collapses the ad back into the banner container; a second close
        // removes the ad.
        assertSame(bannerLayout, mraid.getParent().getParent());
        sdk.creativeSends(mraid, "mraid://close");
        assertNull(YuMePluginExample.findWebView(bannerLayout));
        // Expand and collapse each send their own beacon, and the final close sends another.
        assertEquals(Arrays.asList("/track/mraid/impression", "/track/mraid/expand", "/track/mraid/collapse", "/track/mraid/close"),
                beacons("/track/mraid"));
        plugin.YuMePlugin_BannerDeInit();

        // Same container again, now as an interstitial with the second id, to show that
        // re-initialisation after BannerDeInit works.
        plugin.YuMePlugin_BannerInit(sdk.bannerView(bannerLayout, YuMeBannerType.INTERSTITIAL), 2, sdk);
        sdk.handBanner("banner.xml");
        WebView interstitial = YuMePluginExample.findWebView(bannerLayout);
        sdk.pageLoaded(interstitial);
        Dialog fullScreen = ShadowDialog.getLatestDialog();
        assertTrue(fullScreen.isShowing());
        // The interstitial is displayed inside the dialog's own window.
        assertSame(fullScreen.getWindow().getDecorView(), interstitial.getRootView());
        // The back press closes the dialog through posted work, hence the idle before the checks.
        fullScreen.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(fullScreen.isShowing());
        assertNull(interstitial.getParent());
        // Only the container's two banner views are left once the interstitial is removed.
        assertEquals("the two banner views, no ad", 2, bannerLayout.getChildCount());
        assertEquals(Arrays.asList("/track/interstitial/impression", "/track/interstitial/close"), beacons("/track/interstitial"));
    }

    @Test
    public void bannersThatCantBeShownAreReportedAbsent() throws Exception {
        YuMePluginInterfaceImpl plugin = startBanner(YuMeBannerType.INTERSTITIAL);
        List<String> notReady = Arrays.asList("NONE AD_NOT_READY REQUEST_FAILED ", "NONE AD_COMPLETED REQUEST_FAILED");
        // Element 1 of the example's get result is the body text; it is the inline MRAID playlist
        // that the later cases edit.
        String playlist = (String) YuMePluginExample.get(sdk.server.getUrl() + "/banner_mraid.xml", null)[1];

        // An HTTP 404 with no body is the request error case.
        plugin.YuMePluginBSP_GetPlaylistComplete(0, 404, null, 0);
        // A cut-off XML fragment, with 23 as its length, is the parsing failure case.
        plugin.YuMePluginBSP_GetPlaylistComplete(0, 200, "<BannerPlaylist><Banner", 23);
        // the inline banner doesn't suit the interstitial view
        plugin.YuMePluginBSP_GetPlaylistComplete(0, 200, playlist, playlist.length());
        // Strips the common not-ready prefix so that only the three messages are compared, in the
        // order of the three calls.
        assertEquals(Arrays.asList("Banner Request Error.", "Banner Response Parsing Failed.", "No Banner Received."),
                sdk.events.stream().filter(e -> e.startsWith(notReady.get(0))).map(e -> e.substring(notReady.get(0).length())).toList());
        // Each of the three failures is followed by its own completed event.
        assertEquals(3, sdk.events.stream().filter(notReady.get(1)::equals).count());
        plugin.YuMePlugin_BannerDeInit();

        // the rich media content isn't there; then a page that fails to load
        plugin.YuMePlugin_BannerInit(sdk.bannerView(bannerLayout, YuMeBannerType.INLINE), 2, sdk);
        sdk.events.clear();
        // Points the asset at a file the server does not have; ready is reported first and the
        // failure follows.
        String missing = playlist.replace("mraid.html", "missing.html");
        plugin.YuMePluginBSP_GetPlaylistComplete(0, 200, missing, missing.length());
        assertEquals(Arrays.asList("NONE AD_READY_TO_PLAY NONE", notReady.get(0) + "No Banner Received.", notReady.get(1)), sdk.events);
        // an asset without a mime type is not the banner's
        sdk.events.clear();
        // Without the mimeType attribute no banner is found, and not even ready is reported.
        String noType = playlist.replace(" mimeType=\"mraid\"", "");
        plugin.YuMePluginBSP_GetPlaylistComplete(0, 200, noType, noType.length());
        assertEquals(Arrays.asList(notReady.get(0) + "No Banner Received.", notReady.get(1)), sdk.events);
        sdk.events.clear();
        sdk.handBanner("banner_mraid.xml");
        WebView mraid = YuMePluginExample.findWebView(bannerLayout);
        // -2 is WebViewClient.ERROR_HOST_LOOKUP; a load error after ready ends the banner as a
        // failed playback.
        shadowOf(mraid).getWebViewClient().onReceivedError(mraid, -2, "host lookup", sdk.server.getUrl());
        assertEquals(Arrays.asList("NONE AD_READY_TO_PLAY NONE", "NONE AD_NOT_READY REQUEST_FAILED 403", "NONE AD_COMPLETED PLAYBACK_FAILED"), sdk.events);
        // The container's last child is left empty once the failed ad is taken out.
        assertEquals(0, ((ViewGroup) bannerLayout.getChildAt(bannerLayout.getChildCount() - 1)).getChildCount());
    }

    @Test
    public void vpaidAdPlaysInThePlayerWithItsBeacons() throws Exception {
        startPlayer();
        WebView vpaid = sdk.showRichMediaAd("vpaid_playlist");
        // The VPAID page starts with a script loaded from a file: URL.
        assertTrue(shadowOf(vpaid).getLastLoadDataWithBaseURL().data.startsWith("<html><head><script src=\"file:"));
        sdk.creativeSends(vpaid, "vpaid://initializeAd");
        // initializeAd is answered with the ad parameters as an escaped JSON string inside the
        // call.
        assertTrue(shadowOf(vpaid).getLastLoadedUrl().contains("{AdParameters:\"{\\\"title\\\":\\\"Stand-in VPAID ad\\\"}\"}"));
        sdk.creativeSends(vpaid, "vpaid://AdLoaded");
        // startAd is only called after the creative reports AdLoaded.
        assertEquals("javascript:yumeVPAID.startAd()", shadowOf(vpaid).getLastLoadedUrl());
        sdk.creativeSends(vpaid, "vpaid://AdStarted", "vpaid://AdImpression", "vpaid://AdVideoFirstQuartile", "vpaid://AdVideoMidpoint",
                "vpaid://AdVideoThirdQuartile", "vpaid://AdVideoComplete", "vpaid://AdStopped");
        sdk.waitForEvent("AD_COMPLETED", 0);
        assertEquals(Arrays.asList("/track/vpaid/impression", "/track/vpaid/start", "/track/vpaid/firstQuartile", "/track/vpaid/midpoint",
                "/track/vpaid/thirdQuartile", "/track/vpaid/complete"), beacons("/track/vpaid"));
        // The player events carry PREROLL as their block, unlike the NONE of the banner events.
        assertEquals("PREROLL AD_COMPLETED PLAYBACK_SUCCESS", sdk.events.get(sdk.events.size() - 1));
        // The ad's view is removed from the parent when playback ends.
        assertEquals(0, sdk.parentView.getChildCount());
    }

    @Test
    public void mraidAdInThePlayerExpandsAndEndsAfterItsDuration() throws Exception {
        startPlayer();
        WebView mraid = sdk.showRichMediaAd("mraid_playlist");
        sdk.creativeSends(mraid, "mraid://expand");
        sdk.creativeSends(mraid, "mraid://close");
        sdk.waitForEvent("AD_COMPLETED", 0);
        // Only expand and close come from the creative, yet the start, quartile and complete
        // beacons still arrive as the ad runs its duration.
        assertEquals(Arrays.asList("/track/mraid/impression", "/track/mraid/start", "/track/mraid/expand", "/track/mraid/collapse",
                "/track/mraid/firstQuartile", "/track/mraid/midpoint", "/track/mraid/thirdQuartile", "/track/mraid/complete"), beacons("/track/mraid"));
        assertEquals("PREROLL AD_COMPLETED PLAYBACK_SUCCESS", sdk.events.get(sdk.events.size() - 1));
    }

    @Test
    public void richMediaAdStoppedOrFailingEndsThePlayback() throws Exception {
        YuMePluginInterfaceImpl plugin = startPlayer();
        WebView vpaid = sdk.showRichMediaAd("vpaid_playlist");
        sdk.creativeSends(vpaid, "vpaid://AdImpression");
        // Stopping after only an impression is reported as an interrupted playback.
        plugin.YuMePlugin_StopAd();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("PREROLL AD_COMPLETED PLAYBACK_INTERRUPTED", sdk.events.get(sdk.events.size() - 1));
        assertEquals(0, sdk.parentView.getChildCount());

        WebView mraid = sdk.showRichMediaAd("mraid_playlist");
        sdk.events.clear();
        // A load error with a null URL ends a player ad as a failed playback, and its view is
        // removed.
        shadowOf(mraid).getWebViewClient().onReceivedError(mraid, -2, "host lookup", null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("PREROLL AD_COMPLETED PLAYBACK_FAILED"), sdk.events);
        assertEquals(0, sdk.parentView.getChildCount());

        // the VPAID creative reports an error: the ad failed, it didn't complete
        vpaid = sdk.showRichMediaAd("vpaid_playlist");
        sdk.events.clear();
        // AdError ends the ad as failed, and no complete beacon is sent.
        sdk.creativeSends(vpaid, "vpaid://AdImpression", "vpaid://AdError?message=broken");
        sdk.waitForEvent("AD_COMPLETED", 0);
        assertEquals("PREROLL AD_COMPLETED PLAYBACK_FAILED", sdk.events.get(sdk.events.size() - 1));
        assertFalse(beacons("/track/vpaid").contains("/track/vpaid/complete"));
        plugin.YuMePlugin_DeInit();
    }
}
