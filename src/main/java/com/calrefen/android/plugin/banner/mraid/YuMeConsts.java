package com.calrefen.android.plugin.banner.mraid;

/**
 * MRAID values shared by the ad widget and its web views.
 */
public final class YuMeConsts {

	/** where the ad is placed: in the page (inline) or full screen (interstitial) */
	public enum PlacementType {
		Inline, Interstitial
	}

	/** the MRAID state of an ad's web view */
	public enum State {
		Loading, Default, Expanded, Hidden
	}
}
