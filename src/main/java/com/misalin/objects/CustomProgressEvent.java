/*
 * AWS ProgressEvent subtype that is always built with event code 0, plus a listener interface that
 * declares no methods.
 */
package com.misalin.objects;

import com.amazonaws.event.ProgressEvent;

public class CustomProgressEvent extends ProgressEvent {

	protected CustomProgressEvent() {
		super(0);
	}

	public interface CustomProgressListener {
		
	}
}
