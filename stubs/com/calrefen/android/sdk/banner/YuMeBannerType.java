// Stand-in for the YuMe SDK's banner type.
package com.calrefen.android.sdk.banner;

public enum YuMeBannerType {
	INLINE, INTERSTITIAL
}
