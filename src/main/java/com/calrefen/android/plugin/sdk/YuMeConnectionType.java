/*
 * Network connection kinds, passed through YuMePluginBSP_SetConnectionType and its supported list.
 */
package com.calrefen.android.plugin.sdk;

public enum YuMeConnectionType
{
	NONE, WIFI, MOBILE, ETHERNET
}
