package com.misalin.exceptions;

import java.io.IOException;

/** An HTTP request that failed: the status code (0 when the server gave none) and its message. */
public class CustomHttpException extends IOException {

	private int code;

	public CustomHttpException(String message) {
		super(message);
	}

	public CustomHttpException(int code, String message) {
		super(message);
		this.code = code;
	}

	public final int getCode() {
		return code;
	}
}
