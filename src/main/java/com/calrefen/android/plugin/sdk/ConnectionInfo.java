package com.calrefen.android.plugin.sdk;

import java.util.List;

/**
 * The device's network connection, as the SDK reports it.
 */
final class ConnectionInfo
{
	int lineSpeedKbps;
	List<String> publicIpAddresses;
	YuMeConnectionType connectionType = YuMeConnectionType.NONE;
}
