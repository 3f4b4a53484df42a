package com.calrefen.android.plugin.sdk;

import android.net.Uri;

final class YuMeStringUtil
{
	/** true for a string that holds more than white space */
	static boolean isValid( String str )
	{
		return str != null && str.trim().length() > 0;
	}

	static boolean isNotEmpty( String str )
	{
		return str != null && str.length() > 0;
	}

	/** the integer in the string, -1 if it holds none */
	static int toInt( String str )
	{
		try
		{
			return Integer.parseInt( str.trim() );
		}
		catch ( NumberFormatException e )
		{
			return -1;
		}
	}

	static String getQueryParameter( String url, String name )
	{
		return isValid( url ) ? Uri.parse( url ).getQueryParameter( name ) : null;
	}
}
