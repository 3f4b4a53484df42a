/*
 * Mutable record for one slate of a banner ad: its ids, timing, gesture and link settings, media
 * URL and overlays, plus the display flags that SlateController.load computes. SlateController
 * reads end time minus start time as the slate's duration, and compares the gesture, link type and
 * linked id case-insensitively, with "none" meaning unset.
 */
package com.calrefen.android.plugin.sdk;

import java.util.HashMap;

final class Slate
{
	int index = -1;

	private String
	    id = null,
	    linkedId = null;
	
	private int
	    startTime = 0,
	    endTime = 0;

	public AssetInfo asset = null;

	/**
	 * Stays null until the first putOverlay, so getOverlays can return null.
	 */
	private HashMap<Integer, Overlay> overlays = null;
	public SlateSource source = null;
	
	private String
	    gesture = "none",
	    linkType = "none";
	
	private String targetId = null;
	
	private YuMeTransitionEffect transition = YuMeTransitionEffect.NONE;

	public String mediaUrl = null;
	
	public boolean enabled = false;
	/**
	 * SlateController.load sets this to IMAGE or VIDEO, depending on which media URL it finds.
	 */
	public SlateType type = SlateType.NONE;
	public boolean tapEnabled = false;
	public boolean swipeEnabled = false;

	public boolean hasOverlays = false;
	public boolean cornerOverlay = false;

	/**
	 * Set by load when linkedId names another slate in the same map.
	 */
	public boolean linked = false;
	/**
	 * Boxed Boolean that defaults to true; load sets it false for the first sequenced slate and
	 * for the target of a link.
	 */
	public Boolean visible = true;
	
	YuMeOrientation orientation = YuMeOrientation.PORTRAIT_LANDSCAPE;
	
	Tracking tracking = null;
	
	private int controlBarActiveTime = 0;
	
	public final void setControlBarActiveTime(int time)
	{
	    this.controlBarActiveTime = time;
	}
	
	public final int getControlBarActiveTime()
	{
	    return this.controlBarActiveTime;
	}
	
	public final void setId(String id)
	{
	    this.id = id;
	}
	
	public final String getId()
	{
	    return this.id;
	}
	
	public final void setLinkedId(String linkedId)
	{
	    this.linkedId = linkedId;
	}
	
	public final String getLinkedId()
	{
	    return this.linkedId;
	}
	
	public final void setStartTime(int time)
	{
	    this.startTime = time;
	}
	
	public final int getStartTime()
	{
	    return this.startTime;
	}
	
	public final void setEndTime(int time)
	{
	    this.endTime = time;
	}
	
	public final int getEndTime()
	{
	    return this.endTime;
	}
	
	public final void setGesture(String gesture)
	{
	    this.gesture = gesture;
	}
	
	public final String getGesture()
	{
	    return this.gesture;
	}
	
	public final void setLinkType(String linkType)
	{
	    this.linkType = linkType;
	}
	
	public final String getLinkType()
	{
	    return this.linkType;
	}
	
	public final void setTransition(YuMeTransitionEffect transition)
	{
	    this.transition = transition;
	}
	
	public final YuMeTransitionEffect getTransition() 
	{
	    return this.transition;
	}
	
	public final void setTargetId(String targetId)
	{
	    this.targetId = targetId;
	}
	
	public final String getTargetId()
	{
	    return this.targetId;
	}
	
	/**
	 * Keys are overlay positions; putting at a position already in use replaces the earlier
	 * overlay.
	 */
	public final void putOverlay(int position, Overlay overlay)
	{
	    if (this.overlays == null)
        {
            this.overlays = new HashMap<Integer, Overlay>();
        }

        this.overlays.put(position, overlay);
	}
	
	/**
	 * Returns the live map rather than a copy, so a caller's changes affect this slate.
	 */
	public final HashMap<Integer, Overlay> getOverlays()
	{
	    return this.overlays;
	}
}
