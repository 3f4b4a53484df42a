// Stand-in for the YuMe SDK's ad slot type.
package com.calrefen.android.sdk;

public enum YuMeAdSlotType {
	ROLL, BANNER
}
