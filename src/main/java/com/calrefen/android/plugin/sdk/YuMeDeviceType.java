/*
 * Kind of device, passed to the plugin through YuMePluginBSP_SetDeviceType.
 */
package com.calrefen.android.plugin.sdk;

public enum YuMeDeviceType
{
	PHONE, TABLET, TV
}
