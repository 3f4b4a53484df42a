/*
 * TvVideo shown as card type 3 that carries its own VideoList.
 */
package com.misalin.objects;

import java.io.Serializable;

public class Slideshow extends TvVideo implements Serializable {

	public VideoList videos = new VideoList(name, 0);

	public Slideshow() {
		super();
		cardType = 3;
	}
}
