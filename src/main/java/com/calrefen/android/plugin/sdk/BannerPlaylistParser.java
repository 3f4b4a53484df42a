/*
 * Works as a SAX handler. parse starts a fresh list and feeds the response through the SAX
 * callbacks, which build one BannerPlaylistItem per Banner element. Assets, trackers, the
 * click-through and ad parameters attach to the banner open at that moment. Element names are
 * matched case-insensitively. Afterwards each banner is marked with the prefetch flag and kept
 * only if the banner controller accepts it on both checks. The kept list, which may be empty, goes
 * to handleParsedBannerPlaylist. The parse state lives in fields, so one instance handles one
 * parse at a time.
 */
package com.calrefen.android.plugin.sdk;

import com.calrefen.android.sdk.YuMeAdBlockType;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Locale;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Parses a banner playlist into its banners and hands the banners that suit the banner view (placement,
 * required asset) to the banner handler; null when the playlist can't be parsed.
 * <pre>
 * &lt;BannerPlaylist&gt;&lt;Banner id=".." type="image|mraid|vpaid"&gt;
 *   &lt;Asset contentType=".." mimeType="mraid|vpaid" priority=".." placementType="inline|interstitial"&gt;
 *     &lt;PrimaryUrl/&gt;&lt;FallbackUrl/&gt;&lt;/Asset&gt;
 *   &lt;ClickThrough/&gt;&lt;Impression/&gt;&lt;Tracking event="click|expand|collapse|close|..."/&gt;&lt;AdParameters/&gt;
 * &lt;/Banner&gt;&lt;/BannerPlaylist&gt;
 * </pre>
 */
final class BannerPlaylistParser extends DefaultHandler
{
	private PluginContext context;

	private ArrayList<BannerPlaylistItem> banners;
	/**
	 * banner and asset are the elements currently open, and each is null outside its element.
	 */
	private BannerPlaylistItem banner;
	private BannerAsset asset;
	private String trackingEvent;
	/**
	 * Collects the current element's character data; SAX may deliver it in several chunks.
	 */
	private StringBuilder text = new StringBuilder();

	BannerPlaylistParser( PluginContext context )
	{
		this.context = context;
	}

	final void parse( String response, YuMeAdBlockType adBlockType, boolean prefetchMode )
	{
		banners = new ArrayList<BannerPlaylistItem>();
		try
		{
			SAXParserFactory.newInstance().newSAXParser().parse( new InputSource( new StringReader( response ) ), this );
		}
		catch ( Exception e )
		{
			context.logger.error( "Banner Playlist Parsing Error: " + e );
			context.state.status = AdResponseStatus.PARSE_FAILED;
			context.bannerController.handleParsedBannerPlaylist( null );
			return;
		}

		ArrayList<BannerPlaylistItem> playable = new ArrayList<BannerPlaylistItem>();
		for ( BannerPlaylistItem item : banners )
		{
			// The prefetch flag is set before the controller's checks, so those checks can see it.
			item.prefetched = prefetchMode;
			if ( context.bannerController.isValidPlaylistResponseReceived( item ) && context.bannerController.isRequiredBannerAssetPresent( item ) )
				playable.add( item );
		}
		context.logger.info( adBlockType + " Playlist parsed: " + banners.size() + " banners, " + playable.size() + " to show." );
		context.bannerController.handleParsedBannerPlaylist( playable );
	}

	@Override
	public void startElement( String uri, String localName, String qname, Attributes attributes )
	{
		// Clearing the text here means an element's value is only the text after its last child
		// opened.
		text.setLength( 0 );
		if ( qname.equalsIgnoreCase( "banner" ) )
		{
			banner = new BannerPlaylistItem();
			// Ids are 1-based in document order, so the third Banner gets id 3.
			banner.id = banners.size() + 1;
			banner.assets = new SlateSource();
			banner.tracking = new Tracking();
			banner.settings = new PluginSettings();
			banner.settings.setId( attributes.getValue( "id" ) );
			String type = attributes.getValue( "type" );
			// A missing or unknown type leaves all three flags false.
			banner.isImageAd = "image".equalsIgnoreCase( type );
			banner.isMraid = "mraid".equalsIgnoreCase( type );
			banner.isVpaid = "vpaid".equalsIgnoreCase( type );
			banners.add( banner );
		}
		else if ( qname.equalsIgnoreCase( "asset" ) && banner != null )
		{
			asset = new BannerAsset();
			asset.setContentType( attributes.getValue( "contentType" ) );
			asset.setMimeType( attributes.getValue( "mimeType" ) );
			asset.setDisplayPlacementType( attributes.getValue( "placementType" ) );
			// When the attribute is missing, String.valueOf(null) passes "null" to toInt. Any
			// negative result, such as -3, becomes 0.
			asset.setPriority( Math.max( 0, YuMeStringUtil.toInt( String.valueOf( attributes.getValue( "priority" ) ) ) ) );
			banner.assets.addMediaFile( asset );
		}
		else if ( qname.equalsIgnoreCase( "tracking" ) )
		{
			// The event is read at the start tag and used at the end tag. A Tracking element with
			// no event attribute sets it to null and is skipped.
			trackingEvent = attributes.getValue( "event" );
		}
	}

	@Override
	public void characters( char[] ch, int start, int length )
	{
		text.append( ch, start, length );
	}

	@Override
	public void endElement( String uri, String localName, String qname )
	{
		String value = text.toString().trim();
		text.setLength( 0 );
		// Elements outside a Banner are dropped.
		if ( banner == null )
			return;
		// A PrimaryUrl or FallbackUrl outside an Asset is dropped because asset is null there.
		if ( qname.equalsIgnoreCase( "primaryurl" ) && asset != null )
			asset.setPrimaryUrl( value );
		else if ( qname.equalsIgnoreCase( "fallbackurl" ) && asset != null )
			asset.setFallbackUrl( value );
		else if ( qname.equalsIgnoreCase( "asset" ) )
			asset = null;
		else if ( qname.equalsIgnoreCase( "clickthrough" ) )
			banner.tracking.setClickThrough( value );
		else if ( qname.equalsIgnoreCase( "impression" ) )
			banner.tracking.addTracker( TrackingEvent.IMPRESSION, value );
		else if ( qname.equalsIgnoreCase( "adparameters" ) )
			banner.settings.setData( value );
		else if ( qname.equalsIgnoreCase( "tracking" ) && trackingEvent != null )
		{
			try
			{
				// The event name is upper-cased with Locale.US, so "click" becomes CLICK. A name
				// with no matching TrackingEvent constant is logged and its tracker dropped.
				banner.tracking.addTracker( TrackingEvent.valueOf( trackingEvent.toUpperCase( Locale.US ) ), value );
			}
			catch ( IllegalArgumentException e )
			{
				context.logger.warn( "Unknown Banner Tracking Event: " + trackingEvent );
			}
		}
		else if ( qname.equalsIgnoreCase( "banner" ) )
			banner = null;
	}
}
