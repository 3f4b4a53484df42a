/*
 * Two outcomes, OK or ERROR, that a callback can report.
 */
package com.calrefen.android.plugin.sdk;

public enum YuMeCallbackStatus
{
	OK, ERROR
}
