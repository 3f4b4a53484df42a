package com.calrefen.android.plugin.sdk;

/**
 * Exception thrown by the plugin interfaces on an invalid call.
 */
public class YuMePluginException extends Exception
{
	public YuMePluginException( String message )
	{
		super( message );
	}
}
