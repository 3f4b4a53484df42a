package com.calrefen.android.plugin.sdk;

import android.content.Context;

import com.calrefen.android.sdk.YuMeAdBlockType;
import com.calrefen.android.sdk.YuMeAdEvent;
import com.calrefen.android.sdk.YuMeAdStatus;

/**
 * Implemented by the SDK that loads the plugin: the plugin's way back to the SDK.<br>
 * The SDK does the network work: it fetches a playlist or sends a tracker and answers through
 * YuMePluginBSP_GetPlaylistComplete / YuMePluginBSP_SendTrackerComplete with the same request id.
 */
public interface YuMePluginAdapterInterface
{
	public Context YuMePluginAdapter_GetApplicationContext();

	public Context YuMePluginAdapter_GetActivityContext();

	public void YuMePluginAdapter_EventListener( YuMeAdBlockType adBlockType, YuMeAdEvent adEvent, YuMeAdStatus adStatus, String eventInfo );

	public void YuMePluginAdapter_GetPlaylist( int requestID, String url );

	public void YuMePluginAdapter_SendTracker( int requestID, String url );

	/** fetches a survey playlist, posting the body if there is one; answered by YuMePluginBSP_GetSurveyPlaylistComplete */
	public void YuMePluginAdapter_GetSurveyPlaylist( int requestID, String url, String body );

	public void YuMePluginAdapter_RefreshBanner();

	/** fetches a rich media ad's content; the SDK answers through YuMePluginBSP_GetRichMediaPlaylistComplete */
	public void YuMePluginAdapter_GetRichMediaPlaylist( int requestID, String url );
}
