package com.calrefen.android.plugin.sdk;

/**
 * The positions of an ad's surveys; their names (PRE_AD, POST_AD) name the surveys between the plugin and the survey module.
 */
enum SurveyNames
{
	/**
	 * Renaming a constant changes the name the survey module matches.
	 */
	PRE_AD, POST_AD;

	/** the survey an ad shows first: its start sends the ad's survey trackers */
	static final String firstSurvey = PRE_AD.name();
}
