/*
 * Holds one comment's author, text, likes, pin state and time-keyed images as a Video with
 * layoutType 4, and picks the image to show at a playback time.
 */
package com.misalin.objects;

import java.util.ArrayList;

public class Comment extends Video {
	public String authorName;
	public Long timestamp;
	public String profileImage;
	public int likes;
	public String commentId;
	public String text;
	public String assetId;
	public boolean pinned = false;
	public ArrayList<Image> images = new ArrayList<Image>();

	public Comment() {
		super();
		layoutType = 4;
	}

	public final Image getImageAt(int time) {
		if (images != null && !images.isEmpty()) {
			Image image = images.get(0);
			for (Image i : images) {
				// Times 0, 5000 and 10000 with time 6000 give the 10000 image; with no later
				// image, the first is kept.
				if (i.time > time) {
					image = i;
					break;
				}
			}
			return image;
		}
		return null;
	}
}
