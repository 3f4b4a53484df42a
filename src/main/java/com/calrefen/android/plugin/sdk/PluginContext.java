/*
 * Holds the plugin's shared state and the helper objects that each get this context, and routes
 * the public plugin calls into them. init must succeed before ads play: it checks the ad server
 * url, copies the caching and prefetch flags from the params and starts the player and survey
 * handler. Ads go from adManager.requestPlaylist into adManager.item. showAd or playAd checks that
 * an item is ready for the same block, then playCurrentAd builds a YuMeAdInfo, moves the item to
 * playingItem and either starts the pre-ad survey or hands the info to the player. With a survey,
 * playback waits until onPreAdSurveyCompleted posts startPlayer to the main looper.
 */
package com.calrefen.android.plugin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.CookieManager;
import android.widget.FrameLayout;

import com.calrefen.android.plugin.player.YuMePlayerInterfaceImpl;
import com.calrefen.android.sdk.YuMeAdBlockType;
import com.calrefen.android.sdk.YuMeAdData;
import com.calrefen.android.sdk.YuMeAdEvent;
import com.calrefen.android.sdk.YuMeAdParams;
import com.calrefen.android.sdk.YuMeAdSlotType;
import com.calrefen.android.sdk.YuMeAdStatus;
import com.calrefen.android.sdk.YuMeAdapterConfig;
import com.calrefen.android.sdk.YuMeDownloadStatus;
import com.calrefen.android.sdk.YuMeEventType;
import com.calrefen.android.sdk.YuMePlayerException;
import com.calrefen.android.sdk.YuMeVideoPlayerInterface;
import com.calrefen.android.sdk.banner.YuMeAdView;
import com.calrefen.android.survey.YuMeSurveyImpl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The plugin's internal SDK behind YuMePluginInterfaceImpl: it keeps the ad params, asks the SDK for
 * playlists, prefetches and caches the ads, hands them to the player and reports their events.
 */
final class PluginContext
{
	PluginLogger logger = PluginLogger.getInstance();

	private YuMePluginInterfaceImpl pluginInterface;

	/**
	 * Set true by init or initBanner, false by deInit or deInitBanner.
	 */
	boolean initialized = false;
	YuMeAdParams adParams;
	YuMeAdSlotType adSlotType = YuMeAdSlotType.ROLL;
	/**
	 * Both flags are replaced from adParams by init and modifyAdParams; the setters can change
	 * them afterwards.
	 */
	boolean cacheEnabled = true;
	boolean autoPrefetch = false;
	boolean controlBarToggle = false;
	FrameLayout parentView;

	/** the SDK's video player; usingSdkPlayer when the SDK handed it at init, else the publisher may set it */
	YuMeVideoPlayerInterface videoPlayer;
	boolean usingSdkPlayer = false;
	MRAIDVideoPlayer mraidVideoPlayer;

	Context bannerContext;
	YuMeBannerHandlerInterface bannerController;

	YuMeSurveyInterface surveyHandler;
	MediaTypes mediaTypes = new MediaTypes();
	/**
	 * Gets the media file url of each ad that playCurrentAd hands off, even if playback then
	 * fails; no method here removes entries.
	 */
	private List<String> excludeAdList = new ArrayList<String>();
	/**
	 * Shared by every request id this context gives out, so ids stay unique across trackers, rich
	 * media and other requests.
	 */
	private int requestCounter = 0;

	AdState state = new AdState();
	AdapterHolder adapterHolder;
	/**
	 * Each helper gets this context while the fields are still being initialized, before the
	 * constructor body sets pluginInterface and adapterHolder; EventNotifier and TrackingSender
	 * only store the reference and read the fields later.
	 */
	EventNotifier eventNotifier = new EventNotifier( this );
	TrackingSender trackingSender = new TrackingSender( this );
	BSPHandler bspHandler = new BSPHandler( this );
	PlayerHandler playerHandler = new PlayerHandler( this );
	AdManager adManager = new AdManager( this );
	UserAgentProvider userAgentProvider = new UserAgentProvider( this );
	RichMediaLoader richMediaLoader = new RichMediaLoader( this );
	/**
	 * Created by init; deInit checks it for null before deinitializing it.
	 */
	YuMePlayerInterfaceImpl playerInterface;
	SlateController slateController = new SlateController( this );

	/** the ad's surveys: the request's body, the tracker of their start and the listener of their end */
	SurveyManager surveyManager = new SurveyManager( this );
	SurveyRequest surveyRequest;
	/**
	 * Field initializers run in declaration order, so these aliases pick up the trackingSender and
	 * playerHandler built above; moved higher, they would be null.
	 */
	TrackingSender surveyTracker = trackingSender;
	PlayerHandler surveyListener = playerHandler;
	/** the ad that plays when its pre-ad survey is over */
	YuMeAdInfo surveyedAdInfo;

	PluginContext( YuMePluginInterfaceImpl pluginInterface )
	{
		this.pluginInterface = pluginInterface;
		this.adapterHolder = new AdapterHolder( pluginInterface.adapterInterface );
	}

	final void init( YuMeAdapterConfig config ) throws YuMePluginException
	{
		// Throws before any field changes, so a failed init leaves the context as it was.
		if ( !YuMeStringUtil.isValid( config.adParams.adServerUrl ) )
			throw new YuMePluginException( "YuMePlugin_Init(): Invalid Ad Server Url." );

		adParams = config.adParams;
		cacheEnabled = adParams.bEnableCaching;
		autoPrefetch = adParams.bEnableAutoPrefetch;

		playerInterface = new YuMePlayerInterfaceImpl();
		playerInterface.YuMePlayer_Init( pluginInterface, adParams );
		surveyHandler = new YuMeSurveyImpl();
		surveyHandler.YuMeSurvey_Init( getApplicationContext(), pluginInterface );
		initialized = true;
	}

	final boolean initBanner( YuMeAdView adView, int bannerViewId )
	{
		// Switches the slot type and replaces adapterHolder; the banner handler gets parentView as
		// it stands at this call.
		adSlotType = YuMeAdSlotType.BANNER;
		bannerContext = adView.activity;
		adapterHolder = new AdapterHolder( pluginInterface.adapterInterface );
		bannerController = new YuMePluginBannerHandler( this, adView, parentView, bannerViewId );
		initialized = true;
		return true;
	}

	/** removes the banner ad of the banner view */
	final boolean deInitBanner()
	{
		( (YuMePluginBannerHandler) bannerController ).removeAd();
		bannerController = null;
		initialized = false;
		return true;
	}

	final void deInit()
	{
		autoPrefetch = false;
		adManager.abortDownload();
		surveyManager.reset();
		if ( playerInterface != null )
			playerInterface.YuMePlayer_DeInit();
		initialized = false;
	}

	final Context getApplicationContext()
	{
		return pluginInterface.getApplicationContextFromApp();
	}

	/**
	 * Synchronized so two threads never get the same id; pre-increment makes the first id 1, then
	 * 2, and so on.
	 */
	final synchronized int nextRequestId()
	{
		return ++requestCounter;
	}

	final void modifyAdParams( YuMeAdParams newAdParams ) throws YuMePluginException
	{
		if ( newAdParams == null || !YuMeStringUtil.isValid( newAdParams.adServerUrl ) )
			throw new YuMePluginException( "YuMePlugin_ModifyAdParams(): Invalid Ad Params object." );

		adParams = newAdParams;
		cacheEnabled = adParams.bEnableCaching;
		autoPrefetch = adParams.bEnableAutoPrefetch;
		// Also stores the params in the player class's static sdkParams, which init does not do
		// here.
		YuMePlayerInterfaceImpl.sdkParams = adParams;
	}

	final YuMeAdParams getAdParams()
	{
		return adParams;
	}

	final void setParentView( FrameLayout parentView )
	{
		this.parentView = parentView;
	}

	final void setVideoPlayerHandle( YuMeVideoPlayerInterface videoPlayer )
	{
		this.videoPlayer = videoPlayer;
	}

	/** asks for the ad of the block and prefetches it */
	final void initAd( YuMeAdBlockType adBlockType )
	{
		adManager.requestPlaylist( adBlockType, false );
	}

	/** asks for the ad of the block and plays it as soon as it comes (streaming) */
	final void startAd( YuMeAdData adData )
	{
		adManager.requestPlaylist( adData.adBlockType, true );
	}

	/** plays the prefetched ad of the block */
	final void showAd( YuMeAdBlockType adBlockType ) throws YuMePluginException
	{
		// Needs an available ad for the block last requested: after initAd(A), showAd(B) throws
		// even if A's ad is ready.
		if ( !isAdAvailable() || adBlockType != adManager.adBlockType )
			throw new YuMePluginException( "YuMePlugin_ShowAd(): No Ad available for the Ad Block: " + adBlockType );
		playCurrentAd();
	}

	/** plays the fetched ad of the block, from the cache or streamed */
	final void playAd( YuMeAdBlockType adBlockType ) throws YuMePluginException
	{
		// Only needs adManager.item to be set, whether it was cached or is to be streamed.
		if ( !isStreamingAdAvailableForPlaying() || adBlockType != adManager.adBlockType )
			throw new YuMePluginException( "YuMePlugin_PlayAd(): No Ad fetched for the Ad Block: " + adBlockType );
		playCurrentAd();
	}

	/** hands the current ad to the player, in the parent view */
	final void playCurrentAd()
	{
		BannerPlaylistItem item = adManager.item;
		// Returns before adManager.item is cleared, so the same ad can be shown again once a
		// parent view is set.
		if ( parentView == null )
		{
			logger.error( "Can't play the Ad: no Parent View set." );
			eventNotifier.notifyEvent( YuMeAdEvent.AD_COMPLETED, YuMeAdStatus.PLAYBACK_FAILED, "No Parent View." );
			return;
		}

		YuMeAdInfo adInfo = new YuMeAdInfo();
		// A cached file takes precedence over the media file's url.
		adInfo.baseAssetUrl = item.cachedPath != null ? item.cachedPath : item.mediaFile.getUrl();
		// Without settings or tracking the duration stays 0 and the click-through null.
		if ( item.creative.settings != null )
			adInfo.baseAssetDuration = item.creative.settings.getDuration();
		if ( item.creative.tracking != null )
			adInfo.clickThroughUrl = item.creative.tracking.getClickThrough();
		adInfo.adCreativeData = item.settings.getData();
		adInfo.displayPlacementType = item.mediaFile.getDisplayPlacementType();
		// load must run before getImageInfos, which reads what load prepared.
		slateController.load( item );
		adInfo.images = slateController.getImageInfos();
		if ( item.isVpaid || item.isMraid )
		{
			adInfo.baseAssetRichMediaContent = item.cachedPath != null ? "file://" + item.cachedPath : item.mediaFile.getUrl();
			adInfo.apiFramework = item.mediaFile.getApiFramework();
		}

		// Once the item moves to playingItem, isStreamingAdAvailableForPlaying is false, so a
		// second playAd throws until a new ad is fetched; trackers and isSurveySupported then read
		// playingItem.
		adManager.item = null;
		adManager.playingItem = item;
		excludeAdList.add( item.mediaFile.getUrl() );
		// Kept whether or not a survey starts, so onPreAdSurveyCompleted can play it later.
		surveyedAdInfo = adInfo;
		if ( !startSurvey( item, SurveyNames.PRE_AD ) )
			startPlayer( adInfo );
	}

	/** hands the ad to the player, on the UI thread */
	final void startPlayer( YuMeAdInfo adInfo )
	{
		try
		{
			playerInterface.YuMePlayer_PlayAd( adInfo, parentView );
		}
		catch ( YuMePlayerException e )
		{
			logger.error( "Ad Playback Failed: " + e.getMessage() );
			// adManager.item is already null here, so the failed ad is dropped rather than
			// retried.
			adManager.playingItem = null;
			eventNotifier.notifyEvent( YuMeAdEvent.AD_COMPLETED, YuMeAdStatus.PLAYBACK_FAILED, e.getMessage() );
		}
	}

	/** the ad's survey at the position, if it has one: false if none starts */
	final boolean startSurvey( BannerPlaylistItem item, SurveyNames position )
	{
		// False for no item, no survey map or no survey at this position; otherwise the survey
		// manager's own result decides.
		if ( item == null || item.surveys == null || !item.surveys.containsKey( position ) )
			return false;
		// A new request body is built for each survey, from the current ad params and block type.
		surveyRequest = new SurveyRequest( this, item );
		surveyManager.setPlaylist( item );
		return surveyManager.startSurvey( position.name() );
	}

	/** the pre-ad survey is over: the ad plays, on the UI thread */
	final void onPreAdSurveyCompleted()
	{
		// startPlayer runs later on the main thread with surveyedAdInfo as it is then; a
		// playCurrentAd in between would replace it.
		new Handler( Looper.getMainLooper() ).post( new Runnable()
		{
			@Override
			public void run()
			{
				startPlayer( surveyedAdInfo );
			}
		} );
	}

	final void stopAd()
	{
		playerInterface.YuMePlayer_StopAd();
	}

	final void backKeyPressed()
	{
		stopAd();
	}

	final boolean isAdAvailable()
	{
		return adManager.isAdAvailable();
	}

	final boolean isStreamingAdAvailableForPlaying()
	{
		return adManager.item != null;
	}

	final void setCacheEnabled( boolean cacheEnabled )
	{
		this.cacheEnabled = cacheEnabled;
	}

	final boolean isCacheEnabled()
	{
		return cacheEnabled;
	}

	final void pauseDownload()
	{
		adManager.pauseDownload();
	}

	final void resumeDownload()
	{
		adManager.resumeDownload();
	}

	final void abortDownload()
	{
		adManager.abortDownload();
	}

	final YuMeDownloadStatus getDownloadStatus()
	{
		return adManager.getDownloadStatus();
	}

	final float getDownloadedPercentage()
	{
		return adManager.getDownloadedPercentage();
	}

	final void setAutoPrefetch( boolean autoPrefetch )
	{
		this.autoPrefetch = autoPrefetch;
	}

	final boolean isAutoPrefetchEnabled()
	{
		return autoPrefetch;
	}

	final void clearCache()
	{
		adManager.clearCache();
	}

	final void clearCookies()
	{
		// Removes every WebView cookie with no completion callback, then the survey module's
		// cookies if it was created.
		CookieManager.getInstance().removeAllCookies( null );
		if ( surveyHandler != null )
			surveyHandler.YuMeSurvey_ClearCookies();
	}

	final void setControlBarToggle( boolean controlBarToggle )
	{
		this.controlBarToggle = controlBarToggle;
	}

	final void handleEvent( YuMeEventType eventType )
	{
		playerInterface.YuMePlayer_HandleEvent( eventType );
	}

	final boolean isSurveySupported()
	{
		// Prefers the playing ad over the fetched one; true only with a survey handler and at
		// least one survey in that ad.
		BannerPlaylistItem item = adManager.playingItem != null ? adManager.playingItem : adManager.item;
		return surveyHandler != null && item != null && item.surveys != null && !item.surveys.isEmpty();
	}

	/** the media files of the ads played so far */
	final List<String> getExcludeAdList()
	{
		// Returns a copy, so callers can't change the list this context keeps.
		return new ArrayList<String>( excludeAdList );
	}

	final JSONObject getClientDataJSONObj()
	{
		return bspHandler.getClientDataJSONObj();
	}
}
