// Stand-in for the YuMe SDK's exception.
package com.calrefen.android.sdk;

public class YuMeException extends Exception {
	public YuMeException(String message) {
		super(message);
	}
}
