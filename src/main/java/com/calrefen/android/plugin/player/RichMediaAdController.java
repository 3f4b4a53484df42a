/*
 * Shows a rich-media (MRAID) ad widget inside the player's container and tracks a video base asset
 * with a one-second countdown. createAdView builds and attaches the widget and registers this
 * object for all five widget listener kinds. The widget callbacks then report progress steps (0,
 * 25, 50, 75, 100) through the play handler and forward expand, collapse, close and click events
 * to the plugin player. For a non-interstitial ad, a duration timer ends the ad by removing the
 * widget, and onAdRemoved schedules a delayed finish task and clears the shared references.
 * Separately, onVideoReady starts the countdown, which detects stalls or an unreported end and
 * finishes through finishAd.
 */
package com.calrefen.android.plugin.player;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.calrefen.android.plugin.banner.YuMeAdWidget;
import com.calrefen.android.plugin.banner.YuMeAdWidgetDelegate;
import com.calrefen.android.plugin.sdk.YuMeAdInfo;
import com.calrefen.android.plugin.sdk.YuMePlaybackStatus;
import com.calrefen.android.plugin.sdk.YuMePlayerEventType;
import com.calrefen.android.plugin.sdk.YuMePluginException;

import java.util.Map;
import java.util.Timer;

final class RichMediaAdController
  implements YuMeAdWidgetDelegate.ActivityListener, YuMeAdWidgetDelegate.FeatureSupportHandler, YuMeAdWidgetDelegate.InternalBrowserListener, YuMeAdWidgetDelegate.RequestListener, YuMeAdWidgetDelegate.RichMediaListener
{
  private static Logger logger = Logger.getInstance();
  private YuMeAdInfo adInfo = null;
  private Context activity = null;
  PlayController playController;
  private Context appContext = null;
  private Timer countdownTimer;
  /**
   * Number of countdown ticks since the countdown started; it is bumped on the timer thread and is
   * read as elapsed seconds because the interval is one second.
   */
  private volatile int countdownCount = 0;
  private int countdownIntervalSec = 1;
  /**
   * Fallback length, in seconds, of the duration timer when adInfo.baseAssetDuration is not
   * positive.
   */
  private int defaultDurationSec = 10;
  /**
   * Fallback stall threshold, in ticks, used when sdkParams.videoTimeoutInterval is zero or
   * negative.
   */
  private int defaultMinCount = 4;
  /**
   * Player-reported duration; onVideoReady changes it only when the player returns a positive
   * value.
   */
  private int duration;
  private Timer durationTimer = null;
  private FrameLayout container = null;
  private YuMeAdWidget adWidget = null;
  /**
   * Highest player position seen by the countdown, used for stall and end detection.
   */
  private int lastPosition = 0;
  /**
   * Set by an error, the close button or the elapsed duration; onAdRemoved then treats removal as
   * a finish, and browser dismissal may then remove the widget.
   */
  private boolean finished = false;
  /**
   * Records that the duration elapsed while the internal browser was open, so removal waits for
   * dismissal.
   */
  private boolean closePending = false;
  private boolean clicked = false;
  private int minCount;
  private PlayHandler playHandler;
  AdPlaybackState state;
  private int videoWidth = 0;
  private int videoHeight = 0;

  /**
   * The ad info and both contexts are only captured here; createAdView checks them, so a missing
   * value makes it return false rather than fail.
   */
  public RichMediaAdController(PlayHandler playHandler, PlayController playController, FrameLayout container)
  {
    this.playHandler = playHandler;
    this.playController = playController;
    this.container = container;
    this.adInfo = this.playHandler.getAdInfo();
    this.activity = PlayController.getActivity();
    this.appContext = PlayController.getContext();
  }

  /**
   * Returns false and attaches nothing when a context, the ad info, the container or the
   * rich-media content is missing. Interstitials take the full system display size in pixels, and
   * other ads fill their parent.
   */
  public final boolean createAdView()
  {
    if ((this.activity == null) || (this.appContext == null) || (this.adInfo == null) || (this.container == null) || (!UrlUtils.isNonEmpty(this.adInfo.baseAssetRichMediaContent)))
      return false;
    if ((this.adInfo.displayPlacementType != null) && (this.adInfo.displayPlacementType.equalsIgnoreCase("interstitial")))
    {
      this.adWidget = new YuMeAdWidget(this.activity, true);
      DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
      int widthPixels = displayMetrics.widthPixels;
      int heightPixels = displayMetrics.heightPixels;
      ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(widthPixels, heightPixels);
      this.adWidget.setLayoutParams(layoutParams);
    }
    else
    {
      this.adWidget = new YuMeAdWidget(this.activity);
      ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
      this.adWidget.setLayoutParams(layoutParams);
    }
    this.adWidget.setBackgroundColor(16711680);
    this.adWidget.setAdType("MRAID");
    this.adWidget.setRichMediaAdContent(this.adInfo.baseAssetRichMediaContent);
    this.adWidget.setShowCloseButton(true);
    // If the device query throws, the widget is told hardware acceleration is unsupported.
    boolean haSupported = false;
    try
    {
      haSupported = YuMePlayerInterfaceImpl.pluginPlayer.YuMePluginPlayer_IsHAAccelerationSupportedByDevice();
    }
    catch (YuMePluginException e)
    {
      e.printStackTrace();
    }
    this.adWidget.setHASupportedByDevice(haSupported);
    this.adWidget.setRequestListener(this);
    this.adWidget.setActivityListener(this);
    this.adWidget.setInternalBrowserListener(this);
    this.adWidget.setRichMediaListener(this);
    this.adWidget.setFeatureSupportHandler(this);
    // The widget is attached only after its content, flags and all listeners are set.
    this.container.addView(this.adWidget);
    return true;
  }

  /**
   * Nulling the field lets startDurationTimer create a new timer, because it only schedules when
   * the field is null.
   */
  private void cancelDurationTimer()
  {
    if (this.durationTimer != null)
    {
      this.durationTimer.cancel();
      this.durationTimer = null;
    }
  }

  /**
   * Drops the countdown timer reference without cancelling it, so callers stop the countdown
   * first. Widget flags and view references are left to onAdRemoved.
   */
  private void reset()
  {
    this.duration = 0;
    this.minCount = 0;
    this.state = AdPlaybackState.NONE;
    this.videoWidth = 0;
    this.videoHeight = 0;
    this.countdownTimer = null;
    this.countdownCount = 0;
    this.lastPosition = 0;
  }

  /**
   * Queries only while both dimensions are unset. If the call throws, the array stays at zero, so
   * the next tick retries.
   */
  private void fetchVideoResolution()
  {
    if ((this.videoWidth <= 0) && (this.videoHeight <= 0))
    {
      int[] resolution = new int[2];
      try
      {
        YuMePlayerInterfaceImpl.pluginPlayer.YuMePluginPlayer_GetVideoResolution(resolution);
      }
      catch (YuMePluginException e)
      {
        e.printStackTrace();
      }
      this.videoWidth = resolution[0];
      this.videoHeight = resolution[1];
      logger.info("Video Resolution received from Video Player(W x H): " + this.videoWidth + "x" + this.videoHeight);
    }
  }

  /**
   * Synchronized like start/stopCountdown, so a timeout and a detected end cannot interleave their
   * reset and report.
   */
  private synchronized void finishAd()
  {
    // reset() clears the state, so keep the outcome to report it
    AdPlaybackState finalState = this.state;
    stopCountdown();
    reset();
    if (finalState == AdPlaybackState.COMPLETED)
    {
      logger.info("Ad Video Played Successfully.");
      this.playHandler.reportProgress(100);
      PlayController.notifyPlaybackStatus(YuMePlaybackStatus.COMPLETED);
    }
    else if (finalState == AdPlaybackState.FAILED)
      PlayController.notifyPlaybackStatus(YuMePlaybackStatus.FAILED);
    else if (finalState == AdPlaybackState.TIMED_OUT)
      PlayController.notifyPlaybackStatus(YuMePlaybackStatus.TIMED_OUT);
    this.state = AdPlaybackState.NONE;
    this.playController.finishPlayback();
  }

  @Override
  public final void onAdClickThru(YuMeAdWidget widget)
  {
  }

  /**
   * The FAILED state makes onAdRemoved pick the failure finish task once the widget is removed.
   */
  @Override
  public final void onAdError(YuMeAdWidget widget, boolean timeout)
  {
    this.state = AdPlaybackState.FAILED;
    this.finished = true;
    cancelDurationTimer();
    this.adWidget.removeAd();
  }

  @Override
  public final void onAdImpression(YuMeAdWidget widget)
  {
    this.playHandler.reportProgress(0);
  }

  @Override
  public final void onAdPaused(YuMeAdWidget widget)
  {
  }

  /**
   * Picks one delayed finish task in priority order: interstitial or FAILED first, then finished
   * (which also reports 100), then clicked. When none holds, no task is scheduled. Example: a
   * banner whose duration elapsed has finished set, so it reports 100 and schedules
   * CompletedFinishTask after one second.
   */
  @Override
  public final void onAdRemoved(YuMeAdWidget widget)
  {
    if ((widget.isInterstitial()) || (this.state == AdPlaybackState.FAILED))
    {
      new Timer().schedule(new RemovedFailureFinishTask(this), 1000L);
    }
    else if (this.finished)
    {
      this.playHandler.reportProgress(100);
      new Timer().schedule(new CompletedFinishTask(this), 1000L);
    }
    else if (this.clicked)
    {
      new Timer().schedule(new InterruptedFinishTask(this), 1000L);
    }
    cancelDurationTimer();
    // The container is nulled below, so a repeated removal skips this step.
    if (this.container != null)
      this.container.removeView(this.adWidget);
    // After this clearing, createAdView returns false, so the controller does not build a second
    // widget.
    this.adWidget = null;
    this.durationTimer = null;
    this.container = null;
    this.adInfo = null;
    this.appContext = null;
    this.activity = null;
    this.finished = false;
    this.closePending = false;
    this.clicked = false;
  }

  @Override
  public final void onAdResume(YuMeAdWidget widget)
  {
  }

  @Override
  public final void onAdSkipped(YuMeAdWidget widget)
  {
  }

  @Override
  public final void onAdStopped(YuMeAdWidget widget)
  {
  }

  @Override
  public final void onAdUserAcceptInvitation(YuMeAdWidget widget)
  {
  }

  @Override
  public final void onAdUserClose(YuMeAdWidget widget)
  {
  }

  @Override
  public final void onAdVideoComplete(YuMeAdWidget widget)
  {
    this.playHandler.reportProgress(100);
  }

  @Override
  public final void onAdVideoFirstQuartile(YuMeAdWidget widget)
  {
    this.playHandler.reportProgress(25);
  }

  @Override
  public final void onAdVideoMidpoint(YuMeAdWidget widget)
  {
    this.playHandler.reportProgress(50);
  }

  @Override
  public final void onAdVideoStart(YuMeAdWidget widget)
  {
  }

  @Override
  public final void onAdVideoThirdQuartile(YuMeAdWidget widget)
  {
    this.playHandler.reportProgress(75);
  }

  @Override
  public final void onAdVolumeChange(YuMeAdWidget widget, boolean muted)
  {
  }

  /**
   * Marking finished makes the later removal count as completed rather than interrupted.
   */
  @Override
  public final void onCloseButtonClick(YuMeAdWidget widget)
  {
    try
    {
      YuMePlayerInterfaceImpl.pluginPlayer.YuMePluginPlayer_PlayerEventOccured(YuMePlayerEventType.CLOSE);
    }
    catch (YuMePluginException e)
    {
      e.printStackTrace();
    }
    this.finished = true;
  }

  @Override
  public final void onCollapsed(YuMeAdWidget widget)
  {
    try
    {
      YuMePlayerInterfaceImpl.pluginPlayer.YuMePluginPlayer_PlayerEventOccured(YuMePlayerEventType.COLLAPSE);
    }
    catch (YuMePluginException e)
    {
      e.printStackTrace();
    }
  }

  @Override
  public final void onDetachedFromWindow(YuMeAdWidget widget)
  {
  }

  @Override
  public final void onEventProcessed(YuMeAdWidget widget, String event)
  {
  }

  @Override
  public final void onExpanded(YuMeAdWidget widget)
  {
    try
    {
      YuMePlayerInterfaceImpl.pluginPlayer.YuMePluginPlayer_PlayerEventOccured(YuMePlayerEventType.EXPAND);
    }
    catch (YuMePluginException e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Reports failure and ends playback directly without going through finishAd, so the countdown
   * and state are left as they are.
   */
  @Override
  public final void onFailedToReceiveAd(YuMeAdWidget widget, Exception exception)
  {
    logger.error("MRAID : onFailedToReceiveAd Exception:" + exception);
    PlayController.notifyPlaybackStatus(YuMePlaybackStatus.FAILED);
    this.playController.finishPlayback();
  }

  /**
   * Completes a removal that onDurationElapsed deferred while the browser was open.
   */
  @Override
  public final void onInternalBrowserDismissed(YuMeAdWidget widget)
  {
    if ((this.closePending) && (this.finished))
      removeAdView();
  }

  @Override
  public final void onInternalBrowserPresented(YuMeAdWidget widget)
  {
  }

  @Override
  public final void onLeavingApplication(YuMeAdWidget widget)
  {
  }

  @Override
  public final boolean onOpenUrl(YuMeAdWidget widget, String url)
  {
    // Lets onAdRemoved schedule InterruptedFinishTask when the ad is removed before it finishes.
    this.clicked = true;
    try
    {
      YuMePlayerInterfaceImpl.pluginPlayer.YuMePluginPlayer_ClickEventOccured(this.playHandler.getClickEventInfo());
    }
    catch (YuMePluginException e)
    {
      e.printStackTrace();
    }
    return false;
  }

  @Override
  public final boolean onPlayVideo(YuMeAdWidget widget, String url)
  {
    return false;
  }

  @Override
  public final void onReceivedAd(YuMeAdWidget widget)
  {
    this.playHandler.reportProgress(0);
    // Interstitials get no duration timer; they end only when the widget is removed.
    if (!widget.isInterstitial())
      startDurationTimer();
  }

  @Override
  public final void onReceivedThirdPartyRequest(YuMeAdWidget widget, Map<String, String> headers, Map<String, String> params)
  {
  }

  @Override
  public final void onResized(YuMeAdWidget widget, Rect rect)
  {
  }

  /**
   * Every feature query and request from the widget below is answered with true.
   */
  @Override
  public final Boolean shouldSupportCalendar(YuMeAdWidget widget)
  {
    return true;
  }

  @Override
  public final Boolean shouldSupportPhone(YuMeAdWidget widget)
  {
    return true;
  }

  @Override
  public final Boolean shouldSupportSMS(YuMeAdWidget widget)
  {
    return true;
  }

  @Override
  public final Boolean shouldSupportStorePicture(YuMeAdWidget widget)
  {
    return true;
  }

  @Override
  public final boolean shouldAddCalendarEntry(YuMeAdWidget widget, String entry)
  {
    return true;
  }

  @Override
  public final boolean shouldStorePicture(YuMeAdWidget widget, String url)
  {
    return true;
  }

  /**
   * A non-positive player duration keeps the previous value, but the raw value is still passed to
   * SetBaseAssetDuration. Example: a videoTimeoutInterval of 0 gives minCount 4.
   */
  public final void onVideoReady()
  {
    logger.info("Ad Video ready for playing.");
    try
    {
      if (YuMePlayerInterfaceImpl.pluginPlayer != null)
      {
        int videoDuration = YuMePlayerInterfaceImpl.pluginPlayer.YuMePluginPlayer_GetDuration();
        if (videoDuration > 0)
          this.duration = videoDuration;
        YuMePlayerInterfaceImpl.pluginPlayer.YuMePluginPlayer_SetBaseAssetDuration(videoDuration);
        fetchVideoResolution();
      }
    }
    catch (YuMePluginException e)
    {
      e.printStackTrace();
    }
    this.minCount = YuMePlayerInterfaceImpl.sdkParams.videoTimeoutInterval;
    if (this.minCount <= 0)
      this.minCount = this.defaultMinCount;
    startCountdown();
    // The first tick runs immediately on the timer thread, so it may see the state before PLAYING
    // is set.
    this.state = AdPlaybackState.PLAYING;
  }

  /**
   * Stops the countdown before reset so that no tick runs against cleared fields, and reports
   * completion directly instead of through finishAd.
   */
  public final void onVideoCompleted()
  {
    stopCountdown();
    this.playHandler.reportProgress(100);
    PlayController.notifyPlaybackStatus(YuMePlaybackStatus.COMPLETED);
    this.playController.finishPlayback();
    reset();
  }

  /**
   * The null check prevents a second timer. The first tick fires at once, then every
   * countdownIntervalSec seconds.
   */
  private synchronized void startCountdown()
  {
    if (this.countdownTimer == null)
    {
      logger.info("Starting Video Countdown Timer...");
      int intervalMs = 1000 * this.countdownIntervalSec;
      this.countdownTimer = new Timer();
      this.countdownTimer.schedule(new CountdownTickTask(this), 0L, intervalMs);
    }
  }

  private synchronized void stopCountdown()
  {
    if (this.countdownTimer != null)
    {
      logger.info("Stopping Video Countdown Timer...");
      this.countdownTimer.cancel();
      this.countdownTimer = null;
    }
  }

  /**
   * Runs on the countdown timer thread; a null sdkParams stops the countdown without finishing.
   */
  final void onCountdownTick()
  {
    try
    {
      int position = 0;
      if (YuMePlayerInterfaceImpl.sdkParams == null)
      {
        stopCountdown();
      }
      else
      {
        fetchVideoResolution();
        this.countdownCount = (1 + this.countdownCount);
        try
        {
          if (YuMePlayerInterfaceImpl.pluginPlayer != null)
            position = YuMePlayerInterfaceImpl.pluginPlayer.YuMePluginPlayer_GetCurrentPosition();
        }
        catch (YuMePluginException e)
        {
          e.printStackTrace();
        }
        // Rounds to a percent and reports the quartile below it. Example: position 12 of duration
        // 30 gives 40, so 25 is reported.
        int percent = Math.round((float)position / this.duration * 100.0F);
        if (percent >= 75)
          this.playHandler.reportProgress(75);
        else if (percent >= 50)
          this.playHandler.reportProgress(50);
        else if (percent >= 25)
          this.playHandler.reportProgress(25);
        else
          this.playHandler.reportProgress(0);
        // the player position lags behind the elapsed ticks: playback has stalled
        int lag = this.countdownCount - position;
        // Example: with minCount 4 and a player stuck at 0, the fourth tick (about three seconds
        // in) gives lag 4, and the ad times out. A position lower than lastPosition skips this
        // check.
        if ((lag > 0) && (lag >= this.minCount) && (position >= this.lastPosition))
        {
          logger.info("AD VIDEO TIMED OUT: videoCountdownCount: " + this.countdownCount + ", currentPos: " + position);
          this.state = AdPlaybackState.TIMED_OUT;
          finishAd();
        }
        int roundedPosition = Math.round(position);
        if (roundedPosition > 0)
          this.playHandler.updatePosition(roundedPosition);
        // lastPosition only moves forward, so a seek back does not lower it.
        if (position >= this.lastPosition)
          this.lastPosition = position;
        // the position went back to zero after playing past the end: treat it as completed
        if ((this.lastPosition != 0) && (position == 0) && (this.countdownCount > 5 + this.duration))
        {
          stopCountdown();
          if (this.duration - this.lastPosition <= 1)
          {
            logger.info("Ad Video considered as COMPLETE as COMPLETED event not received from Video Player.");
            this.state = AdPlaybackState.COMPLETED;
            finishAd();
          }
        }
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Does nothing once onAdRemoved has cleared the widget.
   */
  final void removeAdView()
  {
    if (this.adWidget != null)
      this.adWidget.removeAd();
  }

  public final void updateLayout()
  {
    if (this.adWidget != null)
    {
      FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)this.adWidget.getLayoutParams();
      // In fullscreen the current parameters are applied again unchanged.
      if (!this.playHandler.isFullscreen())
      {
        layoutParams.width = this.playController.getPlayerWidth();
        layoutParams.height = this.playController.getPlayerHeight();
      }
      this.adWidget.setLayoutParams(layoutParams);
    }
  }

  /**
   * Defers removal while the internal browser is open; onInternalBrowserDismissed finishes it
   * later.
   */
  final void onDurationElapsed()
  {
    this.finished = true;
    if (this.adWidget.isInternalBrowserOpen())
      this.closePending = true;
    else
      removeAdView();
  }

  /**
   * Example: a baseAssetDuration of 15 schedules removal after 15000 ms; zero or less falls back
   * to 10000 ms. Only one duration timer exists at a time.
   */
  private synchronized void startDurationTimer()
  {
    if (this.durationTimer == null)
    {
      int delayMs = 1000 * this.defaultDurationSec;
      if (this.adInfo.baseAssetDuration > 0)
        delayMs = 1000 * this.adInfo.baseAssetDuration;
      this.durationTimer = new Timer();
      this.durationTimer.schedule(new DurationTimeoutTask(this), delayMs);
    }
  }
}
