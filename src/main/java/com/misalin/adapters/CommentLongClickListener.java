/*
 * On a long press of a comment, shows a small untitled dialog with Delete and Edit buttons placed
 * near the pressed view. Both button listeners receive this listener, so they can reach the
 * adapter and the stored position.
 */
package com.misalin.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.misalin.util.Utils;

class CommentLongClickListener implements View.OnLongClickListener {

    final CommentRecyclerAdapter adapter;
    /**
     * Fixed when the listener is created, so it is the row's position at the time the listener was
     * attached.
     */
    final int position;

    CommentLongClickListener(CommentRecyclerAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public boolean onLongClick(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(adapter.context);
        builder.setPositiveButton("Delete", new DeleteClickListener(this));
        builder.setNegativeButton("Edit", new EditClickListener(this));
        final AlertDialog dialog = builder.create();

        // Window features must be requested before the dialog is shown.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
        // The adapter's context must be an Activity, or this cast throws ClassCastException.
        Activity activity = (Activity) adapter.context;
        Display display = activity.getWindowManager().getDefaultDisplay();
        int displayHeight = display.getHeight();
        // Top-left gravity makes x and y offsets from the window's top-left corner rather than
        // from its center.
        wmlp.gravity = Gravity.TOP | Gravity.LEFT;

        wmlp.x = (int) v.getX();   //x position
        // getX and getY are relative to the view's parent, and the dialog is pushed a further 100
        // dp down.
        wmlp.y = (int) v.getY() + Utils.dpToPx(100, adapter.context);   //y position
        wmlp.width = Utils.dpToPx(100, adapter.context);
        wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        dialog.show();
        // Returning true consumes the long press.
        return true;
    }
}
