/*
 * Collects video lists and an optional slideshow, and flattens them on demand into one VideoList
 * with the slideshow first.
 */
package com.misalin.objects;

import java.util.ArrayList;

public class MainListObject {	
	ArrayList<VideoList> lists = new ArrayList<VideoList>();
	Slideshow slideshow;

	public final void addList(VideoList videoList) {
		lists.add(videoList);		
	}

	public final int getListCount() {
		return lists.size();
	}

	/**
	 * Throws IndexOutOfBoundsException when no list has been added.
	 */
	public final VideoList getFirstList() {
		return lists.get(0);
	}
	
	public final void setSlideshow(Slideshow slideshow) {
		this.slideshow = slideshow;
	}
	public final boolean hasSlideshow() {
		return (slideshow != null);
	}
	public final VideoList buildMainList() {
		// The list is built fresh on every call; nothing here caches it.
		VideoList list = new VideoList("list", 0);
		if (slideshow != null) {
			list.add(slideshow);
		}
		for (VideoList videoList : lists) {
			list.appendList(videoList);
		}
		return list;
	}
	/** The card type of the item at a position of the main list. */
	public final int getCardType(int position) {
		// Rebuilds the whole flattened list on each call; positions outside it give card type 0.
		VideoList list = buildMainList();
		return (position >= 0 && position < list.size()) ? list.get(position).cardType : 0;
	}
	public final int indexOfList(VideoList videoList) {
		return lists.indexOf(videoList);
	}
	
}
