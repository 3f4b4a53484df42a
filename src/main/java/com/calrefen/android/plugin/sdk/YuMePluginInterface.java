package com.calrefen.android.plugin.sdk;

import android.widget.FrameLayout;

import com.calrefen.android.sdk.YuMeAdBlockType;
import com.calrefen.android.sdk.YuMeAdData;
import com.calrefen.android.sdk.YuMeAdParams;
import com.calrefen.android.sdk.YuMeAdapterConfig;
import com.calrefen.android.sdk.YuMeDownloadStatus;
import com.calrefen.android.sdk.YuMeEventType;
import com.calrefen.android.sdk.YuMeVideoPlayerInterface;
import com.calrefen.android.sdk.banner.YuMeAdView;

import java.util.List;

import org.json.JSONObject;

public interface YuMePluginInterface {

	/**
	 * API for Initialization
	 * 
	 * @param adapterConfig
	 * @param adapter
	 */
	public void YuMePlugin_Init(YuMeAdapterConfig adapterConfig,
			YuMePluginAdapterInterface adapter) throws YuMePluginException;

	/**
	 * API for Initialization
	 * 
	 * @param adapterConfig
	 * @param adapter
	 */
	public void YuMePlugin_Init(YuMeAdapterConfig adapterConfig,YuMePluginAdapterInterface adapter,YuMeVideoPlayerInterface player) throws YuMePluginException;

	/**
	 * API for Initialization
	 * 
	 * @param type
	 */
	public void YuMePlugin_InitAd(YuMeAdBlockType type)
			throws YuMePluginException;

	/**
	 * API for Request Ad
	 * 
	 * @param type
	 */
	public void YuMePlugin_PlayAd(YuMeAdBlockType type)
			throws YuMePluginException;

	/**
	 * API for Start Ad
	 * 
	 * @param adData
	 */
	public void YuMePlugin_StartAd(YuMeAdData adData)
			throws YuMePluginException;

	/**
	 * API for Stop Ad
	 */
	public void YuMePlugin_StopAd() throws YuMePluginException;

	/**
	 * API for Show Ad
	 * 
	 * @param adBlockType
	 */
	public void YuMePlugin_ShowAd(YuMeAdBlockType adBlockType)
			throws YuMePluginException;


	/**
	 * API for Deinitialization
	 */
	public void YuMePlugin_DeInit() throws YuMePluginException;

	/**
	 * API to Set Parent View
	 * 
	 * @param viewGroup
	 */
	public void YuMePlugin_SetParentView(FrameLayout viewGroup)
			throws YuMePluginException;

	/**
	 * API to set Auto Prefetch
	 * @param prefetchValue
	 * @throws YuMePluginException
	 */
	public void YuMePlugin_SetAutoPrefetch(boolean prefetchValue)
			throws YuMePluginException;

	/**
	 * API to set Cache Enabled
	 * @param enabledValue
	 * @throws YuMePluginException
	 */
	public void YuMePlugin_SetCacheEnabled(boolean enabledValue)
			throws YuMePluginException;

	/**
	 * API to Clear Cache
	 */
	public void YuMePlugin_ClearCache() throws YuMePluginException;

	/**
	 * API to Clear Cookies.
	 */
	public void YuMePlugin_ClearCookies() throws YuMePluginException;

	/**
	 * API to Pause downloading %
	 */
	public void YuMePlugin_PauseDownload() throws YuMePluginException;

	/**
	 * API to Resume downloading %
	 */
	public void YuMePlugin_ResumeDownload() throws YuMePluginException;

	/**
	 * API to Abort downloading %
	 */
	public void YuMePlugin_AbortDownload() throws YuMePluginException;

	/**
	 * API to handle Event
	 * 
	 * @param eventType
	 */
	public void YuMePlugin_HandleEvent(YuMeEventType eventType)
			throws YuMePluginException;

	/**
	 * API to get% of Downloading
	 * 
	 * @return
	 */
	public float YuMePlugin_GetDownloadedPercentage()
			throws YuMePluginException;

	/**
	 * API to check whether Auto Prefetch Enabled or not
	 * 
	 * @return
	 */
	public boolean YuMePlugin_IsAutoPrefetchEnabled()
			throws YuMePluginException;

	/**
	 * API to check whether Cache Enabled or not
	 * 
	 * @return
	 */
	public boolean YuMePlugin_IsCacheEnabled() throws YuMePluginException;

	/**
	 * API to get Ad Params
	 * 
	 * @return
	 */
	public YuMeAdParams YuMePlugin_GetAdParams() throws YuMePluginException;

	/**
	 * API to Modify Ad Params
	 * 
	 * @param adParam
	 */
	public void YuMePlugin_ModifyAdParams(YuMeAdParams adParam)
			throws YuMePluginException;

	/**
	 * API to Get the version of Plugin.
	 * 
	 * @return
	 */
	public String YuMePlugin_GetVersion();

	/**
	 * API to get Mime type
	 * 
	 * @return
	 */
	public List<String> YuMePlugin_GetRequestedMimeTypes(boolean isForPlugin);

	/**
	 * API to get Client Data
	 * @return
	 */
	public JSONObject YuMePlugin_GetClientDataJSONObj();

	/**
	 * API to check whether Ad is available or not
	 * @return
	 */
	public boolean YuMePlugin_IsAdAvailable() throws YuMePluginException;

	/**
	 * API for checking availability of Survey Support
	 * 
	 * @return
	 */
	public boolean YuMePlugin_IsSurveySupported() throws YuMePluginException;
	
	/**
	 * API to get download status
	 * @return
	 */
	public YuMeDownloadStatus YuMePlugin_GetDownloadStatus() throws YuMePluginException;

	/**
	 * API to get list of exclude Ad
	 * @return
	 */
	public List<String> YuMePlugin_GetExcludeAdList() throws YuMePluginException;

	public void YuMePlugin_BackKeyPressed();

    public void YuMePlugin_SetControlBarToggle(boolean controlBarToggle) throws YuMePluginException;

	public void YuMePlugin_SetVideoPlayerHandle(YuMeVideoPlayerInterface videoPlayer) throws YuMePluginException;
	
	int YuMePlugin_GetVASTErrorCode();
	
	public boolean YuMePlugin_BannerInit(YuMeAdView adView,int bannerViewUniqueId,YuMePluginAdapterInterface adapter) throws YuMePluginException;
	
	public boolean YuMePlugin_CanRefreshBannerAd() throws YuMePluginException;

	public boolean YuMePlugin_BannerDeInit() throws YuMePluginException;
	

}
