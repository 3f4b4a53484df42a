package com.calrefen.android.plugin.sdk;

import java.util.ArrayList;

/**
 * The media files of a creative or a slate.
 */
final class SlateSource
{
	private ArrayList<BannerAsset> mediaFiles = new ArrayList<BannerAsset>();

	final void addMediaFile( BannerAsset mediaFile )
	{
		mediaFiles.add( mediaFile );
	}

	final ArrayList<BannerAsset> getMediaFiles()
	{
		return mediaFiles;
	}
}
