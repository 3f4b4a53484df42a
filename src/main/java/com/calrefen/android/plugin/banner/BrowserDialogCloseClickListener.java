/*
 * Closes the browser dialog when its close control is clicked. Video is stopped first, then the
 * web view's loading is halted and its page is replaced and reloaded before the dialog is
 * dismissed.
 */
package com.calrefen.android.plugin.banner;

import android.view.View;

final class BrowserDialogCloseClickListener implements android.view.View.OnClickListener {
	
	/*
	 * Ivars
	 */
	
	private BrowserDialog dialog;
	
	/*
	 * Init
	 */
	
	BrowserDialogCloseClickListener(BrowserDialog dialog) {
		this.dialog = dialog;
	}

	/*
	 * OnClickListener implementation
	 */
	
	@Override
	public void onClick(View view) {
		this.dialog.stopVideo();

		dialog.webView.stopLoading();
		dialog.webView.loadUrl("");
	    dialog.webView.reload();
		
		dialog.dismiss();
	}
}
