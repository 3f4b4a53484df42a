/*
 * Holds an image's URL, an integer time and its loaded Bitmap.
 */
package com.misalin.objects;

import android.graphics.Bitmap;

public class Image {
	public String url;
	public int time;
	public Bitmap bitmap;
}
