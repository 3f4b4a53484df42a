package com.calrefen.android.plugin.sdk;

/**
 * The viewability tracker of the YuMe extension: its url and the share and time of the ad that must be seen.
 */
final class ViewabilityInfo
{
	private int minReqMRCPercentage;
	private int minReqMRCDurationSecs;
	private String mrcTracker;

	final void setMinReqMRCPercentage( int percentage )
	{
		this.minReqMRCPercentage = percentage;
	}

	final int getMinReqMRCPercentage()
	{
		return minReqMRCPercentage;
	}

	final void setMinReqMRCDurationSecs( int seconds )
	{
		this.minReqMRCDurationSecs = seconds;
	}

	final int getMinReqMRCDurationSecs()
	{
		return minReqMRCDurationSecs;
	}

	final void setMRCTracker( String url )
	{
		this.mrcTracker = url;
	}

	final String getMRCTracker()
	{
		return mrcTracker;
	}
}
