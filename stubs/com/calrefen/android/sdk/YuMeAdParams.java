// Stand-in for the YuMe SDK's ad parameters (ad server, domain, timeouts, caching) passed to the plugin.
package com.calrefen.android.sdk;

public class YuMeAdParams {
	public String adServerUrl;
	public String domainId;
	public String qsParams;
	public int videoTimeoutInterval;
	public boolean bEnableCaching = true;
	public boolean bEnableAutoPrefetch;
}
