/*
 * Holds four ad properties with defaults of no error text, not expanded and not skippable; package
 * code writes them through package-private setters and any caller reads them through the public
 * getters.
 */
package com.calrefen.android.plugin.vpaid;

/**
 * The VPAID ad's properties as its last event reported them.
 */
public class YuMeVPAIDProperties {

	private String adErrorMsg = "";
	private boolean adExpanded = false;
	private boolean adSkipState = false;
	/**
	 * Starts at 1, and setAdVolume stores any float as given, without clamping it to a range.
	 */
	private float adVolume = 1;

	public String getAdErrorMsg() {
		return adErrorMsg;
	}

	void setAdErrorMsg(String adErrorMsg) {
		this.adErrorMsg = adErrorMsg;
	}

	public boolean getAdExpanded() {
		return adExpanded;
	}

	void setAdExpanded(boolean adExpanded) {
		this.adExpanded = adExpanded;
	}

	public boolean getAdSkipState() {
		return adSkipState;
	}

	void setAdSkipState(boolean adSkipState) {
		this.adSkipState = adSkipState;
	}

	public float getAdVolume() {
		return adVolume;
	}

	void setAdVolume(float adVolume) {
		this.adVolume = adVolume;
	}
}
