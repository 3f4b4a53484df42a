package com.calrefen.android.plugin.sdk;

/**
 * An asset of a slate: its url.
 */
final class AssetInfo
{
	private String url;

	AssetInfo( String url )
	{
		this.url = url;
	}

	final String getUrl()
	{
		return url;
	}
}
