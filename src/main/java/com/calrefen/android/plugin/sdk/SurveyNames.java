package com.calrefen.android.plugin.sdk;

enum SurveyNames
{
	PRE_AD, POST_AD
}
