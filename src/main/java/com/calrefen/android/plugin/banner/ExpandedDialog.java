/*
 * Full-screen dialog that shows a widget's inline-expanded or interstitial content in a black
 * RelativeLayout placed at the widget's stored offset and maximum size. The constructor builds the
 * container, an optional close button wired to CloseClickListener, and a DismissListener. onStart
 * reports the Expanded state for inline ads, fires the expand callback and tells the widget the
 * dialog started. The widget moves views in and out through addContent, removeContent and
 * clearContent, all of which leave the close button in place.
 */
package com.calrefen.android.plugin.banner;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.calrefen.android.plugin.banner.mraid.YuMeConsts;

final class ExpandedDialog extends Dialog
{

    final YuMeAdWidget widget;

    private ViewGroup container = null;
    private View closeButton = null;

    public ExpandedDialog(YuMeAdWidget widget, Context context)
    {
        super(context, android.R.style.Theme_NoTitleBar_Fullscreen);

        /* Set link to YuMeAdWidget */
        this.widget = widget;

        // Top-left gravity makes x and y absolute offsets, so the window lands at viewLeft/viewTop
        // with a size of maxWidth by maxHeight.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.x = widget.viewLeft;
        params.y = widget.viewTop;
        params.width = widget.maxWidth;
        params.height = widget.maxHeight;

        container = new RelativeLayout(context);
        container.setBackgroundColor(Color.BLACK);

        setContentView(container, params);
        // The edited params are written back so that the window actually takes the new position
        // and size.
        getWindow().setAttributes(params);

        /* Create close button */
        if (widget.getShowCloseButton())
        {
            // A square closeButtonSize dp on each side, converted to pixels and pinned to the
            // top-right corner.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    YuMeAdWidget.dpToPx(widget.closeButtonSize),
                    YuMeAdWidget.dpToPx(widget.closeButtonSize));

            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);

            closeButton = new View(getContext());
            closeButton.setBackgroundColor(Color.BLACK);

            container.addView(closeButton, lp);

            /* Set close button listener */
            closeButton.setOnClickListener(new CloseClickListener(this));
        }

        /* Set dismiss listener */
        setOnDismissListener(new DismissListener(this));
    }

    /**
     * -------------------------------------------------------------------------
     *
     * Overrides Dialog class
     *
     * -------------------------------------------------------------------------
     */
    @Override
    protected final void onStart()
    {
        super.onStart();

        /* Set state on view, track new state */
        switch (widget.placementType)
        {
            case Inline:
                // skipExpandedState lets the widget bypass the Expanded report and state change.
                // Interstitials get no state change here.
                if ((widget.mraidView != null) && (widget.skipExpandedState == false))
                {
                    widget.reportState(widget.mraidView, YuMeConsts.State.Expanded);
                    widget.mraidView.setState(YuMeConsts.State.Expanded);
                }
                break;

            default:
                break;
        }

        // Content added before showing may be above the button, so the button is raised again.
        if (null != closeButton)
        {
            closeButton.bringToFront();
        }

        /* Track onExpand */
        if ((null != widget.mraidView) && (null != widget.richMediaListener)
                && (widget.mraidView.getState().equals(
                YuMeConsts.State.Expanded)))
        {
            // This fires only if the view is in the Expanded state at this point, whatever set it.
            widget.richMediaListener.onExpanded(widget);
        }

        widget.onDialogStarted();
    }

    /**
     * Override the onBackPressed() method in order to process it.
     */
    @Override
    public final void onBackPressed()
    {
        /* Process Interstitial */
        if (this == widget.interstitialDialog) {
            // The widget closes the interstitial first. super.onBackPressed then cancels the
            // dialog, which in turn runs DismissListener.
            widget.closeInterstitial();
        }

        /* Continue with normal close processing */
        super.onBackPressed();
    }

    public final void addContent(View view)
    {
        // A view already in the container is not added twice. A view held by another parent is
        // detached first, because a view that has a parent cannot be added again.
        if (view.getParent() != container)
        {
            if (view.getParent() != null)
            {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            container.addView(view);
        }

        if (null != closeButton)
        {
            closeButton.bringToFront();
        }
    }

    public final void removeContent(View view)
    {
        container.removeView(view);
    }

    public final void clearContent()
    {
        int count = container.getChildCount();

        /* Walk backwards so removals do not shift the remaining indices */
        for (int i = count - 1; i >= 0; i--)
        {
            View child = container.getChildAt(i);

            // The close button survives clearing, so only ad content is removed.
            if (child != closeButton)
            {
                container.removeView(child);
            }
        }
    }

    public final void setCloseButtonDrawable(Drawable drawable)
    {
        if (null != closeButton)
        {
            closeButton.setBackgroundDrawable(drawable);
        }
    }

    public final void hideCloseButton()
    {
        if (null != closeButton)
        {
            // The closeButton field stays set, so bringCloseButtonToFront can add the button back
            // later.
            container.removeView(closeButton);
        }
    }

    public final void bringCloseButtonToFront()
    {
        if (null != closeButton)
        {
            // Re-adding puts the button last in the child order, so it is drawn above all content.
            container.removeView(closeButton);
            container.addView(closeButton);
        }
    }

    @Override
    public final void show()
    {
        super.show();
    }

}
