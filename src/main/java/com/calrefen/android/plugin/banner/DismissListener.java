/*
 * Reacts to the expanded dialog being dismissed by moving the MRAID view out of its shown state,
 * if there is one, and then always notifying the widget.
 */
package com.calrefen.android.plugin.banner;

import android.content.DialogInterface;

import com.calrefen.android.plugin.banner.mraid.YuMeConsts;

/**
 * Dismiss listener for the expanded dialog
 */
final class DismissListener implements DialogInterface.OnDismissListener
{
    private ExpandedDialog dialog;

    DismissListener(ExpandedDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public final void onDismiss(DialogInterface dialog)
    {
        if (this.dialog.widget.mraidView != null)
        {
            switch (this.dialog.widget.placementType)
            {
                case Inline:
                    // Inline ads are closed through the MRAID controller only while still
                    // Expanded, so a dismiss after the state has already changed skips that call.
                    if (this.dialog.widget.mraidView.getState() == YuMeConsts.State.Expanded)
                    {
                        this.dialog.widget.mraidController.mraidHandleClose(this.dialog.widget.mraidView);
                    }
                    break;

                case Interstitial:
                    // Interstitial views are only marked Hidden, without the controller close used
                    // for inline ads.
                    this.dialog.widget.mraidView.setState(YuMeConsts.State.Hidden);
                    break;

                default:
                    break;
            }
        }

        // Notify the widget of the dismissal
        this.dialog.widget.onDialogDismissed();
    }
}
