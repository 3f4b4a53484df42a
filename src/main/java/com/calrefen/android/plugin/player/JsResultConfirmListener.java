/*
 * Dialog click listener that confirms a pending JavaScript result; the alert dialog's OK button
 * uses it, and it confirms no matter which button was clicked.
 */
package com.calrefen.android.plugin.player;

import android.content.DialogInterface;
import android.webkit.JsResult;

final class JsResultConfirmListener implements DialogInterface.OnClickListener {

    private JsResult result;

    JsResultConfirmListener(JsResult result) {
        this.result = result;
    }

    /* (non-Javadoc)
     * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.result.confirm();
    }
}
