/*
 * Prefetch settings in which -1 marks a numeric value that is not set yet. applyDefaults fills
 * only the callback interval, the retry interval and the retry attempts from another config, and
 * it leaves the filled and unfilled urls as they are.
 */
package com.calrefen.android.plugin.sdk;

/**
 * Prefetch settings of the YuMe extension; a value below 0 is not set yet.
 */
final class PrefetchConfig
{
	private String filledUrl;
	private String unfilledUrl;
	private int callbackInterval = -1;
	private int creativeRetryInterval = -1;
	private int creativeRetryAttempts = -1;

	/** takes the values not set yet from the defaults */
	final void applyDefaults( PrefetchConfig defaults )
	{
		// A null defaults object leaves every value as it is.
		if ( defaults == null )
			return;
		// Only negative values count as unset, so an explicit 0 is kept. For example, a
		// callbackInterval of -1 with a default of 30 becomes 30, but 0 stays 0; a default that is
		// itself -1 leaves the value unset.
		if ( callbackInterval < 0 )
			callbackInterval = defaults.callbackInterval;
		if ( creativeRetryInterval < 0 )
			creativeRetryInterval = defaults.creativeRetryInterval;
		if ( creativeRetryAttempts < 0 )
			creativeRetryAttempts = defaults.creativeRetryAttempts;
	}

	final String getFilledUrl() { return filledUrl; }
	final void setFilledUrl( String url ) { this.filledUrl = url; }
	final String getUnfilledUrl() { return unfilledUrl; }
	final void setUnfilledUrl( String url ) { this.unfilledUrl = url; }
	final int getCallbackInterval() { return callbackInterval; }
	final void setCallbackInterval( int seconds ) { this.callbackInterval = seconds; }
	final int getCreativeRetryInterval() { return creativeRetryInterval; }
	final void setCreativeRetryInterval( int seconds ) { this.creativeRetryInterval = seconds; }
	final int getCreativeRetryAttempts() { return creativeRetryAttempts; }
	final void setCreativeRetryAttempts( int attempts ) { this.creativeRetryAttempts = attempts; }
}
