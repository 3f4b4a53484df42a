package com.calrefen.android.plugin.sdk;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * What VastHandler reads and fills while it parses one VAST response.
 */
final class ParseContext
{
	PluginLogger logger = PluginLogger.getInstance();

	/** the plugin whose ad params (slot type, media types, survey handler) the parse follows */
	PluginContext pluginContext;

	/**
	 * This is true when AdManager parses for the cache: caching on and the ad not streamed.
	 */
	boolean prefetchMode;
	PrefetchConfig prefetchConfig;
	PrefetchConfig prefetchDefaults;
	boolean primaryResponse = true;

	BannerPlaylistItem playlistItem;
	int itemCounter, bannerCounter, elementCounter, wrapperCount;

	HashMap<Integer, Creative> creatives;
	ArrayList<Integer> creativeSequences;

	String errorUrl;
	int maxTrackers = -1, maxWrappers = -1, maxWrapperRetry = -1;
	int defaultMrcPercentage = 50, defaultMrcDurationSecs = 2;

	ParseContext( PluginContext pluginContext, boolean prefetchMode )
	{
		this.pluginContext = pluginContext;
		this.prefetchMode = prefetchMode;
	}

	/**
	 * Parses a VAST response into its playlist item and picks the linear creative to play
	 * (lowest sequence) and its first media file of a supported type.
	 * @throws VastParseException with the VAST error code when the response holds no playable ad
	 */
	final BannerPlaylistItem parse( String response ) throws VastParseException
	{
		VastHandler handler = new VastHandler( this );
		try
		{
			SAXParserFactory.newInstance().newSAXParser().parse( new InputSource( new StringReader( response ) ), handler );
		}
		catch ( VastParseException e )
		{
			// Rethrown as is, so the error code VastHandler chose survives the catch-all below.
			throw e;
		}
		catch ( SAXException e )
		{
			throw new VastParseException( VastParseException.XML_PARSING_ERROR, "VAST XML Parsing Error: " + e.getMessage() );
		}
		catch ( Exception e )
		{
			throw new VastParseException( VastParseException.XML_PARSING_ERROR, "VAST Parsing Error: " + e );
		}

		// A response without a VAST element is a schema error before it can count as holding no
		// ad.
		if ( !handler.vastSeen )
			throw new VastParseException( VastParseException.SCHEMA_ERROR, "No VAST element in the response." );
		if ( playlistItem == null || creativeSequences == null )
			throw new VastParseException( VastParseException.NO_AD, "No Linear Ad in the VAST response." );

		// Sorted ascending, so the lowest sequence plays. For example, sequences 3, 1, 2 pick
		// creative 1.
		Collections.sort( creativeSequences );
		playlistItem.creative = creatives.get( creativeSequences.get( 0 ) );
		playlistItem.mediaFile = playlistItem.creative.mediaFiles.getMediaFiles().get( 0 );
		logger.info( "VAST " + handler.vastVersion + " parsed, Ad Id: " + handler.adId + ", Media File: " + playlistItem.mediaFile.getUrl() );
		return playlistItem;
	}

	final void onSlatesStart()
	{
		// The counter restarts for each slates section.
		elementCounter = 0;
	}

	/**
	 * These always return false, so the limits from the response are never overridden.
	 */
	final boolean isMaxTrackersOverridden()
	{
		return false;
	}

	final boolean isMaxWrappersOverridden()
	{
		return false;
	}

	/**
	 * The ensure methods create a part on first use, so callers can fill it without a null check.
	 */
	static void ensureItemSettings( BannerPlaylistItem item )
	{
		if ( item.settings == null )
			item.settings = new PluginSettings();
	}

	static void ensureItemTracking( BannerPlaylistItem item )
	{
		if ( item.tracking == null )
			item.tracking = new Tracking();
	}

	static void ensureCreativeTracking( Creative creative )
	{
		if ( creative.tracking == null )
			creative.tracking = new Tracking();
	}

	static void ensureSlateTracking( Slate slate )
	{
		if ( slate != null && slate.tracking == null )
			slate.tracking = new Tracking();
	}

	static void ensureCreativeMediaFiles( Creative creative )
	{
		if ( creative.mediaFiles == null )
			creative.mediaFiles = new SlateSource();
	}
}
