package com.calrefen.android.plugin.sdk;

import java.util.Arrays;
import java.util.List;

/**
 * The media types a VAST ad may use, and those the player plays.
 */
final class MediaTypes
{
	static final List<String> ALL = Arrays.asList( "video/mp4", "video/3gpp", "video/webm", "video/x-flv", "video/quicktime",
		"application/x-shockwave-flash", "image/jpeg", "image/png", "image/gif" );

	private List<String> supported = Arrays.asList( "video/mp4", "video/3gpp", "video/webm", "image/jpeg", "image/png", "image/gif" );

	final boolean isSupported( String mimeType )
	{
		return mimeType != null && supported.contains( mimeType.toLowerCase() );
	}

	final List<String> getSupported()
	{
		return supported;
	}
}
