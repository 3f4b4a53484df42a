package com.calrefen.android.plugin.sdk;

import java.util.List;

/**
 * The client's location and device, as the SDK reports them; sent with the ad requests.
 */
final class ClientInfo
{
	String countryCode, state, city, postalCode, serviceProvider, uuid;
	YuMeDeviceType eType;
	List<YuMeConnectionType> supportedConnectionTypes;
	int displayWidth, displayHeight;
}
