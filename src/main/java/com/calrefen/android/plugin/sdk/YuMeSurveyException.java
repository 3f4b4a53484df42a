package com.calrefen.android.plugin.sdk;

/**
 * Thrown by the survey module (YuMeSurveyInterface) when it can't do what it is asked.
 */
public class YuMeSurveyException extends RuntimeException
{
	public YuMeSurveyException( String message )
	{
		super( message );
	}
}
