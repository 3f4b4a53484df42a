package com.misalin.objects;

/**
 * Only code, name, label, the URLs and partner fields are held; enabled and visible are public
 * fields with no accessors and start false.
 */
public class Affiliate {
	/**
	 * Starts empty rather than null, so getLabel returns non-null until setLabel(null) is called.
	 */
	private String label = "";
	private String url, logoUrl, bannerUrl;
	/**
	 * Set only by the one-argument constructor, with no setter; getId and getCode both return it.
	 */
	private String code = null;
	private String trackingId = null;
	private String partnerName;
	private String name;
	private String partnerId;
	
	public Affiliate() {
		
	}
	public Affiliate(String code) {
		this.code = code;
	}
	
	public boolean enabled = false;
	public boolean visible = false;
	
	public Affiliate(String partnerId, String partnerName) {
		this.partnerId = partnerId;
		this.partnerName = partnerName;
	}
	/**
	 * @return the label
	 */
	public final String getLabel() {
		return label;
	}
	/**
	 * @param label the label to set
	 */
	public final void setLabel(String label) {
		this.label = label;
	}
	/**
	 * @return the url
	 */
	public final String getUrl() {
		return url;
	}
	/**
	 * @param url the url to set
	 */
	public final void setUrl(String url) {
		this.url = url;
	}
	/**
	 * @return the logoUrl
	 */
	public final String getLogoUrl() {
		return logoUrl;
	}
	/**
	 * @param logoUrl the logoUrl to set
	 */
	public final void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}
	/**
	 * @return the bannerUrl
	 */
	public final String getBannerUrl() {
		return bannerUrl;
	}
	/**
	 * @param bannerUrl the bannerUrl to set
	 */
	public final void setBannerUrl(String bannerUrl) {
		this.bannerUrl = bannerUrl;
	}
	/**
	 * @return the code
	 */
	public final String getCode() {
		return code;
	}
	public final void setName(String name) {
		this.name = name;
	}
	public final String getName() {
		return this.name;
	}
	/**
	 * @param trackingId the trackingId to set
	 */
	public final void setTrackingId(String trackingId) {
		this.trackingId = trackingId;
	}
	/**
	 * @return the code: the DMA (market) the affiliate serves
	 */
	public final String getId() {
		return code;
	}
}
