/*
 * A public enum of four constants, without fields or methods.
 */
package com.calrefen.android.plugin.sdk;

public enum YuMeSurveyStatus
{
	SURVEY_SHOWN, SURVEY_COMPLETE, SURVEY_ERROR, SURVEY_USER_EVENT
}
