/*
 * Holds one asset's attributes as plain get and set pairs, with no checks on the values.
 * BannerPlaylistParser sets only six of them: content type, MIME type, placement type, priority,
 * and the primary and fallback urls.
 */
package com.calrefen.android.plugin.sdk;

/**
 * A media file of an ad: where it is, its type and its size; or an asset of a banner.
 */
final class BannerAsset
{
	/**
	 * id starts as an empty string. The other strings stay null until they are set, the ints start
	 * at 0 and the booleans at false.
	 */
	private String id = "";
	/**
	 * The media file's location. A banner asset instead carries its urls in primaryUrl and
	 * fallbackUrl.
	 */
	private String url;
	private String delivery;
	private String mimeType;
	private String apiFramework;
	private String displayPlacementType;
	private int bitrate;
	private int size;
	private int width;
	private int height;
	private boolean scalable;
	private boolean maintainAspectRatio;
	private String contentType;
	private String primaryUrl;
	private String fallbackUrl;
	/**
	 * BannerPlaylistParser clamps priority to 0 or more, but the setter itself takes any value,
	 * including negative ones.
	 */
	private int priority;

	final String getId() { return id; }
	final void setId( String id ) { this.id = id; }
	final String getUrl() { return url; }
	final void setUrl( String url ) { this.url = url; }
	final String getDelivery() { return delivery; }
	final void setDelivery( String delivery ) { this.delivery = delivery; }
	final String getMimeType() { return mimeType; }
	final void setMimeType( String mimeType ) { this.mimeType = mimeType; }
	final String getApiFramework() { return apiFramework; }
	final void setApiFramework( String apiFramework ) { this.apiFramework = apiFramework; }
	final String getDisplayPlacementType() { return displayPlacementType; }
	final void setDisplayPlacementType( String type ) { this.displayPlacementType = type; }
	final int getBitrate() { return bitrate; }
	final void setBitrate( int bitrate ) { this.bitrate = bitrate; }
	final int getSize() { return size; }
	final void setSize( int size ) { this.size = size; }
	final int getWidth() { return width; }
	final void setWidth( int width ) { this.width = width; }
	final int getHeight() { return height; }
	final void setHeight( int height ) { this.height = height; }
	final boolean isScalable() { return scalable; }
	final void setScalable( boolean scalable ) { this.scalable = scalable; }
	final boolean isMaintainAspectRatio() { return maintainAspectRatio; }
	final void setMaintainAspectRatio( boolean maintain ) { this.maintainAspectRatio = maintain; }
	final String getContentType() { return contentType; }
	final void setContentType( String contentType ) { this.contentType = contentType; }
	final String getPrimaryUrl() { return primaryUrl; }
	final void setPrimaryUrl( String primaryUrl ) { this.primaryUrl = primaryUrl; }
	final String getFallbackUrl() { return fallbackUrl; }
	final void setFallbackUrl( String fallbackUrl ) { this.fallbackUrl = fallbackUrl; }
	final int getPriority() { return priority; }
	final void setPriority( int priority ) { this.priority = priority; }
}
