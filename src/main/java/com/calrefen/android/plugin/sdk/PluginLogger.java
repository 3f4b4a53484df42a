package com.calrefen.android.plugin.sdk;

import android.util.Log;

/**
 * The plugin's log, written to the Android log under the tag "YuMePlugin".
 */
public final class PluginLogger
{
	private static final String TAG = "YuMePlugin";
	private static PluginLogger instance = new PluginLogger();

	public static PluginLogger getInstance()
	{
		return instance;
	}

	public void debug( String message ) { Log.d( TAG, message ); }
	public void info( String message ) { Log.i( TAG, message ); }
	public void warn( String message ) { Log.w( TAG, message ); }
	public void error( String message ) { Log.e( TAG, message ); }
}
