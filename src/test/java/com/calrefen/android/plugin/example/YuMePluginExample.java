package com.calrefen.android.plugin.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;

/**
 * The plugin's example: it does the YuMe SDK's part and no more. It loads the plugin (YuMePluginInterfaceImpl),
 * answers its playlist and tracker requests over HTTP from the stand-in ad server, and prints the events,
 * statuses and beacons that come back. Robolectric plays no video: the video view is driven through its shadow.
 * Run: mvn -B -q test -Dtest=YuMePluginExample
 */
@RunWith(RobolectricTestRunner.class)
public class YuMePluginExample implements YuMePluginAdapterInterface {

    public final YuMePluginInterfaceImpl plugin = new YuMePluginInterfaceImpl();
    public final List<String> events = new ArrayList<String>();
    public AdServer server;
    public Activity activity;
    public FrameLayout parentView;

    @Test
    public void run() throws Exception {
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
            tap((View) parentView.getChildAt(parentView.getChildCount() - 1));
            print("Overlay tapped, click-through page: " + shadowOf(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), WebView.class)).getLastLoadedUrl());
            ShadowDialog.getLatestDialog().dismiss();
            runSlates();
            print("Beacons recorded by the ad server: " + server.getBeacons());
            print("Auto prefetch: download " + plugin.YuMePlugin_GetDownloadStatus());
            plugin.YuMePlugin_AbortDownload();
            print("Download " + plugin.YuMePlugin_GetDownloadStatus() + ", ad available: " + plugin.YuMePlugin_IsAdAvailable());
            plugin.YuMePlugin_SetAutoPrefetch(false);

            plugin.YuMePlugin_SetCacheEnabled(false);
            plugin.YuMePlugin_InitAd(YuMeAdBlockType.MIDROLL);
            print("Cache off: ad available: " + plugin.YuMePlugin_IsAdAvailable());
            plugin.YuMePlugin_PlayAd(YuMeAdBlockType.MIDROLL);
            startVideo();
            plugin.YuMePlugin_StopAd();

            YuMeAdData adData = new YuMeAdData();
            adData.adBlockType = YuMeAdBlockType.POSTROLL;
            plugin.YuMePlugin_StartAd(adData);
            startVideo();
            plugin.YuMePlugin_BackKeyPressed();
            shadowOf(Looper.getMainLooper()).idle();

            // The domain "survey" has an ad with a survey before it: the survey page shows, and when it is over the ad plays.
            YuMeAdParams surveyParams = config().adParams;
            surveyParams.domainId = "survey";
            plugin.YuMePlugin_ModifyAdParams(surveyParams);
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
            print("Playlist requests: " + server.getPlaylistRequests());
        } finally {
            server.stop();
        }
    }

    /** starts the stand-in ad server, the activity and its parent view for the ads */
    public void start() throws IOException {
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
        for (int i = 0; i < 100 && plugin.YuMePlugin_GetDownloadStatus() != YuMeDownloadStatus.COMPLETED; i++) {
            Thread.sleep(50);
        }
    }

    /** the video view the plugin's player put in the parent view, prepared with a 2 s video */
    public VideoView startVideo() {
        VideoView video = find(parentView, VideoView.class);
        ShadowVideoView shadowVideo = shadowOf(video);
        print("Playing " + shadowVideo.getVideoPath());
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
        for (int position = 0; position <= 2000; position += 250) {
            video.seekTo(position);
            tick();
        }
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** lets the slates after the video run out: the player's timer reads the clock, which Robolectric moves on */
    public void runSlates() throws InterruptedException {
        for (int i = 0; i < 20 && parentView.getChildCount() > 0; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            tick();
        }
    }

    /** waits for a tick of the player's timer and runs it */
    public void tick() throws InterruptedException {
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void tap(View view) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
    }

    /** the survey page shows over the activity; the example waits until it is over and the ad plays */
    public String showSurvey() throws InterruptedException {
        WebView survey = find(activity.getWindow().getDecorView(), WebView.class);
        shadowOf(survey).getWebViewClient().onPageFinished(survey, shadowOf(survey).getLastLoadedUrl());
        for (int i = 0; i < 50 && find(parentView, VideoView.class) == null; i++) {
            tick();
        }
        return shadowOf(survey).getLastLoadedUrl();
    }

    /** the first view of the type under the root */
    public static <T extends View> T find(View root, Class<T> type) {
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
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
            views.add(view.getClass().getSimpleName() + (view instanceof ImageView ? " " + params.width + "x" + params.height + " gravity " + params.gravity : ""));
        }
        return views.toString();
    }

    void print(String line) {
        System.out.println("[YuMe example] " + line);
    }

    /** GET over HTTP, or POST with a body, as the SDK does for the plugin; the status and the body */
    public static Object[] get(String url, String post) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            if (post != null) {
                connection.setDoOutput(true);
                connection.getOutputStream().write(post.getBytes(StandardCharsets.UTF_8));
            }
            int status = connection.getResponseCode();
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (in != null) {
                in.transferTo(body);
                in.close();
            }
            return new Object[] {status, body.toString(StandardCharsets.UTF_8)};
        } catch (IOException e) {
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
        print("Banner refresh asked.");
    }
}
