/*
 * On a long press, shows a small untitled dialog with a single "Flag as Inappropriate" button near
 * the pressed view. Its click handler receives this listener, so it can reach the adapter and the
 * comment captured here. The dialog uses top-left gravity, is offset 100 dp down and is 100 dp
 * wide.
 */
package com.misalin.adapters;

import android.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.misalin.objects.Comment;
import com.misalin.util.Utils;

class FlagLongClickListener implements View.OnLongClickListener {

    final CommentRecyclerAdapter adapter;
    final Comment comment;

    FlagLongClickListener(CommentRecyclerAdapter adapter, Comment comment) {
        this.adapter = adapter;
        this.comment = comment;
    }


    @Override
    public boolean onLongClick(View v) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(adapter.context);
        builder.setPositiveButton("Flag as Inappropriate", new FlagClickListener(this));
        final AlertDialog dialog = builder.create();
        // This must be called before the dialog is shown.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
        wmlp.gravity = Gravity.TOP | Gravity.LEFT;

        wmlp.x = (int) v.getX();   //x position
        // getY is measured within the view's parent, so this offset does not use the view's
        // position on screen.
        wmlp.y = (int) v.getY() + Utils.dpToPx(100, adapter.context);   //y position
        wmlp.width = Utils.dpToPx(100, adapter.context);
        wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        dialog.show();
        // Returning true consumes the long press.
        return true;
    }
}
