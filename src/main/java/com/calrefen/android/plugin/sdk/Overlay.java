/*
 * Plain data holder for one overlay element, with no logic of its own. The fields id, action and
 * corner are package-visible and have no accessors, so code in the package reads and writes them
 * directly; every other field goes through a getter and setter pair. The enum fields start as
 * ZONE_OVERLAY or NONE, so they are never null unless a setter is given null.
 */
package com.calrefen.android.plugin.sdk;

/**
 * An overlay element of a slate (Element) or of an ad (CustomElement).
 */
final class Overlay
{
	/**
	 * Package-visible with no accessors; action and corner default to NONE, and id defaults to 0
	 * until assigned.
	 */
	int id;
	ElementAction action = ElementAction.NONE;
	Corner corner = Corner.NONE;

	private String name;
	/**
	 * Defaults to ZONE_OVERLAY until setType is called.
	 */
	private OverlayAction type = OverlayAction.ZONE_OVERLAY;
	private String slateId;
	private YuMeTransitionEffect transitionEffect = YuMeTransitionEffect.NONE;
	private String phoneNumber;
	/**
	 * Percentages of the area plus a stacking z-index and a position; every int starts at 0 until
	 * its setter runs.
	 */
	private int xPercentage, yPercentage, widthPercentage, heightPercentage, zIndex, position;
	private String creativeType;
	/**
	 * Holds a url, as the setter's parameter name shows.
	 */
	private String staticResource;
	private int size;
	private int color;
	private String clickThrough;
	private String clickTracking;
	private String clickAction;
	/**
	 * Start time and duration are in seconds, as the setters' parameters name them, and both are 0
	 * until set.
	 */
	private int startTime;
	private int duration;

	final String getName() { return name; }
	final void setName( String name ) { this.name = name; }
	final OverlayAction getType() { return type; }
	final void setType( OverlayAction type ) { this.type = type; }
	final String getSlateId() { return slateId; }
	final void setSlateId( String slateId ) { this.slateId = slateId; }
	final YuMeTransitionEffect getTransitionEffect() { return transitionEffect; }
	final void setTransitionEffect( YuMeTransitionEffect effect ) { this.transitionEffect = effect; }
	final String getPhoneNumber() { return phoneNumber; }
	final void setPhoneNumber( String phoneNumber ) { this.phoneNumber = phoneNumber; }
	final int getXPercentage() { return xPercentage; }
	final void setXPercentage( int value ) { this.xPercentage = value; }
	final int getYPercentage() { return yPercentage; }
	final void setYPercentage( int value ) { this.yPercentage = value; }
	final int getWidthPercentage() { return widthPercentage; }
	final void setWidthPercentage( int value ) { this.widthPercentage = value; }
	final int getHeightPercentage() { return heightPercentage; }
	final void setHeightPercentage( int value ) { this.heightPercentage = value; }
	final int getZIndex() { return zIndex; }
	final void setZIndex( int value ) { this.zIndex = value; }
	final int getPosition() { return position; }
	final void setPosition( int value ) { this.position = value; }
	final String getCreativeType() { return creativeType; }
	final void setCreativeType( String creativeType ) { this.creativeType = creativeType; }
	final String getStaticResource() { return staticResource; }
	final void setStaticResource( String url ) { this.staticResource = url; }
	final int getSize() { return size; }
	final void setSize( int size ) { this.size = size; }
	final int getColor() { return color; }
	final void setColor( int color ) { this.color = color; }
	final String getClickThrough() { return clickThrough; }
	final void setClickThrough( String url ) { this.clickThrough = url; }
	final String getClickTracking() { return clickTracking; }
	final void setClickTracking( String url ) { this.clickTracking = url; }
	final String getClickAction() { return clickAction; }
	final void setClickAction( String clickAction ) { this.clickAction = clickAction; }
	final int getStartTime() { return startTime; }
	final void setStartTime( int seconds ) { this.startTime = seconds; }
	final int getDuration() { return duration; }
	final void setDuration( int seconds ) { this.duration = seconds; }
}
