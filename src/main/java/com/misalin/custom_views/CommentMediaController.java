/*
 * Adds an optional close button to the platform media controller. setCloseListener builds the
 * button and setAnchorView adds it to the controller's layout, so the listener must be set before
 * anchoring.
 */
package com.misalin.custom_views;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;

// The controls of a comment's video, with a close button that collapses the comment
public class CommentMediaController extends MediaController
{
  ImageView closeButton;

  public CommentMediaController(Context context)
  {
    super(context);
  }

  public void setCloseListener(View.OnClickListener closeListener)
  {
    closeButton = new ImageView(getContext());
    closeButton.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
    closeButton.setOnClickListener(closeListener);
  }

  @Override
  public void setAnchorView(View view)
  {
    super.setAnchorView(view);
    // Without an earlier setCloseListener there is no button; a button created after anchoring is
    // never added here.
    if (closeButton != null) {
      addView(closeButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }
  }
}
