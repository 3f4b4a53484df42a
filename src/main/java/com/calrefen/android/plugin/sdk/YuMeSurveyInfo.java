package com.calrefen.android.plugin.sdk;

/**
 * A survey that the survey module has ready to show.
 */
public class YuMeSurveyInfo
{
	public String surveyUrl;
	/** the name of the survey's position */
	public String surveyPos;
}
