// Stand-in for the YuMe SDK's ad block type (the host that loads the plugin).
package com.calrefen.android.sdk;

public enum YuMeAdBlockType {
	NONE, PREROLL, MIDROLL, POSTROLL, BANNER
}
