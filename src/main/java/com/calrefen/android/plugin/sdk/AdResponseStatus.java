package com.calrefen.android.plugin.sdk;

/**
 * Outcome of the last ad request, with the code reported to the SDK.
 */
enum AdResponseStatus
{
	NONE( 0 ), REQUEST_FAILED( 900 ), PARSE_FAILED( 100 ), CREATIVE_ABSENT( 403 );

	private final int code;

	AdResponseStatus( int code )
	{
		this.code = code;
	}

	final int getCode()
	{
		return code;
	}
}
