package com.calrefen.android.plugin.sdk;

import android.webkit.WebSettings;

/**
 * The user agent of the device's web view, sent by the player with its requests.
 */
final class UserAgentProvider
{
	private PluginContext context;
	private String userAgent;

	UserAgentProvider( PluginContext context )
	{
		this.context = context;
	}

	final synchronized String getUserAgent()
	{
		if ( userAgent == null )
			userAgent = WebSettings.getDefaultUserAgent( context.getApplicationContext() );
		return userAgent;
	}
}
