package com.calrefen.android.plugin.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.calrefen.adserver.AdServer;
import com.calrefen.android.plugin.sdk.YuMePluginAdapterInterface;
import com.calrefen.android.plugin.sdk.YuMePluginException;
import com.calrefen.android.plugin.sdk.YuMePluginInterfaceImpl;
import com.calrefen.android.sdk.YuMeAdBlockType;
import com.calrefen.android.sdk.YuMeAdData;
import com.calrefen.android.sdk.YuMeAdEvent;
import com.calrefen.android.sdk.YuMeAdParams;
import com.calrefen.android.sdk.YuMeAdStatus;
import com.calrefen.android.sdk.YuMeAdapterConfig;
import com.calrefen.android.sdk.YuMeDownloadStatus;
import com.calrefen.android.sdk.banner.YuMeAdView;
import com.calrefen.android.sdk.banner.YuMeBannerType;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;

/**
 * The plugin's example: it does the YuMe SDK's part and no more. It loads the plugin (YuMePluginInterfaceImpl),
 * answers its playlist and tracker requests over HTTP from the stand-in ad server, and prints the events,
 * statuses and beacons that come back. Robolectric plays no video: the video view is driven through its shadow.
 * Run: mvn -B -q test -Dtest=YuMePluginExample
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class YuMePluginExample implements YuMePluginAdapterInterface {

    public final YuMePluginInterfaceImpl plugin = new YuMePluginInterfaceImpl();
    /**
     * Additions and the scan in waitForEvent hold this list's lock.
     */
    public final List<String> events = new ArrayList<String>();
    public AdServer server;
    public Activity activity;
    public FrameLayout parentView;
    /** the banner playlist the SDK hands on the plugin's next banner refresh */
    public String nextBanner = "banner_mraid.xml";

    @Test
    public void run() throws Exception {
        // The server runs until the finally below stops it, whatever the steps do.
        start();
        try {
            plugin.YuMePlugin_Init(config(), this);
            print("Plugin version: " + plugin.YuMePlugin_GetVersion());
            print("Requested MIME types: " + plugin.YuMePlugin_GetRequestedMimeTypes(true));
            plugin.YuMePluginBSP_SetCountryCode("US");
            print("Client data: " + plugin.YuMePlugin_GetClientDataJSONObj());
            plugin.YuMePlugin_SetParentView(parentView);
            print("Cache enabled: " + plugin.YuMePlugin_IsCacheEnabled() + ", auto prefetch: " + plugin.YuMePlugin_IsAutoPrefetchEnabled());

            plugin.YuMePlugin_InitAd(YuMeAdBlockType.PREROLL);
            plugin.YuMePlugin_PauseDownload();
            print("Download " + plugin.YuMePlugin_GetDownloadStatus() + " at " + plugin.YuMePlugin_GetDownloadedPercentage() + " %");
            // After 300 ms while paused, the second print shows whether the percentage moved.
            Thread.sleep(300);
            print("Download " + plugin.YuMePlugin_GetDownloadStatus() + " at " + plugin.YuMePlugin_GetDownloadedPercentage() + " %");
            plugin.YuMePlugin_ResumeDownload();
            waitForDownload();
            print("Download " + plugin.YuMePlugin_GetDownloadStatus() + " at " + plugin.YuMePlugin_GetDownloadedPercentage() + " %, ad available: " + plugin.YuMePlugin_IsAdAvailable());

            plugin.YuMePlugin_SetAutoPrefetch(true);
            plugin.YuMePlugin_ShowAd(YuMeAdBlockType.PREROLL);
            playVideo();
            // After the video its end slate flips in, and a second later its overlay shows in the top right corner.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            tick();
            print("Slate and overlay over the video: " + describe(parentView));
            // The overlay is the last child added to the parent view.
            tap(parentView.getChildAt(parentView.getChildCount() - 1));
            // The click-through page opens in a dialog, and its web view holds the URL.
            print("Overlay tapped, click-through page: " + shadowOf(findWebView((ViewGroup) ShadowDialog.getLatestDialog().getWindow().getDecorView())).getLastLoadedUrl());
            ShadowDialog.getLatestDialog().dismiss();
            runSlates();
            print("Beacons recorded by the ad server: " + server.getBeacons());
            // With auto prefetch on, a new download has begun after the ad, which is then aborted.
            print("Auto prefetch: download " + plugin.YuMePlugin_GetDownloadStatus());
            plugin.YuMePlugin_AbortDownload();
            print("Download " + plugin.YuMePlugin_GetDownloadStatus() + ", ad available: " + plugin.YuMePlugin_IsAdAvailable());
            plugin.YuMePlugin_SetAutoPrefetch(false);

            plugin.YuMePlugin_SetCacheEnabled(false);
            plugin.YuMePlugin_InitAd(YuMeAdBlockType.MIDROLL);
            print("Cache off: ad available: " + plugin.YuMePlugin_IsAdAvailable());
            plugin.YuMePlugin_PlayAd(YuMeAdBlockType.MIDROLL);
            // This only prepares the video, so StopAd ends the ad part way.
            startVideo();
            plugin.YuMePlugin_StopAd();

            YuMeAdData adData = new YuMeAdData();
            // Only the block type is set; the other fields keep their defaults.
            adData.adBlockType = YuMeAdBlockType.POSTROLL;
            plugin.YuMePlugin_StartAd(adData);
            startVideo();
            plugin.YuMePlugin_BackKeyPressed();
            // Runs what the back key posted to the main looper.
            shadowOf(Looper.getMainLooper()).idle();

            showRichMedia();

            // An ad with a survey before it: the survey page shows, and when it is over the ad plays.
            YuMeAdParams params = plugin.YuMePlugin_GetAdParams();
            // The query string chooses the ad server's playlist.
            params.qsParams = "playlist=survey_playlist";
            plugin.YuMePlugin_ModifyAdParams(params);
            plugin.YuMePlugin_InitAd(YuMeAdBlockType.PREROLL);
            waitForDownload();
            print("Survey supported: " + plugin.YuMePlugin_IsSurveySupported());
            plugin.YuMePlugin_ShowAd(YuMeAdBlockType.PREROLL);
            print("Survey page shown: " + showSurvey());
            startVideo();
            plugin.YuMePlugin_StopAd();
            shadowOf(Looper.getMainLooper()).idle();
            print("Survey requests: " + server.getSurveyRequests());

            plugin.YuMePlugin_ClearCache();
            plugin.YuMePlugin_ClearCookies();
            plugin.YuMePlugin_DeInit();

            showBanners();
            print("Playlist requests: " + server.getPlaylistRequests());
        } finally {
            server.stop();
        }
    }

    /** starts the stand-in ad server, the activity and its parent view for the ads */
    public void start() throws IOException {
        // A relative path, so the example runs from the project root.
        server = new AdServer(new File("stubs/com/calrefen/adserver"));
        server.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        parentView = new FrameLayout(activity);
        activity.setContentView(parentView);
    }

    /** the SDK's ad params: the ad server is the stand-in on this machine */
    public YuMeAdapterConfig config() {
        YuMeAdapterConfig config = new YuMeAdapterConfig();
        config.adParams = new YuMeAdParams();
        config.adParams.adServerUrl = server.getUrl();
        config.adParams.domainId = "standin-domain";
        config.adParams.videoTimeoutInterval = 5;
        return config;
    }

    public void waitForDownload() throws InterruptedException, YuMePluginException {
        // At most 100 waits of 50 ms, about 5 s. It returns without error when the download is not
        // complete, and the next print shows the status.
        for (int i = 0; i < 100 && plugin.YuMePlugin_GetDownloadStatus() != YuMeDownloadStatus.COMPLETED; i++) {
            Thread.sleep(50);
        }
    }

    /** the video view the plugin's player put in the parent view, prepared with a 2 s video */
    public VideoView startVideo() {
        VideoView video = find(parentView, VideoView.class);
        ShadowVideoView shadowVideo = shadowOf(video);
        print("Playing " + shadowVideo.getVideoPath());
        // Set before onPrepared so the player reads a 2 s duration. The shadow never prepares,
        // completes or moves on its own, so the listeners are called by hand with a null player.
        shadowVideo.setDuration(2000);
        shadowVideo.getOnPreparedListener().onPrepared(null);
        return video;
    }

    /** plays the video and the slates after it to their end */
    public void playToEnd() throws InterruptedException {
        playVideo();
        runSlates();
    }

    /** plays the video to its end: the player's timer reads the position as it goes */
    public void playVideo() throws InterruptedException {
        VideoView video = startVideo();
        // Positions 0, 250 … 2000: nine steps, each followed by a 300 ms tick.
        for (int position = 0; position <= 2000; position += 250) {
            video.seekTo(position);
            tick();
        }
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** lets the slates after the video run out: the player's timer reads the clock, which Robolectric moves on */
    public void runSlates() throws InterruptedException {
        // At most 20 s of looper time. It stops early once the parent view has no children.
        for (int i = 0; i < 20 && parentView.getChildCount() > 0; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            tick();
        }
    }

    /** waits for a tick of the player's timer and runs it */
    public void tick() throws InterruptedException {
        // The sleep is real time, not looper time. idle then runs whatever the tick posted.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void tap(View view) {
        // Only a down event at (1, 1) is sent, so a view that acts on up or click hears nothing.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
    }

    /** the survey page shows over the activity; the example waits until it is over and the ad plays */
    public String showSurvey() throws InterruptedException {
        // The survey lies in the activity's window, not in the parent view.
        WebView survey = findWebView((ViewGroup) activity.getWindow().getDecorView());
        pageLoaded(survey);
        // At most 50 ticks, about 15 s, until the player's video view appears.
        for (int i = 0; i < 50 && find(parentView, VideoView.class) == null; i++) {
            tick();
        }
        return shadowOf(survey).getLastLoadedUrl();
    }

    /** the first view of the type under the root */
    public static <T extends View> T find(View root, Class<T> type) {
        // Depth first: the root itself, then children in order.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T view = find(((ViewGroup) root).getChildAt(i), type);
            if (view != null) {
                return view;
            }
        }
        return null;
    }

    /** the views of the parent view: their types and places */
    static String describe(ViewGroup group) {
        List<String> views = new ArrayList<String>();
        for (int i = 0; i < group.getChildCount(); i++) {
            View view = group.getChildAt(i);
            // The cast holds only for children of a FrameLayout. A width or height of -1 is
            // MATCH_PARENT and -2 is WRAP_CONTENT.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
            views.add(view.getClass().getSimpleName() + (view instanceof ImageView ? " " + params.width + "x" + params.height + " gravity " + params.gravity : ""));
        }
        return views.toString();
    }

    /** rich media in the player: a VPAID ad, an MRAID ad that expands and plays a video, and an MRAID video */
    public void showRichMedia() throws Exception {
        // Turned back on after the midroll ran with the cache off.
        plugin.YuMePlugin_SetCacheEnabled(true);
        WebView vpaid = showRichMediaAd("vpaid_playlist");
        // Counts the events so far, so waitForEvent ignores an AD_COMPLETED from an earlier ad.
        int from = events.size();
        creativeSends(vpaid, "vpaid://initializeAd", "vpaid://AdLoaded", "vpaid://AdStarted", "vpaid://AdImpression",
                "vpaid://AdVideoFirstQuartile", "vpaid://AdVideoMidpoint", "vpaid://AdVideoThirdQuartile", "vpaid://AdVideoComplete",
                "vpaid://AdStopped");
        waitForEvent("AD_COMPLETED", from);

        WebView mraid = showRichMediaAd("mraid_playlist");
        from = events.size();
        creativeSends(mraid, "mraid://expand");
        // Uri.encode keeps the inner URL's ":", "/" and "?" from splitting the outer query.
        creativeSends(mraid, "mraid://playVideo?url=" + Uri.encode(server.getUrl() + "/media/ad.mp4"));
        // The video page is loaded into the dialog as data, not from a URL.
        print("MRAID video in the browser: " + shadowOf(findWebView((ViewGroup) ShadowDialog.getLatestDialog().getWindow().getDecorView())).getLastLoadDataWithBaseURL().data);
        ShadowDialog.getLatestDialog().dismiss();
        creativeSends(mraid, "mraid://close");
        waitForEvent("AD_COMPLETED", from);

        plugin.YuMePluginPlayer_PlayMRAIDVideo(server.getUrl() + "/media/ad.mp4");
        playToEnd();
        YuMeAdParams params = plugin.YuMePlugin_GetAdParams();
        // Later requests carry no playlist choice.
        params.qsParams = null;
        plugin.YuMePlugin_ModifyAdParams(params);
        print("Beacons recorded by the ad server: " + server.getBeacons());
    }

    /** asks for the VAST playlist of the given name, prefetches and shows its rich media ad; its web view, loaded */
    public WebView showRichMediaAd(String playlist) throws Exception {
        YuMeAdParams params = plugin.YuMePlugin_GetAdParams();
        params.qsParams = "playlist=" + playlist;
        plugin.YuMePlugin_ModifyAdParams(params);
        plugin.YuMePlugin_InitAd(YuMeAdBlockType.PREROLL);
        waitForDownload();
        plugin.YuMePlugin_ShowAd(YuMeAdBlockType.PREROLL);
        WebView webView = findWebView(parentView);
        // A page loaded as data has no last URL, so its data is printed instead.
        print("Rich media page: " + (shadowOf(webView).getLastLoadedUrl() != null ? shadowOf(webView).getLastLoadedUrl() : shadowOf(webView).getLastLoadDataWithBaseURL().data));
        pageLoaded(webView);
        return webView;
    }

    /** banners: an image banner refreshed after its click, an MRAID banner that expands, an interstitial */
    public void showBanners() throws Exception {
        RelativeLayout bannerLayout = new RelativeLayout(activity);
        parentView.addView(bannerLayout);
        plugin.YuMePlugin_BannerInit(bannerView(bannerLayout, YuMeBannerType.INLINE), 1, this);
        handBanner("banner.xml");
        WebView image = findWebView(bannerLayout);
        pageLoaded(image);
        // The landing URL, sent as a navigation, is the click. Its page opens in a dialog.
        creativeSends(image, server.getUrl() + "/landing/banner");
        print("Can refresh the banner while its page shows: " + plugin.YuMePlugin_CanRefreshBannerAd());
        ShadowDialog.getLatestDialog().dismiss();
        // Once the landing page is closed, the refresh hands nextBanner, the MRAID banner found
        // next.
        shadowOf(Looper.getMainLooper()).idle();

        WebView mraid = findWebView(bannerLayout);
        pageLoaded(mraid);
        creativeSends(mraid, "mraid://expand");
        creativeSends(mraid, "mraid://open?url=" + Uri.encode(server.getUrl() + "/landing/mraid"));
        ShadowDialog.getLatestDialog().dismiss();
        creativeSends(mraid, "mraid://close");
        plugin.YuMePlugin_BannerDeInit();

        plugin.YuMePlugin_BannerInit(bannerView(bannerLayout, YuMeBannerType.INTERSTITIAL), 2, this);
        handBanner("banner.xml");
        pageLoaded(findWebView(bannerLayout));
        print("Interstitial shown: " + ShadowDialog.getLatestDialog().isShowing());
        // Back closes the interstitial's dialog.
        ShadowDialog.getLatestDialog().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        plugin.YuMePlugin_BannerDeInit();
        print("Beacons recorded by the ad server: " + server.getBeacons());
    }

    /** the publisher's banner view, 320 x 50 in its layout, up to 320 x 480 expanded */
    public YuMeAdView bannerView(RelativeLayout bannerLayout, YuMeBannerType type) {
        YuMeAdView adView = new YuMeAdView(activity);
        adView.eBannerType = type;
        adView.maxWidth = 320;
        adView.maxHeight = 480;
        bannerLayout.addView(adView, new RelativeLayout.LayoutParams(320, 50));
        return adView;
    }

    /** the SDK fetches a banner playlist from the ad server and hands it to the plugin */
    public void handBanner(String playlist) throws YuMePluginException {
        Object[] response = get(server.getUrl() + "/" + playlist, null);
        String body = (String) response[1];
        // Request ID 0. The length counts the string's characters, not its UTF-8 bytes, so "é"
        // counts 1.
        plugin.YuMePluginBSP_GetPlaylistComplete(0, (Integer) response[0], body, body != null ? body.length() : 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** the last web view in the view tree */
    public static WebView findWebView(ViewGroup group) {
        // Later children overwrite earlier ones, so the last match in child order wins.
        WebView found = null;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof WebView) {
                found = (WebView) child;
            } else if (child instanceof ViewGroup && findWebView((ViewGroup) child) != null) {
                found = findWebView((ViewGroup) child);
            }
        }
        return found;
    }

    /** Robolectric runs no page: the web view's client hears that its page is loaded */
    public void pageLoaded(WebView webView) {
        // A page loaded as data reports a null URL here.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, shadowOf(webView).getLastLoadedUrl());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** what the creative's script sends, as its bridge receives it: the urls its page asks for */
    public void creativeSends(WebView webView, String... urls) {
        WebViewClient client = shadowOf(webView).getWebViewClient();
        for (String url : urls) {
            // The return value is ignored. The looper is idled after each message, so its work is
            // done before the next.
            client.shouldOverrideUrlLoading(webView, url);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** waits until an event holding the text comes after the given count of events */
    public void waitForEvent(String text, int from) throws InterruptedException {
        // At most 100 waits of 50 ms, about 5 s, and it returns silently if no such event arrives.
        // from must not exceed the list's size.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            synchronized (events) {
                for (String event : events.subList(from, events.size())) {
                    if (event.contains(text)) {
                        return;
                    }
                }
            }
            Thread.sleep(50);
        }
    }

    void print(String line) {
        System.out.println("[YuMe example] " + line);
    }

    /** GET over HTTP, or POST with a body, as the SDK does for the plugin; the status and the body */
    public static Object[] get(String url, String post) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // With a body the request becomes a POST.
            if (post != null) {
                connection.setDoOutput(true);
                connection.getOutputStream().write(post.getBytes(StandardCharsets.UTF_8));
            }
            int status = connection.getResponseCode();
            // For status 400 and up, getInputStream throws, so the error stream is read. That
            // stream may be null.
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (in != null) {
                in.transferTo(body);
                in.close();
            }
            return new Object[] {status, body.toString(StandardCharsets.UTF_8)};
        } catch (IOException e) {
            // Status 0 and a null body stand for no response. Callers then pass length 0.
            return new Object[] {0, null};
        }
    }

    @Override
    public Context YuMePluginAdapter_GetApplicationContext() {
        return activity.getApplicationContext();
    }

    @Override
    public Context YuMePluginAdapter_GetActivityContext() {
        return activity;
    }

    @Override
    public void YuMePluginAdapter_EventListener(YuMeAdBlockType adBlockType, YuMeAdEvent adEvent, YuMeAdStatus adStatus, String eventInfo) {
        // Read as "<block> <event> <status> [info]". waitForEvent matches substrings of this line.
        String event = adBlockType + " " + adEvent + " " + adStatus + (eventInfo != null ? " " + eventInfo : "");
        synchronized (events) {
            events.add(event);
        }
        print("Event: " + event);
    }

    @Override
    public void YuMePluginAdapter_GetPlaylist(int requestID, String url) {
        Object[] response = get(url, null);
        String body = (String) response[1];
        try {
            // The plugin's refusal is printed rather than thrown, so the example goes on.
            plugin.YuMePluginBSP_GetPlaylistComplete(requestID, (Integer) response[0], body, body != null ? body.length() : 0);
        } catch (YuMePluginException e) {
            print("Playlist refused: " + e.getMessage());
        }
    }

    @Override
    public void YuMePluginAdapter_SendTracker(int requestID, String url) {
        Object[] response = get(url, null);
        try {
            plugin.YuMePluginBSP_SendTrackerComplete(requestID, (Integer) response[0]);
        } catch (YuMePluginException e) {
            print("Tracker refused: " + e.getMessage());
        }
    }

    @Override
    public void YuMePluginAdapter_GetSurveyPlaylist(int requestID, String url, String body) {
        Object[] response = get(url, body);
        String playlist = (String) response[1];
        try {
            plugin.YuMePluginBSP_GetSurveyPlaylistComplete(requestID, (Integer) response[0], playlist, playlist != null ? playlist.length() : 0);
        } catch (YuMePluginException e) {
            print("Survey playlist refused: " + e.getMessage());
        }
    }

    @Override
    public void YuMePluginAdapter_RefreshBanner() {
        print("Banner refresh asked: " + nextBanner);
        try {
            handBanner(nextBanner);
        } catch (YuMePluginException e) {
            print("Banner refused: " + e.getMessage());
        }
    }

    @Override
    public void YuMePluginAdapter_GetRichMediaPlaylist(int requestID, String url) {
        Object[] response = get(url, null);
        String body = (String) response[1];
        try {
            plugin.YuMePluginBSP_GetRichMediaPlaylistComplete(requestID, (Integer) response[0], body, body != null ? body.length() : 0);
        } catch (YuMePluginException e) {
            print("Rich media content refused: " + e.getMessage());
        }
    }
}
