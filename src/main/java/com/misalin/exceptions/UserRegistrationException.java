package com.misalin.exceptions;

/** The server refused a registration or account request; the message may hold several lines. */
public class UserRegistrationException extends Exception {

	public UserRegistrationException(String message) {
		super(message);
	}

	public final String[] getMessages() {
		return getMessage().split("\n");
	}
}
