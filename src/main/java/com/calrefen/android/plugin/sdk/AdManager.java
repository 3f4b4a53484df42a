package com.calrefen.android.plugin.sdk;

import android.net.Uri;

import com.calrefen.android.sdk.YuMeAdBlockType;
import com.calrefen.android.sdk.YuMeAdEvent;
import com.calrefen.android.sdk.YuMeAdStatus;
import com.calrefen.android.sdk.YuMeDownloadStatus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The ad of an ad block: its playlist request, the parsed playlist item, and the prefetch of its media file
 * into the cache (download status, percentage, pause, resume, abort).
 */
final class AdManager
{
	private PluginContext context;

	YuMeAdBlockType adBlockType = YuMeAdBlockType.NONE;
	/** the playlist request url of the last ad request */
	String requestUrl;
	/**
	 * -1 means no request is outstanding. Ids from nextRequestId start at 1, so -1 never matches a
	 * response.
	 */
	private int playlistRequestId = -1;
	private boolean playWhenReady;

	/** the ad ready to play, and the one playing */
	volatile BannerPlaylistItem item;
	volatile BannerPlaylistItem playingItem;

	private volatile YuMeDownloadStatus downloadStatus = YuMeDownloadStatus.NONE;
	private volatile long downloadedBytes, totalBytes;
	private boolean paused, aborted;

	AdManager( PluginContext context )
	{
		this.context = context;
	}

	/**
	 * Asks the SDK for the playlist of the ad block; its answer comes back through YuMePluginBSP_GetPlaylistComplete.
	 * @param play true to play the ad as soon as it is parsed (streamed), false to prefetch it
	 */
	final void requestPlaylist( YuMeAdBlockType adBlockType, boolean play )
	{
		// A new request first ends any download of the previous ad.
		abortDownload();
		this.adBlockType = adBlockType;
		this.playWhenReady = play;
		// Cleared so isAdAvailable is false until this request's playlist is parsed.
		this.item = null;
		context.state.status = AdResponseStatus.NONE;
		context.state.vastErrorCode = 0;

		// For example, a block named X gives the path segment dynamic_x_playlist.vast2xml,
		// followed by ?domain=<domainId>.
		Uri.Builder builder = Uri.parse( context.adParams.adServerUrl ).buildUpon()
			.appendPath( "dynamic_" + adBlockType.name().toLowerCase() + "_playlist.vast2xml" )
			.appendQueryParameter( "domain", context.adParams.domainId );
		requestUrl = builder.build().toString();
		// qsParams is appended as is, unencoded, after "&". This relies on the domain parameter
		// having already started the query.
		if ( YuMeStringUtil.isValid( context.adParams.qsParams ) )
			requestUrl += "&" + context.adParams.qsParams;

		playlistRequestId = context.nextRequestId();
		context.logger.info( "Requesting Playlist (Request Id: " + playlistRequestId + "): " + requestUrl );
		context.adapterHolder.adapter.YuMePluginAdapter_GetPlaylist( playlistRequestId, requestUrl );
	}

	final void onPlaylistComplete( int requestID, int status, String response )
	{
		// Only the latest request's answer counts. Answers to earlier requests are dropped.
		if ( requestID != playlistRequestId )
		{
			context.logger.warn( "Playlist Response for an old or unknown Request Id: " + requestID );
			return;
		}
		// Reset so a second response with the same id is dropped too.
		playlistRequestId = -1;

		if ( status != 200 || response == null )
		{
			context.state.status = AdResponseStatus.REQUEST_FAILED;
			notifyNotReady( YuMeAdStatus.REQUEST_FAILED, "Playlist Request Failed, Status: " + status );
			return;
		}

		// Prefetch mode is on only with the cache on and the ad not streamed.
		ParseContext parseContext = new ParseContext( context, context.cacheEnabled && !playWhenReady );
		try
		{
			item = parseContext.parse( response );
		}
		catch ( VastParseException e )
		{
			context.logger.error( "Invalid Playlist: " + e.getMessage() + " (VAST Error Code: " + e.errorCode + ")" );
			// NO_AD becomes CREATIVE_ABSENT; every other code becomes PARSE_FAILED.
			context.state.status = e.errorCode == VastParseException.NO_AD ? AdResponseStatus.CREATIVE_ABSENT : AdResponseStatus.PARSE_FAILED;
			context.state.vastErrorCode = e.errorCode;
			context.trackingSender.trackError( parseContext.errorUrl, e.errorCode );
			notifyNotReady( YuMeAdStatus.REQUEST_FAILED, Integer.toString( e.errorCode ) );
			return;
		}

		if ( playWhenReady )
			context.playCurrentAd();
		else if ( context.cacheEnabled )
			startDownload( item );
		else
			context.eventNotifier.notifyEvent( YuMeAdEvent.AD_READY_TO_PLAY, YuMeAdStatus.NONE, null );
	}

	private void notifyNotReady( YuMeAdStatus status, String info )
	{
		context.eventNotifier.notifyEvent( YuMeAdEvent.AD_NOT_READY, status, info );
		// A streamed request also gets AD_COMPLETED with PLAYBACK_FAILED, since a play was asked
		// for.
		if ( playWhenReady )
			context.eventNotifier.notifyEvent( YuMeAdEvent.AD_COMPLETED, YuMeAdStatus.PLAYBACK_FAILED, info );
	}

	final File getCacheDir()
	{
		return new File( context.getApplicationContext().getCacheDir(), "yume" );
	}

	/** downloads the media file of the item into the cache on a thread of its own */
	private void startDownload( final BannerPlaylistItem downloadItem )
	{
		// The state is reset under the lock before the thread starts, so a reader never sees the
		// old download's numbers with the new status.
		synchronized ( this )
		{
			paused = false;
			aborted = false;
			downloadedBytes = 0;
			// The playlist's size is the estimate until the server gives a positive
			// Content-Length.
			totalBytes = downloadItem.mediaFile.getSize();
			downloadStatus = YuMeDownloadStatus.IN_PROGRESS;
			// a replaced download that waits while paused wakes to see it is replaced
			notifyAll();
		}
		new Thread( new Runnable()
		{
			@Override
			public void run()
			{
				download( downloadItem );
			}
		}, "YuMePluginDownload" ).start();
	}

	private void download( BannerPlaylistItem downloadItem )
	{
		String url = downloadItem.mediaFile.getUrl();
		// For example, id 42 and a url ending in /clip.mp4 give 42_clip.mp4 in the cache's yume
		// folder, so a later download of the same ad writes the same file.
		File file = new File( getCacheDir(), downloadItem.settings.getId() + "_" + Uri.parse( url ).getLastPathSegment() );
		HttpURLConnection connection = null;
		try
		{
			getCacheDir().mkdirs();
			connection = (HttpURLConnection) new URL( url ).openConnection();
			// getContentLength is -1 when unknown, so the playlist's size is kept then.
			if ( connection.getContentLength() > 0 )
				totalBytes = connection.getContentLength();

			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream( file );
			try
			{
				byte[] buffer = new byte[1024];
				int count;
				while ( ( count = in.read( buffer ) ) != -1 )
				{
					// Checked for every chunk of up to 1024 bytes. A pause holds the chunk already
					// read until resume, abort or replacement.
					synchronized ( this )
					{
						// a later request's download replaces this one, and clears the abort flag for itself
						while ( paused && !aborted && downloadItem == item )
							wait();
						if ( aborted || downloadItem != item )
							break;
					}
					out.write( buffer, 0, count );
					downloadedBytes += count;
				}
			}
			finally
			{
				out.close();
				in.close();
			}
		}
		catch ( IOException | InterruptedException e )
		{
			context.logger.error( "Asset Download Failed: " + url + ": " + e );
			synchronized ( this )
			{
				// replaced: the later download keeps the file and the status
				if ( downloadItem != item )
					return;
			}
			// Only the current download's failure removes its file and reports AD_NOT_READY.
			file.delete();
			downloadStatus = YuMeDownloadStatus.FAILED;
			context.state.status = AdResponseStatus.CREATIVE_ABSENT;
			context.eventNotifier.notifyEvent( YuMeAdEvent.AD_NOT_READY, YuMeAdStatus.REQUEST_FAILED, "Asset Download Failed." );
			return;
		}
		finally
		{
			if ( connection != null )
				connection.disconnect();
		}

		synchronized ( this )
		{
			// replaced: the later download, maybe into the same file, keeps the file and the status
			if ( downloadItem != item )
				return;
			// An aborted download removes its partial file and reports nothing.
			if ( aborted )
			{
				file.delete();
				return;
			}
			// cachedPath is set only here, so it always points to a complete file.
			downloadItem.cachedPath = file.getAbsolutePath();
			downloadStatus = YuMeDownloadStatus.COMPLETED;
		}
		context.logger.info( "Asset Downloaded: " + url + " -> " + file );
		context.eventNotifier.notifyEvent( YuMeAdEvent.AD_READY_TO_PLAY, YuMeAdStatus.NONE, null );
	}

	final synchronized void pauseDownload()
	{
		// These three change state only from the statuses they name; otherwise they do nothing.
		if ( downloadStatus == YuMeDownloadStatus.IN_PROGRESS )
		{
			paused = true;
			downloadStatus = YuMeDownloadStatus.PAUSED;
		}
	}

	final synchronized void resumeDownload()
	{
		if ( downloadStatus == YuMeDownloadStatus.PAUSED )
		{
			paused = false;
			downloadStatus = YuMeDownloadStatus.IN_PROGRESS;
			notifyAll();
		}
	}

	final synchronized void abortDownload()
	{
		if ( downloadStatus == YuMeDownloadStatus.IN_PROGRESS || downloadStatus == YuMeDownloadStatus.PAUSED )
		{
			aborted = true;
			downloadStatus = YuMeDownloadStatus.ABORTED;
			// This wakes a paused download so it sees the abort.
			notifyAll();
		}
	}

	final YuMeDownloadStatus getDownloadStatus()
	{
		return downloadStatus;
	}

	final float getDownloadedPercentage()
	{
		long total = totalBytes;
		// For example, 512 of 2048 bytes gives 25. The result is capped at 100 when more arrives
		// than expected, and is 0 while the total is unknown.
		return total > 0 ? Math.min( 100f, downloadedBytes * 100f / total ) : 0;
	}

	/** removes the cached media files; the ad whose file is removed is no longer available */
	final void clearCache()
	{
		abortDownload();
		// listFiles returns null when the folder does not exist yet.
		File[] files = getCacheDir().listFiles();
		if ( files != null )
			for ( File file : files )
				file.delete();
		// Clearing cachedPath makes isAdAvailable false while the cache is on.
		BannerPlaylistItem current = item;
		if ( current != null && current.cachedPath != null )
		{
			current.cachedPath = null;
			downloadStatus = YuMeDownloadStatus.NONE;
		}
	}

	/** the url of the slate's first image media file (VastHandler keeps the supported types only), null if it has none */
	final String getImageUrl( SlateSource source, String slateId )
	{
		return getMediaUrl( source, slateId, "image/" );
	}

	/** the url of the slate's first video media file, null if it has none */
	final String getVideoUrl( SlateSource source, String slateId )
	{
		return getMediaUrl( source, slateId, "video/" );
	}

	/** in a multi-ad playlist the slate's video is chosen as for a single ad: it is streamed too */
	final String getMultiplayVideoUrl( SlateSource source, String slateId )
	{
		return getVideoUrl( source, slateId );
	}

	/**
	 * Returns the first media file, in list order, whose mime type starts with the prefix.
	 */
	private String getMediaUrl( SlateSource source, String slateId, String typePrefix )
	{
		if ( source != null )
			for ( BannerAsset mediaFile : source.getMediaFiles() )
				if ( mediaFile.getMimeType().startsWith( typePrefix ) )
				{
					context.logger.info( "Selected Media Url (Slate Id: " + slateId + "): " + mediaFile.getUrl() );
					return mediaFile.getUrl();
				}
		return null;
	}

	/** true when the ad is parsed and, with the cache on, its media file is in the cache */
	final boolean isAdAvailable()
	{
		BannerPlaylistItem current = item;
		// With the cache off, a parsed item is enough.
		return current != null && ( current.cachedPath != null || !context.cacheEnabled );
	}
}
