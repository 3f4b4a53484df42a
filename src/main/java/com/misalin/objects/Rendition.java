/*
 * Serializable pairing of a stream URL with its bitrate.
 */
package com.misalin.objects;

import java.io.Serializable;

public class Rendition implements Serializable {
	public long bitrate;
	public String url;
}
