// Stand-in for the YuMe SDK's adapter configuration handed to YuMePlugin_Init.
package com.calrefen.android.sdk;

public class YuMeAdapterConfig {
	public YuMeAdParams adParams;
}
