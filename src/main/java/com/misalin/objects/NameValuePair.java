/*
 * Holds a name and a value set by the constructor; the class has no setters, so both stay as
 * given.
 */
package com.misalin.objects;

public class NameValuePair {
	private String name;
	private String value;

	public NameValuePair(String name, String value) {
		this.name = name;
		this.value = value;
	}

	/**
	 * @return the name
	 */
	public final String getName() {
		return name;
	}

	/**
	 * @return the value
	 */
	public final String getValue() {
		return value;
	}	
}
