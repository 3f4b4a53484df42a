/*
 * Provides the single entry point through which a host app and the internal SDK reach one
 * PluginContext, held in pluginInternal. Most public methods forward to that context after
 * checking that it exists and is initialized. One of the two YuMePlugin_Init overloads or
 * YuMePlugin_BannerInit must run first: each stores the adapter and builds a new PluginContext,
 * and YuMePlugin_DeInit drops it again. Two guard styles coexist here. Calls routed through
 * checkInitialized log and return a default such as null, false, 0, -1 or NONE, while the BSP,
 * player and survey callbacks let logAndThrow's YuMePluginException reach the caller. Android
 * contexts are fetched lazily from the adapter and cached in fields, and banner slots take theirs
 * from the banner context instead.
 */
package com.calrefen.android.plugin.sdk;

import android.content.Context;
import android.widget.FrameLayout;

import com.calrefen.android.plugin.player.Version;
import com.calrefen.android.sdk.YuMeAdBlockType;
import com.calrefen.android.sdk.YuMeAdData;
import com.calrefen.android.sdk.YuMeAdParams;
import com.calrefen.android.sdk.YuMeAdSlotType;
import com.calrefen.android.sdk.YuMeAdapterConfig;
import com.calrefen.android.sdk.YuMeDownloadStatus;
import com.calrefen.android.sdk.YuMeEventType;
import com.calrefen.android.sdk.YuMeException;
import com.calrefen.android.sdk.YuMePlayerException;
import com.calrefen.android.sdk.YuMeSDKVideoPlayerInterface;
import com.calrefen.android.sdk.YuMeVideoPlaybackStatus;
import com.calrefen.android.sdk.YuMeVideoPlayerInterface;
import com.calrefen.android.sdk.banner.YuMeAdView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * This is edge class that implements all the plugin interfaces defined in the package.<br>
 * All the Plugin interfaces are exposed by the SDK through this class.
 */
public class YuMePluginInterfaceImpl implements YuMePluginBSPInterface,
												YuMePluginInterface,
												YuMePluginPlayerInterface,
												YuMePluginSurveyInterface,
												YuMeSDKVideoPlayerInterface
{
	/** Instance of the Plugin Logger */
	private static PluginLogger log = PluginLogger.getInstance();
	
	/** Reference of the Application Context */
	Context applicationContext = null;
	/** Reference of the Activity Context */
	Context activityContext = null;
	
	/** Handle of the Publisher App Interface implementation */
	YuMePluginAdapterInterface adapterInterface = null;

	
	/** Instance of Internal Plugin SDK class */
	private PluginContext pluginInternal = null;
	
	
	/**
	 * Default constructor
	 */
	public YuMePluginInterfaceImpl()
	{
	}

	
	/**
	 * This method is used to initialize the YuMe SDK using the specific configuration.<br>
	 * 
	 */
	@Override
	public void YuMePlugin_Init( YuMeAdapterConfig config,	YuMePluginAdapterInterface adapter ) throws YuMePluginException
	{		
		// The Invoked line is logged before any validation, so it appears even when
		// initPluginInternal throws, while the Successful line below is then skipped.
		log.info("YuMePlugin_Init(): Invoked.");
		// All argument checks and PluginContext creation happen in initPluginInternal, and any
		// YuMePluginException it throws passes straight to the caller.
		initPluginInternal( config, adapter );
		log.info("YuMePlugin_Init(): Successful.");
	}
	
	
	/**
	 * Initializes the plugin to play ads through the given player interface. The player is checked
	 * before initPluginInternal, so a null player throws without replacing adapterInterface or
	 * creating a context. The SDK-player flag and the handle are assigned only after
	 * PluginContext.init has finished, so neither is set while init runs. A context set up this
	 * way rejects later YuMePlugin_SetVideoPlayerHandle calls, because that method throws while
	 * usingSdkPlayer is true.
	 */
	@Override
	public void YuMePlugin_Init( YuMeAdapterConfig config, YuMePluginAdapterInterface adapter, YuMeVideoPlayerInterface playerInterface ) throws YuMePluginException
	{
		log.info("YuMePlugin_Init(): Invoked.");

		if ( playerInterface == null )
			logAndThrow( "YuMePlugin_Init(): Invalid YuMeVideoPlayerInterface object." );
			
		initPluginInternal( config, adapter );
		// This is the only place in this class that sets usingSdkPlayer to true. A context built
		// by the two-argument Init or by BannerInit keeps whatever value PluginContext gives it.
		pluginInternal.usingSdkPlayer = true;
		pluginInternal.videoPlayer = playerInterface;
		log.info("YuMePlugin_Init(): Successful.");
	}
	

	/**
	* This method is used to modify the ad parameters for re-initializing the YuMe SDK
	*/
	@Override
	public void YuMePlugin_ModifyAdParams( YuMeAdParams adParams ) throws YuMePluginException
	{
		log.info("YuMePlugin_ModifyAdParams(): Invoked.");

		// checkInitialized never throws to its caller. When the plugin is not initialized, it logs
		// a warning and prints a stack trace, and this method then returns without touching the ad
		// params.
		if ( !checkInitialized("YuMePlugin_ModifyAdParams") )
			return;
		
		// The params object is forwarded without a null check here, so any validation of it
		// happens inside PluginContext.
		pluginInternal.modifyAdParams(adParams);
		log.info("YuMePlugin_ModifyAdParams(): Successful.");
	}

	
	/**
	 * It returns the existing Ad Parameters, which were used to initialize the plugin.<br>
	 * @return - A valid ad parameter object at success.<br>
	 * - null if any error occurs.<br>
	 * @throws YuMePluginException 
	 */
	@Override
	public YuMeAdParams YuMePlugin_GetAdParams() throws YuMePluginException
	{
		log.info("YuMePlugin_GetAdParams(): Invoked.");
		
		// Null is returned both when the plugin is not initialized and when the context itself
		// yields null, so a caller cannot tell these two cases apart from the result alone.
		if ( !checkInitialized("YuMePlugin_GetAdParams") )
			return null;
		
		YuMeAdParams adParams = pluginInternal.getAdParams();
		log.info("YuMePlugin_GetAdParams(): Successful.");
		return adParams;
	}


	/**
	 * This method is used to de-initialize an existing YuMe SDK instance and frees up all the occupied resources.
	 */
	@Override
	public void YuMePlugin_DeInit() throws YuMePluginException
	{
		log.info("YuMePlugin_DeInit(): Invoked.");

		if ( !checkInitialized("YuMePlugin_DeInit") )
			return;
		
		// deInit runs on the old context before the reference is dropped. Once pluginInternal is
		// null, every guard in this class treats the plugin as uninitialized, and a new Init is
		// allowed.
		pluginInternal.deInit();
		pluginInternal = null;
		// Clearing the cached activity context makes the next lookup ask the adapter again.
		// applicationContext stays cached and is still returned after a later Init.
		activityContext = null;
		
		log.info("YuMePlugin_DeInit(): Successful.");
	}


	/**
	 * This method is used to set the parent view in which pre_roll, and post_roll ad will be displayed.<br>
	 * @param parentView: view from the application in which pre-roll and post-roll has to be shown.
	 */
	@Override
	public void YuMePlugin_SetParentView( FrameLayout parentView ) throws YuMePluginException
	{
		log.info("YuMePlugin_SetParentView(): Invoked.");

		if ( !checkInitialized("YuMePlugin_SetParentView") )
			return;
		
		// The view is forwarded as given, so a null view reaches PluginContext unchanged.
		pluginInternal.setParentView( parentView );
		log.info("YuMePlugin_SetParentView(): Successful.");
	}

	
	/**
	 * This method is used to initialize specific ads with respective Ad Block value.<br>
	 * 
	 */
	@Override
	public void YuMePlugin_InitAd( YuMeAdBlockType adBlockType ) throws YuMePluginException
	{	
		log.info( "********** YuMePlugin_InitAd(): Invoked with AdBlock: " + adBlockType + " **********" );
		
		if ( !checkInitialized("YuMePlugin_InitAd") )
			return;
		
		// The block type is passed through unchanged, and it is logged above so the ad-block
		// lifecycle can be followed in the log by its banner lines.
		pluginInternal.initAd( adBlockType );
		log.info("YuMePlugin_InitAd(): Successful.");
	}
	
	
	/**
	 * This method is used to show the ad for the given ad block.
	 */
	@Override
	public void YuMePlugin_ShowAd( YuMeAdBlockType adBlockType ) throws YuMePluginException
	{
		log.info( "********** YuMePlugin_ShowAd(): Invoked with AdBlock: " + adBlockType + " **********" );
		
		if ( !checkInitialized("YuMePlugin_ShowAd") )
			return;
		
		// Showing an ad is delegated entirely to PluginContext, and this wrapper adds only the
		// initialization guard and the log lines.
		pluginInternal.showAd( adBlockType );
		log.info("YuMePlugin_ShowAd(): Successful.");
	}

	
	/**
	* This method is used to check if an ad is available.
	* @return True - if it is available.<br>
	* False - if it is not available.
	*/
	@Override
	public boolean YuMePlugin_IsAdAvailable() throws YuMePluginException
	{
		log.info("********** YuMePlugin_IsAdAvailable(): Invoked**********");
		
		if ( !checkInitialized("YuMePlugin_IsAdAvailable") )
			return false;
		
		// The result is only logged here: true is logged at info level and false at warn level,
		// and either value is returned unchanged.
		boolean retVal = pluginInternal.isAdAvailable();
		
		if ( retVal )
			log.info("YuMePlugin_IsAdAvailable(): Successful.");
		else
			log.warn("YuMePlugin_IsAdAvailable() returned False.");
		
		return retVal;
	}
	
	/**
	* This method is used to check if a streaming ad is available for playing.
	* @return True - if it is available.
	* False - if it is not available.
	*/
	public  boolean YuMePlugin_IsStreamingAdAvailableForPlaying() throws YuMePluginException 
	{
		log.info("********** YuMePlugin_IsStreamingAdAvailableForPlaying(): Invoked**********");
		// When the plugin is not initialized, false is returned, which is the same value as a real
		// "not available" answer.
		if ( !checkInitialized("YuMePlugin_IsStreamingAdAvailableForPlaying") )
			return false;
		
		boolean retVal = pluginInternal.isStreamingAdAvailableForPlaying();
		
		if ( retVal )
			log.info("YuMePlugin_IsStreamingAdAvailableForPlaying(): Successful.");
		else
			log.warn("YuMePlugin_IsStreamingAdAvailableForPlaying() returned False .");
		
		return retVal;
	}	


	/**
	 * This method is used to start an ad with the given ad data.<br>
	 * @param adData: YuMeAdData holding the ad details.
	 */
	@Override
	public void YuMePlugin_StartAd( YuMeAdData adData ) throws YuMePluginException
	{
		log.info( "********** YuMePlugin_StartAd(): Invoked with AdBlock: " + adData.adBlockType + " **********" );
		
		if ( !checkInitialized("YuMePlugin_StartAd") )
			return;
		
		// The whole YuMeAdData object goes to PluginContext, and this method reads only its
		// adBlockType, for the log line above.
		pluginInternal.startAd( adData );
		log.info("YuMePlugin_StartAd(): Successful.");
	}


	/**
	 * This method is used to start playing existing (fetched) video ad.
	 */
	@Override
	public void YuMePlugin_PlayAd( YuMeAdBlockType adBlockType ) throws YuMePluginException
	{
		log.info( "********** YuMePlugin_PlayAd(): Invoked with AdBlock: " + adBlockType + " **********" );
		
		if ( !checkInitialized("YuMePlugin_PlayAd") )
			return;
		
		// Playback of an already fetched ad is delegated for the given block type, and any
		// YuMePluginException from the context reaches the caller.
		pluginInternal.playAd( adBlockType );
		log.info("YuMePlugin_PlayAd(): Successful.");
	}
	
	
	/**
	 * This method is used to stop current ad playback.
	 */
	@Override
	public void YuMePlugin_StopAd() throws YuMePluginException
	{
		log.info("YuMePlugin_StopAd(): Invoked.");
		
		if ( !checkInitialized("YuMePlugin_StopAd") )
			return;
		
		// The stop request goes to the context with no argument, so whichever ad it is currently
		// handling is the one stopped.
		pluginInternal.stopAd();
		log.info("YuMePlugin_StopAd(): Successful.");
	}	
	
	
	/**
	 * This method is used to get the SDK version
	 * @return String containing SDK Version.
	 */
	@Override
	public String YuMePlugin_GetVersion()
	{
		// The version is read from the Version class in the player package. No initialization
		// check is made, so this works before Init and after DeInit.
		String sdkVersion = Version.getVersion();
		log.info( "YuMe Plugin SDK Version: " + sdkVersion );
		return sdkVersion;
	}
	
	
	/** 
	 * This method is used to notify YuMe SDK that "back button click" event has occurred.
	 */
	@Override
	public void YuMePlugin_BackKeyPressed()
	{
		log.info("YuMePlugin_BackKeyPressed(): Invoked.");
		
		if ( !checkInitialized("YuMePlugin_BackKeyPressed") )
			return;
		
		// The back press is handled only while the plugin is initialized. Before Init, the event
		// produces a logged warning and a printed stack trace and is otherwise ignored.
		pluginInternal.backKeyPressed();
		
		log.info("YuMePlugin_BackKeyPressed(): Successful.");		
	}
	

    /**
     * This function can be used to set Cache mode.
     * @param isCacheModeEnable - boolean value
     * <PRE>
     *         True   =  Enable cache mode
     *         False  =  Disable cache mode
     * </PRE>
     */
	@Override
	public void YuMePlugin_SetCacheEnabled(boolean isCacheModeEnable) throws YuMePluginException
	{	
		// Unlike most methods here, this setter writes no log line of its own on success. An
		// uninitialized call still leaves a warning through checkInitialized.
		if ( !checkInitialized("YuMePlugin_SetCacheEnabled") )
			return;
		
		pluginInternal.setCacheEnabled(isCacheModeEnable);
	}
	
	
	/**
     * This function can be used to get the status of Cache mode.
     * @return True - Cache mode enabled.
     * 		   False - Cache mode disabled.
     * 
     */
	@Override
	public boolean YuMePlugin_IsCacheEnabled() throws YuMePluginException
	{	
		// When the plugin is not initialized, false is returned, which is the same value reported
		// for a disabled cache.
		if ( !checkInitialized("YuMePlugin_IsCacheEnabled") )
			return false;
		
		return pluginInternal.isCacheEnabled();
	}
	
	
	/**
     * This function can be used to pause download.
     */
	@Override
	public void YuMePlugin_PauseDownload() throws YuMePluginException
	{	
		if ( !checkInitialized("YuMePlugin_PauseDownload") )
			return;
		
		// Pause, resume and abort share the same pattern: each is a guarded one-line forward to
		// the matching PluginContext method, with no argument and no log line of its own.
		pluginInternal.pauseDownload();
	}
	
	
	/**
     * This function can be used to resume download.
     */
	@Override
	public void YuMePlugin_ResumeDownload() throws YuMePluginException
	{	
		if ( !checkInitialized("YuMePlugin_ResumeDownload") )
			return;
		
		pluginInternal.resumeDownload();
	}

	
	/**
     * This function can be used to abort download.
     */
	@Override
	public void YuMePlugin_AbortDownload() throws YuMePluginException
	{
		if ( !checkInitialized("YuMePlugin_AbortDownload") )
			return;
		
		pluginInternal.abortDownload();
	}
	

	/**
     * This function can be used to get the download status.
     */
	@Override
	public YuMeDownloadStatus YuMePlugin_GetDownloadStatus() throws YuMePluginException
	{
		// An uninitialized plugin reports NONE instead of throwing, so callers must treat NONE as
		// possibly meaning "not initialized".
		if ( !checkInitialized("YuMePlugin_GetDownloadStatus") )
			return YuMeDownloadStatus.NONE;
		
		return pluginInternal.getDownloadStatus();
	}
	
	
	/**
     * <b>BandWidth:</b><br>
     * This function can be used to enable/disable auto prefetch feature.<br>
     * @param autoPrefetch - True= Enable auto prefetch feature.<br>
     * False= Disable auto prefetch feature.
     */
	@Override
	public void YuMePlugin_SetAutoPrefetch(boolean autoPrefetch) throws YuMePluginException
	{
		if ( !checkInitialized("YuMePlugin_SetAutoPrefetch") )
			return;
		
		// The flag is forwarded without logging, and an uninitialized call leaves the setting
		// untouched.
		pluginInternal.setAutoPrefetch(autoPrefetch);
	}
	
	
	/**
     * This function can be used to get the status of auto prefetch feature.
     * @return True  - Auto prefetch is enabled.
     *           False - Auto prefetch is disabled.
     */
	@Override
	public boolean YuMePlugin_IsAutoPrefetchEnabled() throws YuMePluginException
	{
		if ( !checkInitialized("YuMePlugin_IsAutoPrefetchEnabled") )
			return false;
		
		return pluginInternal.isAutoPrefetchEnabled();
	}

	
	/**
     * This function can be used to clear existing cache data.
     */
	@Override
	public void YuMePlugin_ClearCache() throws YuMePluginException
	{
		log.info("YuMePlugin_ClearCache(): Invoked.");
		
		if ( !checkInitialized("YuMePlugin_ClearCache") )
			return;
		
		// Cache clearing is wrapped in Invoked and Successful log lines, so a missing Successful
		// line shows that clearCache threw.
		pluginInternal.clearCache();
		log.info("YuMePlugin_ClearCache(): Successful.");
	}
	
	
	/**
     * This function can be used to get the download status in terms of % of bytes downloaded.
     * @return  Downloaded percentage in float
     */
	@Override
	public float YuMePlugin_GetDownloadedPercentage() throws YuMePluginException
	{
		// When the plugin is not initialized, 0 is returned, which cannot be told apart from a
		// real 0 percent reading.
		if ( !checkInitialized("YuMePlugin_GetDownloadedPercentage") )
			return 0;
		
		float downloadedPercentage = pluginInternal.getDownloadedPercentage();
		log.info("YuMePlugin_GetDownloadedPercentage(): Successful, Downloaded %: " + downloadedPercentage );
		return downloadedPercentage;
	}


	/**
	 * Forwards to PluginContext.clearCookies once the plugin is initialized, logging before and
	 * after the call. An uninitialized call logs through checkInitialized and returns without
	 * doing anything.
	 */
	@Override
	public void YuMePlugin_ClearCookies() throws YuMePluginException
	{
		log.info("YuMePlugin_ClearCookies(): Invoked.");
		
		if ( !checkInitialized("YuMePlugin_ClearCookies") )
			return;
		
		pluginInternal.clearCookies();
		log.info("YuMePlugin_ClearCookies(): Successful.");
	}
	
	
	/**
	 * Passes the control-bar toggle flag to PluginContext without any logging of its own, and the
	 * initialization guard behaves as in the other setters.
	 */
	@Override
	public void YuMePlugin_SetControlBarToggle(boolean controlBarToggle)
			throws YuMePluginException {
		
		if ( !checkInitialized("YuMePlugin_SetControlBarToggle") )
			return;
		
		pluginInternal.setControlBarToggle( controlBarToggle );
	}

	

	/********************************************************************************************************************************************************/
	// Element from plugin_player
	/********************************************************************************************************************************************************/

	/**
	 * This method can be used to set Video Player Handle to SDK.<br>
	 * Throws if the SDK is using its own player.
	 * @param videoPlayer	Video Player Handle object received from Publisher App.
	 * 
	 * @throws YuMePluginException
	 * 
	 */
	@Override
	public void YuMePlugin_SetVideoPlayerHandle( YuMeVideoPlayerInterface videoPlayer ) throws YuMePluginException
	{
		log.info("YuMePlugin_SetVideoPlayerHandle(): Invoked.");
		
		if ( !checkInitialized("YuMePlugin_SetVideoPlayerHandle") )
			return;
		
		// This check runs only after the initialization check, so a null handle on an
		// uninitialized plugin returns quietly instead of throwing.
		if ( videoPlayer == null )
			logAndThrow("YuMePlugin_SetVideoPlayerHandle(): Invalid Video Player Handle.");
		
		if (pluginInternal != null)
		{
			// The handle is accepted only when usingSdkPlayer is false, which is the case for
			// contexts not set up by the three-argument Init. Otherwise this throws, and the
			// Successful log line is skipped.
			if ( pluginInternal.usingSdkPlayer == false )
				pluginInternal.setVideoPlayerHandle( videoPlayer );
			else
				logAndThrow( "YuMePlugin_SetVideoPlayerHandle(): YuMe SDK is not using Publisher Player." );
		}
			
		log.info("YuMePlugin_SetVideoPlayerHandle(): Successful.");
	}
	

	/**
	 * This method is used to notify the appropriate event to YuMe SDK.<br>
	 * 
	 * @param eventType enum value of respective event.
	 * @throws YuMePluginException 
	 */
	@Override
	public void YuMePlugin_HandleEvent( YuMeEventType eventType ) throws YuMePluginException
	{
		// The event is logged at debug level, unlike most entry points here, which log at info.
		log.debug("YuMePlugin_HandleEvent(): Invoked, Event Type: " + eventType );
		
		if ( !checkInitialized("YuMePlugin_HandleEvent") )
			return;
		
		// The event type is forwarded without a null check, so PluginContext receives exactly what
		// the caller passed.
		pluginInternal.handleEvent( eventType );
	}
	
	
	/**
	 * This API can be used for getting list of MIME types supported/not supported<br>
	 * @param isWantedMimeTypes <br>
	 * 		True - if you want list of supported MIME types<br>
	 *      False - if you want list of MIME types that are <u>not</u> supported
	 * @return List of MIME types
	 */
	@Override
	public List<String> YuMePlugin_GetRequestedMimeTypes( boolean isWantedMimeTypes )
	{
		log.debug("YuMePlugin_GetRequestedMimeTypes(): Invoked");
		List<String> mimeTypes = null;

		if ( !checkInitialized("YuMePlugin_GetRequestedMimeTypes") )
			return null;
		
		if ( isWantedMimeTypes )
		{
			// The handler's list is returned directly, so it may be null, and any change the
			// caller makes to it affects the handler's list.
			mimeTypes = pluginInternal.playerHandler.getSupportedMimeTypes();
		}
		else
		{
			// A new list is filled here so that removeAll below leaves the handler's own lists
			// untouched. For example, if all types are [mp4, webm, 3gp] and the supported types
			// are [mp4], the result is [webm, 3gp].
			mimeTypes = new ArrayList<String>();
			
			mimeTypes.addAll( pluginInternal.playerHandler.getAllMimeTypes() );
			List<String> supportedMimeTypes = pluginInternal.playerHandler.getSupportedMimeTypes();
			
			// A null supported list means nothing is removed, so every known type is then reported
			// as not supported. removeAll drops every duplicate occurrence of a supported type,
			// not just the first.
			if ( supportedMimeTypes != null )
				mimeTypes.removeAll( supportedMimeTypes );
		}
		
		return mimeTypes;
	}


	/********************************************************************************************************************************************************/
	// Element from plugin_survey
	/********************************************************************************************************************************************************/

	/**
	 * <b>Survey:</b><br>
	 * This method should be used to determine if current video supports survey.<br>
	 * @return <code>True</code> if survey is supported for this video, <code>False</code> otherwise.
	 */
	@Override
	public boolean YuMePlugin_IsSurveySupported() throws YuMePluginException
	{
		log.info("YuMePlugin_IsSurveySupported(): Invoked.");
		
		// False is returned when the plugin is not initialized, which is indistinguishable from
		// "survey not supported".
		if ( !checkInitialized("YuMePlugin_IsSurveySupported") )
			return false;
		else
			return pluginInternal.isSurveySupported();
	}
	
	
	/**
	 * <b>Survey:</b><br>
	 * This method returns the list of ads to be excluded.<br>
	 * @return list of video URL's which needs to be excluded from VAST 
	 */
	@Override
	public List<String> YuMePlugin_GetExcludeAdList() throws YuMePluginException
	{
		log.info("YuMePlugin_GetExcludeAdList(): Invoked.");
		
		// Null is returned when the plugin is not initialized. Otherwise the context's list is
		// returned as is.
		if ( !checkInitialized("YuMePlugin_GetExcludeAdList") )
			return null;
		else
			return pluginInternal.getExcludeAdList();
	}

	
	/**
	 * Returns the client data JSON object held by PluginContext, or null when the plugin is not
	 * initialized. The guard only logs, which matches this method declaring no checked exception.
	 */
	@Override
	public JSONObject YuMePlugin_GetClientDataJSONObj()
	{
		log.info("YuMePlugin_GetClientDataJSONObj(): Invoked.");
		
		if ( !checkInitialized("YuMePlugin_GetClientDataJSONObj") )
			return null;
		else
			return pluginInternal.getClientDataJSONObj();
	}


	/**
	 * Reads vastErrorCode directly from the context's state object, and returns -1 when the plugin
	 * is not initialized.
	 */
	@Override
	public int YuMePlugin_GetVASTErrorCode()
	{
		if ( !checkInitialized("YuMePlugin_GetClientDataJSONObj") )
			return -1;
		else
			return pluginInternal.state.vastErrorCode;
	}


	/********************************************************************************************************************************************************/
	// Element from plugin_PluginBanner
	/********************************************************************************************************************************************************/
	//Banner ad
	@Override
	public boolean YuMePlugin_BannerInit (YuMeAdView bannerView, int bannerViewUniqueId, YuMePluginAdapterInterface appInterfaceHandle) throws YuMePluginException
	{
		boolean retStatus = false;
		
		log.info("YuMePlugin_BannerInit(): Invoked.");
		
		// The new adapter is stored and the cached activity context is cleared, so the next
		// context lookup goes to this adapter.
		adapterInterface = appInterfaceHandle;
		activityContext = null;
		
		// This throws only if a context already exists and is initialized. An existing context
		// that is not initialized is simply replaced below.
		if ( pluginInternal != null && pluginInternal.initialized == true )
		{
			logAndThrow( "YuMe Plugin is already Initialized." );
		}
		
		if ( bannerView == null )
		{
			logAndThrow( "YuMePlugin_BannerInit():Invalid Banner View handle." );
		}
		else
		{
			// The banner path creates its own PluginContext here instead of going through
			// initPluginInternal, and sets it up with initBanner rather than init.
			pluginInternal = new PluginContext( this );
			
			retStatus = pluginInternal.initBanner( bannerView, bannerViewUniqueId );
			
			// A false result is only logged. The new context stays in pluginInternal, and false is
			// returned to the caller.
			if( retStatus == false )
			{
				log.warn( "YuMePlugin_BannerInit(): Initialization Failed, Banner View: " + bannerView );
			}
			else
			{
				log.info("YuMePlugin_BannerInit(): Successful.");
			}
		}
		
		return retStatus;
	}
	
	//Banner ad
	@Override
	public boolean YuMePlugin_BannerDeInit() throws YuMePluginException {
		log.info( "YuMePlugin_BannerDeInit(): Invoked." );

		// The result of deInitBanner is returned as is. Unlike YuMePlugin_DeInit, this keeps the
		// pluginInternal reference and does not clear the cached activity context.
		if ( pluginInternal != null && pluginInternal.initialized == true )
			return pluginInternal.deInitBanner();
		
		logAndThrow( "YuMePlugin_BannerDeInit(): YuMe Plugin is not Initialized." );

		// This line is never reached because logAndThrow always throws, but the compiler cannot
		// see that, so it requires a return statement.
		return false;
	}

	/**
	 * Asks the banner controller whether a refresh is allowed. An initialized context that is not
	 * a banner slot, or that has no banner controller, falls through and returns false. An
	 * uninitialized plugin throws instead.
	 */
	@Override
	public boolean YuMePlugin_CanRefreshBannerAd() throws YuMePluginException {
	    boolean bannerRefreshPossible = false;
	    log.info( "YuMePlugin_CanRefreshBannerAd(): Invoked." );

	    log.debug("Banner Refresh : YuMePlugin_CanRefreshBannerAd Invoked (inside YuMePluginInterfaceImpl.java) ");

	    if(pluginInternal != null && pluginInternal.initialized ) {
			if (pluginInternal.adSlotType.equals(YuMeAdSlotType.BANNER)&&pluginInternal.bannerController != null) {
				pluginInternal.logger.debug("Banner Refresh : canRefreshBannerAd Invoked (inside YuMePluginInternal.java) ");
				// The controller's answer is returned immediately, and bannerRefreshPossible keeps
				// its false value on every other path.
				bannerRefreshPossible = pluginInternal.bannerController.canRefreshBannerAd();
		    	return bannerRefreshPossible;
	    	}
	    } else {
			log.debug("Banner Refresh : YuMePlugin_CanRefreshBannerAd Invoked (inside YuMePluginInterfaceImpl.java) inside throw");
	    	logAndThrow( "YuMePlugin_BannerDeInit(): YuMe Plugin is not Initialized." );
	    }

	    return bannerRefreshPossible;
	}
	
	/********************************************************************************************************************************************************/
	// Element from plugin_bsp
	/********************************************************************************************************************************************************/

	@Override
	public Context YuMePluginBSP_GetApplicationContext()
	{
		// For banner slots, the application context is derived from the banner's own context.
		// Every other slot, and a null pluginInternal, uses the adapter-provided cached context.
		// No initialization check is made here.
		if ( pluginInternal != null && pluginInternal.adSlotType.equals(YuMeAdSlotType.BANNER) )
			return pluginInternal.bannerContext.getApplicationContext();
		else
			return getApplicationContextFromApp();
	}
	
	/**
	 * Uses the same split as the application-context getter: banner slots return bannerContext
	 * itself, and everything else goes through getActivityContextFromApp and its cache.
	 */
	@Override
	public Context YuMePluginBSP_GetActivityContext()
	{
		if( pluginInternal != null && pluginInternal.adSlotType.equals(YuMeAdSlotType.BANNER))
			return pluginInternal.bannerContext;		
		else
			return getActivityContextFromApp();
	}
	
	/**
	 * Hands the playlist response to the BSP handler by request ID and status. Because logAndThrow
	 * always throws, the bspHandler dereference is reached only for an initialized context.
	 */
	@Override
	public void YuMePluginBSP_GetPlaylistComplete(int requestID, int status, String responseBuffer, long responseBufferSize) throws YuMePluginException
	{		
		if ( pluginInternal == null || pluginInternal.initialized == false )
			logAndThrow( "YuMePluginBSP_GetPlaylistComplete(): YuMe SDK is not Initialized." );
		
		pluginInternal.bspHandler.onPlaylistComplete( requestID, status, responseBuffer );
	}
	
	/**
	 * Reports the result of a tracker request to the BSP handler, matched by request ID, and
	 * guarded the same way as the playlist callback.
	 */
	@Override
	public void YuMePluginBSP_SendTrackerComplete(int requestID, int status) throws YuMePluginException
	{
		if ( pluginInternal == null || pluginInternal.initialized == false )
			logAndThrow( "YuMePluginBSP_SendTrackerComplete(): YuMe SDK is not Initialized." );
		
		pluginInternal.bspHandler.onTrackerComplete( requestID, status );
	}
	
	/**
	 * Writes the speed directly into the handler's ConnectionInfo without a range check, so zero
	 * or negative values are stored as given.
	 */
	@Override
	public void YuMePluginBSP_SetLineSpeedKbps (int lineSpeedInKbps) throws YuMePluginException
	{
		if ( pluginInternal == null || pluginInternal.initialized == false )
			logAndThrow( "YuMePluginBSP_SetLineSpeedKbps(): YuMe SDK is not Initialized." );
		
		pluginInternal.bspHandler.getConnectionInfo().lineSpeedKbps = lineSpeedInKbps;
	}
	
	/**
	 * Replaces the stored public addresses with exactly two entries, IPv4 at index 0 and IPv6 at
	 * index 1. For example, calling it with an IPv4 string and null leaves a two-element list
	 * whose second element is null, since ArrayList accepts nulls. If the handler has no
	 * ConnectionInfo, nothing is stored.
	 */
	@Override
	public void YuMePluginBSP_SetPublicIPAddress (String ipv4Address, String ipv6Address) throws YuMePluginException
	{
		
		if ( pluginInternal == null || pluginInternal.initialized == false )
			logAndThrow( "YuMePluginBSP_SetPublicIPAddress(): YuMe SDK is not Initialized." );
		
			ConnectionInfo connectionInfo = pluginInternal.bspHandler.getConnectionInfo();
		
			if ( connectionInfo != null )
			{ 
				// An existing list is cleared and reused rather than replaced, so any other holder
				// of that list sees the new two entries.
				if ( connectionInfo.publicIpAddresses == null )
				{
					connectionInfo.publicIpAddresses = new ArrayList<String>();
				}
				else
				{
					connectionInfo.publicIpAddresses.clear();
				}
				
				connectionInfo.publicIpAddresses.add( ipv4Address );
				connectionInfo.publicIpAddresses.add( ipv6Address );
				
			}
	}
	
	/**
	 * Creates StorageInfo lazily on first use and then overwrites only its maxPersistentStorageMB
	 * field, with no range check.
	 */
	@Override
	public void YuMePluginBSP_SetMaxPersistentStorageMB (float maxPersistentStorageSizeMB) throws YuMePluginException 
	{
		if ( pluginInternal == null || pluginInternal.initialized == false )
			logAndThrow( "YuMePluginBSP_SetMaxPersistentStorageMB(): YuMe SDK is not Initialized." );
		
		BSPHandler bspHandler = pluginInternal.bspHandler;
		
		if ( bspHandler.storageInfo == null )
			bspHandler.storageInfo = new StorageInfo();
		
		bspHandler.storageInfo.maxPersistentStorageMB = maxPersistentStorageSizeMB;
	}
	
	/**
	 * Only the initialization guard does any work here, so this call throws before Init even
	 * though the size is discarded.
	 */
	@Override
	public void YuMePluginBSP_SetFreeRAMSizeMB (float freeRAMSizeMB) throws YuMePluginException
	{
		if ( pluginInternal == null || pluginInternal.initialized == false )
			logAndThrow( "YuMePluginBSP_SetFreeRAMSizeMB(): YuMe SDK is not Initialized." );
	
		// The value is not stored.
	}
	
	@Override
	public void YuMePluginBSP_SetFreeStorageSizeMB (float freeStorageSizeMB) throws YuMePluginException
	{
		if ( pluginInternal == null || pluginInternal.initialized == false )
			logAndThrow( "YuMePluginBSP_SetFreeStorageSizeMB(): YuMe SDK is not Initialized." );
		
		// The value is not stored.
	}
	
	/**
	 * The country, state, city and postal code setters each overwrite one field of the handler's
	 * ClientInfo. Null and empty strings are stored exactly as given.
	 */
	@Override
	public void YuMePluginBSP_SetCountryCode (String isoCountryCode) throws YuMePluginException
	{
		if ( pluginInternal == null || pluginInternal.initialized == false )
			logAndThrow( "YuMePluginBSP_SetCountryCode(): YuMe SDK is not Initialized." );
		
		pluginInternal.bspHandler.getClientInfo().countryCode = isoCountryCode;
	}
	
	@Override
	public void YuMePluginBSP_SetState (String isoState) throws YuMePluginException
	{
		if ( pluginInternal == null || pluginInternal.initialized == false )
			logAndThrow( "YuMePluginBSP_SetState(): YuMe SDK is not Initialized." );
		
		pluginInternal.bspHandler.getClientInfo().state = isoState;
	}
	
	@Override
	public void YuMePluginBSP_SetCity (String city) throws YuMePluginException
	{
		if ( pluginInternal == null || pluginInternal.initialized == false )
			logAndThrow( "YuMePluginBSP_SetCity(): YuMe SDK is not Initialized." );
		
		pluginInternal.bspHandler.getClientInfo().city = city;
	}
	
	@Override
	public void YuMePluginBSP_SetPostalCode (String postalCode) throws YuMePluginException
	{
		if ( pluginInternal == null || pluginInternal.initialized == false )
			logAndThrow( "YuMePluginBSP_SetPostalCode(): YuMe SDK is not Initialized." );
		
		pluginInternal.bspHandler.getClientInfo().postalCode = postalCode;
	}
	
	/**
	 * Unlike the location setters, this writes to ConnectionInfo, the same object that holds line
	 * speed and public addresses.
	 */
	@Override
	public void YuMePluginBSP_SetConnectionType (YuMeConnectionType connectionType) throws YuMePluginException
	{
		if ( pluginInternal == null || pluginInternal.initialized == false )
			logAndThrow( "YuMePluginBSP_SetConnectionType(): YuMe SDK is not Initialized." );
		
		pluginInternal.bspHandler.getConnectionInfo().connectionType = connectionType;
	}
	
	@Override
	public void YuMePluginBSP_SetServiceProvider (String serviceProvider) throws YuMePluginException
	{
		if ( pluginInternal == null || pluginInternal.initialized == false )
			logAndThrow( "YuMePluginBSP_SetServiceProvider(): YuMe SDK is not Initialized." );
		
		pluginInternal.bspHandler.getClientInfo().serviceProvider = serviceProvider;
	}
	
	/**
	 * As with the free RAM and storage setters, only the initialization guard runs, so this throws
	 * before Init even though the orientation is dropped.
	 */
	@Override
	public void YuMePluginBSP_SetDeviceOrientation (String devOrientation) throws YuMePluginException
	{
		if ( pluginInternal == null || pluginInternal.initialized == false )
			logAndThrow( "YuMePluginBSP_SetDeviceOrientation(): YuMe SDK is not Initialized." );
		
		// The value is not stored.
	}
	
	@Override
	public void YuMePluginBSP_SetLatitude (String latitude) throws YuMePluginException
	{
		if ( pluginInternal == null || pluginInternal.initialized == false )
			logAndThrow( "YuMePluginBSP_SetLatitude(): YuMe SDK is not Initialized." );
		
		// The value is not stored.
	}
	
	@Override
	public void YuMePluginBSP_SetLongitude (String longitude) throws YuMePluginException
	{
		if ( pluginInternal == null || pluginInternal.initialized == false )
			logAndThrow( "YuMePluginBSP_SetLongitude(): YuMe SDK is not Initialized." );
		
		// The value is not stored.
	}
	
	/**
	 * The handler keeps the caller's YuMeDeviceInfo object itself rather than a copy, and a null
	 * argument leaves the handler with no device info.
	 */
	@Override
	public void YuMePluginBSP_SetDeviceInfo (YuMeDeviceInfo deviceInfo) throws YuMePluginException
	{
		if ( pluginInternal == null || pluginInternal.initialized == false )
			logAndThrow( "YuMePluginBSP_SetDeviceInfo(): YuMe SDK is not Initialized." );
		
		BSPHandler bspHandler = pluginInternal.bspHandler;		
		
		if ( bspHandler.deviceInfo != null  )
			bspHandler.deviceInfo = null;
		
		bspHandler.deviceInfo = deviceInfo;
	}

	/**
	 * Stores the device type in ClientInfo's eType field, replacing any earlier value.
	 */
	@Override
	public void YuMePluginBSP_SetDeviceType(YuMeDeviceType deviceType) throws
			YuMePluginException {
		if ( pluginInternal == null || pluginInternal.initialized == false )
			logAndThrow("YuMePluginBSP_SetDeviceType(): YuMe SDK is not Initialized.");

		pluginInternal.bspHandler.getClientInfo().eType = deviceType;

	}

	/**
	 * The list reference is stored as is, so later changes the caller makes to that list are seen
	 * through ClientInfo.
	 */
	@Override
	public void YuMePluginBSP_SetSupportedConnectionTypes(List<YuMeConnectionType> supportedConnectionTypes) throws YuMePluginException
	{
		if ( pluginInternal == null || pluginInternal.initialized == false )
			logAndThrow( "YuMePluginBSP_SetSupportedConnectionTypes(): YuMe SDK is not Initialized." );
		
		pluginInternal.bspHandler.getClientInfo().supportedConnectionTypes = supportedConnectionTypes;
	}

	/**
	 * Width and height are set by separate calls into independent ClientInfo fields, and neither
	 * is checked for zero or negative values.
	 */
	@Override
	public void YuMePluginBSP_SetDeviceDisplayWidth(int deviceDisplayWidth) throws
			YuMePluginException
	{
		if ( pluginInternal == null || pluginInternal.initialized == false )
			logAndThrow( "YuMePluginBSP_SetDeviceDisplayWidth(): YuMe SDK is not Initialized." );
		
		pluginInternal.bspHandler.getClientInfo().displayWidth = deviceDisplayWidth;
	}

	@Override
	public void YuMePluginBSP_SetDeviceDisplayHeight (int deviceDisplayHeight) throws
			YuMePluginException
	{
		if ( pluginInternal == null || pluginInternal.initialized == false )
			logAndThrow( "YuMePluginBSP_SetDeviceDisplayHeight(): YuMe SDK is not Initialized." );
		
		pluginInternal.bspHandler.getClientInfo().displayHeight = deviceDisplayHeight;
	}
	
	/**
	 * The UUID string is stored without any format check.
	 */
	@Override
	public void YuMePluginBSP_SetDeviceUUID(String deviceUUID) throws YuMePluginException
	{
		if ( pluginInternal == null || pluginInternal.initialized == false )
			logAndThrow( "YuMePluginBSP_SetDeviceUUID(): YuMe SDK is not Initialized." );
		
		pluginInternal.bspHandler.getClientInfo().uuid = deviceUUID;
	}
	
	/**
	 * Forwards the survey playlist response to the BSP handler. The Successful line is logged only
	 * if onSurveyPlaylistComplete returns without throwing.
	 */
	@Override
	public void YuMePluginBSP_GetSurveyPlaylistComplete(int requestID, int status, String responseBuffer, long responseBufferSize) throws YuMePluginException {
		
		log.info( "YuMePluginBSP_GetSurveyPlaylistComplete(): Invoked." );
		
		if ( pluginInternal == null || pluginInternal.initialized == false )
			logAndThrow( "YuMePluginBSP_GetSurveyPlaylistComplete(): YuMe SDK is not Initialized." );
		
		pluginInternal.bspHandler.onSurveyPlaylistComplete( requestID, status, responseBuffer );
		
		log.info( "YuMePluginBSP_GetSurveyPlaylistComplete(): Successful." );
	}
	
	/**
	 * Follows the same pattern as the survey callback, but routes the response to
	 * onRichMediaPlaylistComplete.
	 */
	@Override
	public void YuMePluginBSP_GetRichMediaPlaylistComplete(int requestID, int status, String responseBuffer, long responseBufferSize) throws YuMePluginException {
		
		log.info( "YuMePluginBSP_GetRichMediaPlaylistComplete(): Invoked." );
		
		if ( pluginInternal == null || pluginInternal.initialized == false )
			logAndThrow( "YuMePluginBSP_GetRichMediaPlaylistComplete(): YuMe SDK is not Initialized." );
		
		pluginInternal.bspHandler.onRichMediaPlaylistComplete( requestID, status, responseBuffer );
		
		log.info( "YuMePluginBSP_GetRichMediaPlaylistComplete(): Successful." );
	}

	/**
	 * Returns the same value as YuMePlugin_GetVersion, but without logging it.
	 */
	@Override
	public String YuMePluginBSP_GetVersion() {
		return Version.getVersion();		
	}
	
	/**
	 * Passes the status of the advertising-ID request to the BSP handler, with Invoked and
	 * Successful log lines around the call.
	 */
	@Override
	public void YuMePluginBSP_OnAdvertisingIdInfoReceived(int spreq_status) throws YuMePluginException
	{
		log.info( "YuMePluginBSP_OnAdvertisingIdInfoReceived(): Invoked." );
		
		if ( pluginInternal == null || pluginInternal.initialized == false )
			logAndThrow( "YuMePluginBSP_OnAdvertisingIdInfoReceived(): YuMe SDK is not Initialized." );
		
		pluginInternal.bspHandler.onAdvertisingIdInfoReceived( spreq_status );
		
		log.info( "YuMePluginBSP_OnAdvertisingIdInfoReceived(): Successful." );
	}
	
	
	
	/********************************************************************************************************************************************************/
	// Element from plugin_player
	/********************************************************************************************************************************************************/

	
	@Override
	public Context YuMePluginPlayer_GetApplicationContext()
	{
		// Unlike the BSP getter, this never consults the banner context, and always uses the
		// adapter-provided cached context.
		return getApplicationContextFromApp();
	}
	
	@Override
	public Context YuMePluginPlayer_GetActivityContext()
	{
		// Always uses the adapter's activity context, including for banner slots, where the BSP
		// getter would return bannerContext instead.
		return getActivityContextFromApp();
	}
	
	/**
	 * Passes the timeline event type and its time to the player handler unchanged.
	 */
	@Override
	public void YuMePluginPlayer_TimelineEventOccured(YuMeTimelineEventType eventType, int eventTime) throws YuMePluginException 
	{
		if ( pluginInternal == null || pluginInternal.initialized == false )
			logAndThrow( "YuMePluginPlayer_TimelineEventOccured(): YuMe SDK is not Initialized." );
		
		pluginInternal.playerHandler.onTimelineEvent( eventType, eventTime );
	}
	
	@Override
	public void YuMePluginPlayer_ClickEventOccured (int clickTime) throws YuMePluginException
	{
		if ( pluginInternal == null || pluginInternal.initialized == false )
			logAndThrow( "YuMePluginPlayer_ClickEventOccured(): YuMe SDK is not Initialized." );
		
		// The click time is forwarded unchanged, and no validation of its value happens here.
		pluginInternal.playerHandler.onClickEvent( clickTime );
	}
	
	@Override
	public void YuMePluginPlayer_PlayerEventOccured(YuMePlayerEventType event) throws YuMePluginException
	{
		if ( pluginInternal == null || pluginInternal.initialized == false )
			logAndThrow( "YuMePluginPlayer_PlayerEventOccured(): YuMe SDK is not Initialized." );
		
		// Player events go to the player handler, and an uninitialized plugin throws before the
		// handler is touched.
		pluginInternal.playerHandler.onPlayerEvent( event );
	}
	
	@Override
	public void YuMePluginPlayer_PlaybackFinished (YuMePlaybackStatus status, boolean mediaCompleted) throws YuMePluginException
	{
		if ( pluginInternal == null || pluginInternal.initialized == false )
			logAndThrow( "YuMePluginPlayer_PlaybackFinished(): YuMe SDK is not Initialized." );	
		
		// The playback status is passed to the player handler once initialization has been
		// confirmed.
		pluginInternal.playerHandler.onPlaybackFinished( status );
	}
	
	@Override
	public void YuMePluginPlayer_SetBaseAssetDuration (int baseAssetDuration) throws YuMePluginException
	{
		if ( pluginInternal == null || pluginInternal.initialized == false )
			logAndThrow( "YuMePluginPlayer_SetBaseAssetDuration(): YuMe SDK is not Initialized." );	
		
		// The duration is stored on the player handler without a range check.
		pluginInternal.playerHandler.setBaseAssetDuration( baseAssetDuration );
	}
	
	@Override
	public void YuMePluginPlayer_SetPlayerInfo(YuMePlayerInfo playerInfo) throws YuMePluginException
	{
		if ( pluginInternal == null || pluginInternal.initialized == false )
			logAndThrow( "YuMePluginPlayer_SetPlayerInfo(): YuMe SDK is not Initialized." );	
		
		pluginInternal.playerHandler.setPlayerInfo( playerInfo );
	}
	
	@Override
	public void YuMePluginPlayer_SwipeEventOccured (int swipeTime) throws YuMePluginException
	{
		if ( pluginInternal == null || pluginInternal.initialized == false )
			logAndThrow( "YuMePluginPlayer_SwipeEventOccured(): YuMe SDK is not Initialized." );	
		
		pluginInternal.playerHandler.onSwipeEvent( swipeTime );
	}
	
	@Override
	public void YuMePluginPlayer_UserActionViewClosed() throws YuMePluginException
	{
		if ( pluginInternal == null || pluginInternal.initialized == false )
			logAndThrow( "YuMePluginPlayer_UserActionViewClosed(): YuMe SDK is not Initialized." );	
		
		pluginInternal.playerHandler.onUserActionViewClosed();
	}
	
	@Override
	public void YuMePluginPlayer_TransitionEffectShown() throws YuMePluginException
	{
		if ( pluginInternal == null || pluginInternal.initialized == false )
			logAndThrow( "YuMePluginPlayer_TransitionEffectShown(): YuMe SDK is not Initialized." );	
		
		// This only ever sets the flag to true, and nothing in this class clears it.
		pluginInternal.playerHandler.setTransitionEffectShown( true );
	}
	
	
	@Override
	public String YuMePluginPlayer_GetUserAgent() throws YuMePluginException
	{
		if ( pluginInternal == null || pluginInternal.initialized == false )
			logAndThrow( "YuMePluginPlayer_GetUserAgent(): YuMe SDK is not Initialized." );	
		
		// The user agent comes from the context's userAgentProvider, so its value depends entirely
		// on that provider.
		return pluginInternal.userAgentProvider.getUserAgent();
	}
	
	
	/**
	 * Asks the current video player for the duration. A YuMePlayerException is printed and
	 * swallowed, which leaves the -1 default in place, so callers see -1 on failure rather than an
	 * exception.
	 */
	@Override
	public int YuMePluginPlayer_GetDuration() throws YuMePluginException
	{
		if ( pluginInternal == null || pluginInternal.initialized == false )
			logAndThrow( "YuMePluginPlayer_GetDuration(): YuMe SDK is not Initialized." );	
		
		int videoDuration = -1;
		
		try 
		{
			videoDuration = pluginInternal.videoPlayer.YuMeVideoPlayer_GetDuration();
			log.info( "YuMePluginPlayer_GetDuration(): videoDuration: " + videoDuration );
		} 
		catch (YuMePlayerException e) 
		{
			e.printStackTrace();
		}
		
		return videoDuration;
	}
			
	
	@Override
	public int YuMePluginPlayer_GetCurrentPosition() throws YuMePluginException
	{
		if ( pluginInternal == null || pluginInternal.initialized == false )
			logAndThrow( "YuMePluginPlayer_GetCurrentPosition(): YuMe SDK is not Initialized." );
	
		// The -1 default is returned if the player throws, matching the failure value used by
		// YuMePluginPlayer_GetDuration.
		int currentPos = -1;
		
		try
		{
			currentPos = pluginInternal.videoPlayer.YuMeVideoPlayer_GetCurrentPosition();
		}
		catch (YuMePlayerException e) 
		{
			e.printStackTrace();
		} 
		return currentPos;
	}

	
	@Override
	public YuMeCallbackStatus YuMePluginPlayer_GetVideoResolution(int[] widthAndHeight)  throws YuMePluginException
	{
		// Returns OK when the player filled the resolution, ERROR otherwise.
		if ( pluginInternal == null || pluginInternal.initialized == false )
			logAndThrow( "YuMePluginPlayer_GetVideoResolution(): YuMe SDK is not Initialized." );		
		
		try
		{
			// The caller's array is passed to the player unchanged, and this method neither checks
			// its length nor reads it back.
			pluginInternal.videoPlayer.YuMeVideoPlayer_GetVideoResolution( widthAndHeight );
		}
		catch(YuMePlayerException exp)
		{
			exp.printStackTrace();
			return YuMeCallbackStatus.ERROR;
		}
		
		return YuMeCallbackStatus.OK;
	}
	
	/**
	 * Forwards a resize to the video player as the AD_VIEW_RESIZED event. Player errors are turned
	 * into an ERROR status instead of being rethrown.
	 */
	@Override
	public YuMeCallbackStatus YuMePluginPlayer_HandleResizeEvent() throws YuMePluginException
	{
		if ( pluginInternal == null || pluginInternal.initialized == false )
			logAndThrow( "YuMePluginPlayer_HandleResizeEvent(): YuMe SDK is not Initialized." );	
		
		try
		{
			pluginInternal.videoPlayer.YuMeVideoPlayer_HandleEvent( YuMeEventType.AD_VIEW_RESIZED );
		}
		catch(YuMePlayerException exp)
		{
			exp.printStackTrace();
			return YuMeCallbackStatus.ERROR;
		}
		
		return YuMeCallbackStatus.OK;
	}
	
	@Override
	public void YuMePluginPlayer_SetSurveyStatus(YuMeSurveyStatus surveySubmitStatus) throws YuMePluginException
	{
		if ( pluginInternal == null || pluginInternal.initialized == false )
			logAndThrow( "YuMePluginPlayer_SetSurveyStatus(): YuMe SDK is not Initialized." );

        // The survey status is forwarded to the player handler without any translation.
        pluginInternal.playerHandler.setSurveyStatus( surveySubmitStatus );
	}

	/** Plays an MRAID video from the given stream URL.<br>
	 * @param streamUrl: video asset url.
	 */
	@Override
	public void YuMePluginPlayer_PlayMRAIDVideo( String streamUrl ) throws YuMePluginException
	{
		// Each call builds a new MRAIDVideoPlayer for the URL and replaces any player the context
		// already held. The URL is not checked here.
		if ( pluginInternal == null || pluginInternal.initialized == false )
			logAndThrow( "YuMePluginPlayer_PlayMRAIDVideo(): YuMe SDK is not Initialized." );	

		pluginInternal.mraidVideoPlayer = new MRAIDVideoPlayer( streamUrl, this.pluginInternal );
	}
	
	/**
	 * Reports false whether or not the plugin is initialized.
	 */
	@Override
	public boolean YuMePluginPlayer_IsHAAccelerationSupportedByDevice()
	{
		boolean retValue = false;
		
		if ( pluginInternal == null || pluginInternal.initialized == false )
		{
			return retValue;
		}

		return retValue;
	}
	

	/********************************************************************************************************************************************************/
	// Element from plugin_survey
	/********************************************************************************************************************************************************/
	@Override
	public void YuMePluginSurvey_GetSurvey(String placementId, String requestBuffer, JSONObject reqClientData, boolean isVideoAsset, int contentType) throws YuMePluginException
	{
		// Passes every survey request detail to the BSP handler unchanged, once initialization has
		// been confirmed.
		if ( pluginInternal == null || pluginInternal.initialized == false )
			logAndThrow( "YuMePluginSurvey_GetSurvey(): YuMe SDK is not Initialized." );	
		
		pluginInternal.bspHandler.getSurvey( placementId, requestBuffer, reqClientData, isVideoAsset, contentType );
	}
	
	@Override
	public void YuMePluginSurvey_OnSurveyPlaylistComplete(String responseBuffer, String placementID, int spreq_status, boolean isVideoAsset) throws YuMePluginException
	{
		if ( pluginInternal == null || pluginInternal.initialized == false )
			logAndThrow( "YuMePluginSurvey_OnSurveyPlaylistComplete(): YuMe SDK is not Initialized." );
		
		// Hands the survey response and its placement ID to the player handler.
		pluginInternal.playerHandler.onSurveyPlaylistComplete( responseBuffer, placementID );
	}
	
	
	/********************************************************************************************************************************************************/
	// APIs to be called from PluginInternal
	/********************************************************************************************************************************************************/
	@Override
	public Context YuMeSDKVideoPlayer_GetApplicationContext() {
		// These two getters back the SDK video player with the same adapter-provided contexts used
		// by the plugin player interface.
		return getApplicationContextFromApp();
	}

	@Override
	public Context YuMeSDKVideoPlayer_GetActivityContext() {
		return getActivityContextFromApp();
	}

	@Override
	public void YuMeSDKVideoPlayer_PlaybackStatus(
			YuMeVideoPlaybackStatus status,
			String url) throws YuMeException {

		// Throws YuMeException directly instead of using logAndThrow, because this method's throws
		// clause declares YuMeException rather than YuMePluginException.
		if (pluginInternal != null && pluginInternal.initialized == true)
		{
			pluginInternal.playerHandler.onVideoPlaybackStatus( status );
		}	
		else
		{
			log.warn("YuMeSDKVideoPlayer_PlaybackStatus(): YuMe SDK is not Initialized.");
			throw (new YuMeException("YuMeSDKVideoPlayer_PlaybackStatus(): YuMe SDK is not Initialized."));
		}
	}
	
	
	/********************************************************************************************************************************************************/
	// Internal Functions of PluginInterfaceImpl
	/********************************************************************************************************************************************************/

	// --------------------------------------------------------------------------------------------
	/**
	 * Initialize plugin internal functionality 
	 * <br>
	 * @param config
	 * @param adapter
	 * @throws YuMePluginException
	 */
	private void initPluginInternal( YuMeAdapterConfig config, YuMePluginAdapterInterface adapter ) throws YuMePluginException
	{
		// The already-initialized check comes first, so a second Init throws before any argument
		// is examined and leaves the running context in place.
		if ( pluginInternal != null && pluginInternal.initialized == true )
			logAndThrow( "YuMePlugin_Init(): YuMe SDK is already Initialized." );
			
		if ( config == null )
			logAndThrow( "YuMePlugin_Init(): Invalid Config Params object." );
				
		// This line is reached only with a non-null config, because logAndThrow always throws.
		if ( config.adParams == null )
			logAndThrow( "YuMePlugin_Init(): Invalid Ad Params object." );
			
		if ( adapter == null )
			logAndThrow( "YuMePlugin_Init(): Invalid YuMePluginAdapterInterface object." );

		// The adapter is stored only after every check has passed, so a rejected Init keeps the
		// previous adapter.
		adapterInterface = adapter;
		// Clearing the cached activity context makes the next lookup ask the new adapter. The
		// application context cache is not cleared.
		activityContext = null;

		log.debug("initPluginInternal called "+adapterInterface);
		// The context receives this object so that it can call back into the getters of this
		// class. It is assigned to pluginInternal before init runs.
		pluginInternal = new PluginContext( this );		
		
		pluginInternal.init( config );
	}
	
	// --------------------------------------------------------------------------------------------
	/**
	 * Check plugin is initialized or not.
	 * <br> 
	 * @return true if already initialized, otherwise false
	 */
	private boolean checkInitialized( String callingFunction )
	{
		// Builds and throws an exception only to catch it at once. The warning is logged by
		// logAndThrow and the stack trace is printed, but the caller gets false. Public methods
		// use this to return a default value instead of failing.
		if ( pluginInternal == null || pluginInternal.initialized == false )
		{
			try
			{
				logAndThrow( callingFunction + "(): YuMe Plugin is not Initialized." );
			} 
			catch (YuMePluginException e) 
			{
				e.printStackTrace();
			}
			return false;
		}
		
		return true;
	}
	
	// --------------------------------------------------------------------------------------------
	/**
	 * Utility method to avoid need of two statement to warn and throw specific exception
	 * <br>
	 * @param info Specific info to be captured in warn and exception back trace
	 * @throws YuMePluginException
	 */
	private static void logAndThrow( String info ) throws YuMePluginException
	{		
		// Always throws after logging, and call sites rely on this by dereferencing pluginInternal
		// on the next line without another null check.
		log.warn( info );
		throw ( new YuMePluginException( info ) );
	}

	/**
	 * Get application context from the app adapter interface and cache it.
	 * @return - A valid Application context at success.
	 *         - null if any error occurs.
	 */
	final Context getApplicationContextFromApp()
	{
		// The adapter is asked only while the cache is empty. A null answer is not cached, so the
		// adapter is asked again on the next call. Once a non-null context is cached, nothing in
		// this class resets it, so a later Init with a new adapter still returns the old context.
		if ( applicationContext == null )
		{
			if ( adapterInterface == null )
			{
				log.warn( "getApplicationContextFromApp(): appSdkInterface is NULL." );
			
			}
			else
			{
				applicationContext = adapterInterface.YuMePluginAdapter_GetApplicationContext();
				if ( applicationContext == null )
				{
					log.warn("getApplicationContextFromApp(): Invalid Application Context received from App.");
				}
			}
		}
		return applicationContext;
	}
	
	
	/**
	 * Get activity context from the app adapter interface and cache it.
	 * @return - A valid activity context at success.<br>
	 *         - null if any error occurs.
	 */
	final Context getActivityContextFromApp()
	{	
		// This is cached like the application context, but Init, BannerInit and DeInit all clear
		// this cache, so each new setup fetches a fresh activity context from its adapter.
		if( activityContext == null )
		{
			if ( adapterInterface == null )
			{
				log.warn("getActivityContextFromApp(): appInterface is NULL.");
				
			}
			else
			{
				activityContext = adapterInterface.YuMePluginAdapter_GetActivityContext();
				if ( activityContext == null )
				{
					log.warn("getActivityContextFromApp(): Invalid Activity Context received from App.");
				}
			}
		}
		
		return activityContext;
	}

}
