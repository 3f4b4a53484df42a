// Stand-in for the YuMe SDK's ad data handed to YuMePlugin_StartAd.
package com.calrefen.android.sdk;

public class YuMeAdData {
	public YuMeAdBlockType adBlockType = YuMeAdBlockType.NONE;
}
