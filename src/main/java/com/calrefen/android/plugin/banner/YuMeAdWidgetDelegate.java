package com.calrefen.android.plugin.banner;

import android.graphics.Rect;

public class YuMeAdWidgetDelegate {

    public interface RichMediaListener {
    	abstract void onAdError(YuMeAdWidget adWidget, boolean timeout);
    	abstract void onAdImpression(YuMeAdWidget adWidget);
    	abstract void onAdClickThru(YuMeAdWidget adWidget);
    	abstract void onAdUserAcceptInvitation(YuMeAdWidget adWidget);
    	abstract void onAdUserClose(YuMeAdWidget adWidget);
    	abstract void onAdVideoStart(YuMeAdWidget adWidget);
    	abstract void onAdVideoFirstQuartile(YuMeAdWidget adWidget);
    	abstract void onAdVideoMidpoint(YuMeAdWidget adWidget);
    	abstract void onAdVideoThirdQuartile(YuMeAdWidget adWidget);
    	abstract void onAdVideoComplete(YuMeAdWidget adWidget);
    	abstract void onAdStopped(YuMeAdWidget adWidget);
    	abstract void onAdPaused(YuMeAdWidget adWidget);
    	abstract void onAdResume(YuMeAdWidget adWidget);
    	abstract void onAdSkipped(YuMeAdWidget adWidget);
    	abstract void onAdVolumeChange(YuMeAdWidget adWidget, boolean muted);
    	abstract void onExpanded(YuMeAdWidget adWidget);
    	abstract void onCollapsed(YuMeAdWidget adWidget);
    	abstract void onResized(YuMeAdWidget adWidget, Rect frame);
    	abstract boolean onPlayVideo(YuMeAdWidget adWidget, String url);
    	abstract void onEventProcessed(YuMeAdWidget adWidget, String adSpotId);
    }
}
