/*
 * Contract for a host player used by the plugin SDK. Callers push player info, base-asset
 * duration, playback results, MRAID video urls and player, timeline, swipe, click, survey and
 * close events into it. They also query current position, duration, hardware-acceleration support,
 * user agent, resize handling, video resolution and Android contexts. Every method except the two
 * context getters declares YuMePluginException.
 */
package com.calrefen.android.plugin.sdk;

import android.content.Context;

public interface YuMePluginPlayerInterface
{
    public void YuMePluginPlayer_SetPlayerInfo(YuMePlayerInfo playerInfo) 
    throws YuMePluginException;

    public void YuMePluginPlayer_SetBaseAssetDuration(int milliseconds) 
    throws YuMePluginException;

    public void YuMePluginPlayer_PlayMRAIDVideo(String url) 
    throws YuMePluginException;

    public void YuMePluginPlayer_PlaybackFinished(YuMePlaybackStatus status, boolean tempFile) 
    throws YuMePluginException;

    public void YuMePluginPlayer_PlayerEventOccured(YuMePlayerEventType event)
    throws YuMePluginException;

    public void YuMePluginPlayer_TimelineEventOccured(YuMeTimelineEventType event, int position)
    throws YuMePluginException;

    public void YuMePluginPlayer_SwipeEventOccured(int directionFlag)
    throws YuMePluginException;

    public void YuMePluginPlayer_SetSurveyStatus(YuMeSurveyStatus status) 
    throws YuMePluginException;

    public void YuMePluginPlayer_TransitionEffectShown()
    throws YuMePluginException;

    public boolean YuMePluginPlayer_IsHAAccelerationSupportedByDevice()
    throws YuMePluginException;

    public int YuMePluginPlayer_GetCurrentPosition() 
    throws YuMePluginException;

    public int YuMePluginPlayer_GetDuration() 
    throws YuMePluginException;

    public void YuMePluginPlayer_ClickEventOccured(int directionFlag)
    throws YuMePluginException;

    /**
     * Unlike the rest, this accessor and the next declare no checked exception, so callers need no
     * try block for them.
     */
    public Context YuMePluginPlayer_GetActivityContext();

    public Context YuMePluginPlayer_GetApplicationContext();

    public void YuMePluginPlayer_UserActionViewClosed()
    throws YuMePluginException;

    public String YuMePluginPlayer_GetUserAgent()
    throws YuMePluginException;
    
    public YuMeCallbackStatus YuMePluginPlayer_HandleResizeEvent()
    throws YuMePluginException;
    
    /**
     * Returns a callback status rather than the resolution itself, and takes the caller-supplied
     * int array as its only argument.
     */
    public YuMeCallbackStatus YuMePluginPlayer_GetVideoResolution(int[] resolutionArray) 
    throws YuMePluginException;
}
