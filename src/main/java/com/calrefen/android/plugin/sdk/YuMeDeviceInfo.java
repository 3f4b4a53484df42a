package com.calrefen.android.plugin.sdk;

/**
 * Device details handed to the plugin by the SDK (YuMePluginBSP_SetDeviceInfo).
 */
public class YuMeDeviceInfo
{
	public String make;
	public String model;
	public String osVersion;
}
