/*
 * An ordered, serializable LinkedList of TvVideo items with a title, a color that defaults to -1
 * and a display mode; the no-argument constructor uses "Title" and mode 0, and setGridMode sets
 * mode 2.
 */
package com.misalin.objects;

import java.io.Serializable;
import java.util.LinkedList;

public class VideoList extends LinkedList<TvVideo> implements Serializable {
	private String title;
	public int color = -1;
	boolean loaded = false;
	
	public final void setTitle(String title) {
		this.title = title;
	}

	public final String getTitle() {
		return title;
	}

	private int displayMode;
	
	public final int getDisplayMode() {
		return displayMode;
	}

	public final void setGridMode() {
		this.displayMode = 2;
	}
	public VideoList() {
		this("Title", 0);
	}
	public VideoList(String title, int displayMode) {
		this.title = title;
		this.displayMode = displayMode;
	}
	/**
	 * Appends each item in order; a null list throws NullPointerException.
	 */
	public final void appendList(VideoList list) {
		for (TvVideo video : list) {
			add(video);			
		}
	}
}
