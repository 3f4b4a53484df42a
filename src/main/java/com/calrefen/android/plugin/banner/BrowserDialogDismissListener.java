/*
 * Reacts to the browser dialog being dismissed, whatever caused it. It logs the event, stops the
 * dialog's video, and then passes the dismissed dialog to the dialog's handler.
 */
package com.calrefen.android.plugin.banner;

import android.content.DialogInterface;

final class BrowserDialogDismissListener implements DialogInterface.OnDismissListener {
	
	/*
	 * Ivars
	 */
	
	private BrowserDialog dialog;
	
	/*
	 * Init
	 */
	
	BrowserDialogDismissListener(BrowserDialog dialog) {
		this.dialog = dialog;
	}

	/*
	 * OnDismissListener implementation
	 */
	
	@Override
	public void onDismiss(DialogInterface dialogInterface) {
		BrowserDialog.logger.debug("onDismiss");
		
		// Video is stopped here as well as in the close listener, because a dialog can be
		// dismissed without the close button.
		this.dialog.stopVideo();
		this.dialog.handler.browserDialogDismissed(this.dialog);
	}
}
