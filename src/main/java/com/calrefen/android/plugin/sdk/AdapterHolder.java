package com.calrefen.android.plugin.sdk;

/**
 * Holds the SDK's adapter, the plugin's way back to the SDK.
 */
final class AdapterHolder
{
	final YuMePluginAdapterInterface adapter;

	AdapterHolder( YuMePluginAdapterInterface adapter )
	{
		this.adapter = adapter;
	}
}
