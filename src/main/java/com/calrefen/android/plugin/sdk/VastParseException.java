package com.calrefen.android.plugin.sdk;

import org.xml.sax.SAXException;

/**
 * A VAST response that can't be used, with its VAST error code
 * (100: XML parsing error, 101: VAST schema error, 303: no ad in the response).
 */
final class VastParseException extends SAXException
{
	static final int XML_PARSING_ERROR = 100;
	static final int SCHEMA_ERROR = 101;
	static final int NO_AD = 303;

	final int errorCode;

	VastParseException()
	{
		this( SCHEMA_ERROR, "More than one Ad in the VAST response." );
	}

	VastParseException( int errorCode, String message )
	{
		super( message );
		this.errorCode = errorCode;
	}
}
