/*
 * Handles taps on the expanded dialog's close button: interstitials close through the widget,
 * while other placements dismiss the dialog directly.
 */
package com.calrefen.android.plugin.banner;

import android.view.View;

import com.calrefen.android.plugin.banner.mraid.YuMeConsts;

final class CloseClickListener implements View.OnClickListener
{
    private ExpandedDialog dialog;

    CloseClickListener(ExpandedDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v)
    {
        if (dialog.widget.placementType == YuMeConsts.PlacementType.Interstitial)
        {
            /* Close Interstitial */
            dialog.widget.closeInterstitial();
        }
        else
        {
            // Dismissing runs the DismissListener, which does the MRAID close handling.
            dialog.dismiss();
        }
    }
}
