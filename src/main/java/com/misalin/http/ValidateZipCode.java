/*
 * Checks a zip code against a remote endpoint by putting it in the query string and reading back a
 * plain true/false body; callers use the static isValidZipCode, which builds the request and runs
 * it.
 */
package com.misalin.http;

import com.misalin.Config.URLs;
import com.misalin.exceptions.CustomHttpException;
import com.misalin.exceptions.UnauthException;
import com.misalin.util.Log;

import java.util.ArrayList;

public class ValidateZipCode extends BaseHttpRequest {

	
	private ValidateZipCode(String zipCode) {
		params = new ArrayList<>();
		url = URLs.VALIDATE_ZIP + "?zip=" + zipCode;		
	}
	
	/**
	 * Parse the plain "true"/"false" response
	 * @param response The response text to be parsed
	 */
	@Override
	protected final Object parseResponse(String response) {
		
		boolean ret = false;
		// Only a case-insensitive "true" gives true; any other body gives false.
		if (response.equalsIgnoreCase("true"))
			ret = true;
		
		return ret;
		
	}
	
	public static boolean isValidZipCode(String zip) throws CustomHttpException {
		ValidateZipCode req = new ValidateZipCode(zip);
	
		// Starts as true, so when an UnauthException is caught the zip counts as valid.
		boolean ret = true;
		
		try{
			ret = (Boolean) req.run();
		}
		catch(UnauthException u){
			Log.printStackTrace();
		}		
		
		return ret;
	}

}
