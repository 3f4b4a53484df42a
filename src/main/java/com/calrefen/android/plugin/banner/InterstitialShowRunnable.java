/*
 * Wraps a request to show the given interstitial as a Runnable, so that showing it can be deferred
 * to whatever thread or queue runs this task.
 */
package com.calrefen.android.plugin.banner;

final class InterstitialShowRunnable implements Runnable {

	/*
	 * Ivars
	 */
	
	private YuMeAdWidgetInterstitial interstitial;

	/*
	 * Init.
	 */
	
    InterstitialShowRunnable(YuMeAdWidgetInterstitial interstitial) {
        this.interstitial = interstitial;
    }

    /*
     * Implementation
     */
    
    @Override
    public void run() {
        this.interstitial.showInterstitial();
    }
}
