/*
 * Keeps one static map from ad id to that ad's macros, guarded by synchronized methods. addMacro
 * overwrites the earlier value of a name for the same ad. apply returns the url unchanged when it
 * is null or the ad has no macros.
 */
package com.calrefen.android.plugin.sdk;

import java.util.HashMap;
import java.util.Map;

/**
 * Macros that an ad's YuMe extension declares, by ad id; tracker urls get them replaced ([NAME] -> value).
 */
final class MacroStore
{
	private static HashMap<String, HashMap<String, String>> macros = new HashMap<String, HashMap<String, String>>();

	static synchronized void addMacro( String name, String value, String adId )
	{
		HashMap<String, String> adMacros = macros.get( adId );
		if ( adMacros == null )
		{
			adMacros = new HashMap<String, String>();
			macros.put( adId, adMacros );
		}
		adMacros.put( name, value );
	}

	static synchronized String apply( String url, String adId )
	{
		HashMap<String, String> adMacros = macros.get( adId );
		if ( url == null || adMacros == null )
			return url;

		for ( Map.Entry<String, String> macro : adMacros.entrySet() )
			url = url.replace( "[" + macro.getKey() + "]", macro.getValue() );
		return url;
	}
}
