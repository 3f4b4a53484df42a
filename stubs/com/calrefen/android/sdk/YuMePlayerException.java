// Stand-in for the YuMe SDK's video player exception.
package com.calrefen.android.sdk;

public class YuMePlayerException extends Exception {
	public YuMePlayerException(String message) {
		super(message);
	}
}
