/*
 * Entry points the SDK calls on the plugin: completions of the network requests made through
 * YuMePluginAdapterInterface, matched by request id, and setters that pass device, network and
 * location details. All methods except the two context getters and YuMePluginBSP_GetVersion
 * declare YuMePluginException.
 */
package com.calrefen.android.plugin.sdk;

import android.content.Context;

import java.util.List;

/**
 * Platform services that the SDK hands to the plugin: answers of the network requests and the device's details.
 */
public interface YuMePluginBSPInterface
{
	public Context YuMePluginBSP_GetApplicationContext();
	public Context YuMePluginBSP_GetActivityContext();
	/**
	 * The requestID is the one passed to YuMePluginAdapter_GetPlaylist. The status is an
	 * HTTP-style code, and responseBufferSize gives the size of the buffer.
	 */
	public void YuMePluginBSP_GetPlaylistComplete( int requestID, int status, String responseBuffer, long responseBufferSize ) throws YuMePluginException;
	/**
	 * Answers YuMePluginAdapter_SendTracker under the same request id.
	 * TrackingSender.onTrackerComplete takes such an id and status, and it warns on an unknown id
	 * or a status other than 200.
	 */
	public void YuMePluginBSP_SendTrackerComplete( int requestID, int status ) throws YuMePluginException;
	public void YuMePluginBSP_SetLineSpeedKbps( int lineSpeedInKbps ) throws YuMePluginException;
	public void YuMePluginBSP_SetPublicIPAddress( String ipv4Address, String ipv6Address ) throws YuMePluginException;
	/**
	 * The limit is in megabytes, the same unit as the float in StorageInfo.
	 */
	public void YuMePluginBSP_SetMaxPersistentStorageMB( float maxPersistentStorageSizeMB ) throws YuMePluginException;
	public void YuMePluginBSP_SetFreeRAMSizeMB( float freeRAMSizeMB ) throws YuMePluginException;
	public void YuMePluginBSP_SetFreeStorageSizeMB( float freeStorageSizeMB ) throws YuMePluginException;
	public void YuMePluginBSP_SetCountryCode( String isoCountryCode ) throws YuMePluginException;
	/**
	 * State, city, postal code, latitude and longitude all arrive as strings, not numbers.
	 */
	public void YuMePluginBSP_SetState( String isoState ) throws YuMePluginException;
	public void YuMePluginBSP_SetCity( String city ) throws YuMePluginException;
	public void YuMePluginBSP_SetPostalCode( String postalCode ) throws YuMePluginException;
	public void YuMePluginBSP_SetConnectionType( YuMeConnectionType connectionType ) throws YuMePluginException;
	public void YuMePluginBSP_SetServiceProvider( String serviceProvider ) throws YuMePluginException;
	public void YuMePluginBSP_SetDeviceOrientation( String devOrientation ) throws YuMePluginException;
	public void YuMePluginBSP_SetLatitude( String latitude ) throws YuMePluginException;
	public void YuMePluginBSP_SetLongitude( String longitude ) throws YuMePluginException;
	public void YuMePluginBSP_SetDeviceInfo( YuMeDeviceInfo deviceInfo ) throws YuMePluginException;
	public void YuMePluginBSP_SetDeviceType( YuMeDeviceType deviceType ) throws YuMePluginException;
	public void YuMePluginBSP_SetSupportedConnectionTypes( List<YuMeConnectionType> supportedConnectionTypes ) throws YuMePluginException;
	public void YuMePluginBSP_SetDeviceDisplayWidth( int deviceDisplayWidth ) throws YuMePluginException;
	public void YuMePluginBSP_SetDeviceDisplayHeight( int deviceDisplayHeight ) throws YuMePluginException;
	public void YuMePluginBSP_SetDeviceUUID( String deviceUUID ) throws YuMePluginException;
	/**
	 * Answers YuMePluginAdapter_GetSurveyPlaylist, whose request may carry a posted body.
	 */
	public void YuMePluginBSP_GetSurveyPlaylistComplete( int requestID, int status, String responseBuffer, long responseBufferSize ) throws YuMePluginException;
	/**
	 * Answers YuMePluginAdapter_GetRichMediaPlaylist. RichMediaLoader.onLoadComplete takes the
	 * same id and status and passes null content unless the status is 200.
	 */
	public void YuMePluginBSP_GetRichMediaPlaylistComplete( int requestID, int status, String responseBuffer, long responseBufferSize ) throws YuMePluginException;
	public String YuMePluginBSP_GetVersion();
	public void YuMePluginBSP_OnAdvertisingIdInfoReceived( int spreq_status ) throws YuMePluginException;
}
