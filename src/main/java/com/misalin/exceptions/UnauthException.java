package com.misalin.exceptions;

import com.misalin.http.BaseHttpRequest;

/** A request refused as unauthorised; it carries the request so that it can be run again after login. */
public class UnauthException extends RuntimeException {

	public BaseHttpRequest request;
}
