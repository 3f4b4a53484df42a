package com.calrefen.android.plugin.sdk;

import com.calrefen.android.sdk.YuMeAdEvent;
import com.calrefen.android.sdk.YuMeAdStatus;

/**
 * Reports the ad events of the current ad block to the SDK.
 */
final class EventNotifier
{
	private PluginContext context;

	EventNotifier( PluginContext context )
	{
		this.context = context;
	}

	final void notifyEvent( YuMeAdEvent event, YuMeAdStatus status, String eventInfo )
	{
		context.logger.info( "Notifying Event to SDK: " + event + ", Ad Status: " + status + ", Info: " + eventInfo );
		context.adapterHolder.adapter.YuMePluginAdapter_EventListener( context.adManager.adBlockType, event, status, eventInfo );
	}
}
