/*
 * When a user is signed in, opens the add-comment flow for the adapter's video; otherwise shows a
 * toast.
 */
package com.misalin.adapters;

import android.view.View;

import com.misalin.MisaLinApplication;
import com.misalin.util.Utils;

class WriteCommentClickListener implements View.OnClickListener {

    final CommentRecyclerAdapter adapter;

    WriteCommentClickListener(CommentRecyclerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        if (MisaLinApplication.hasUser()) {
            // Writing the comment is handed to the adapter's comment listener along with the
            // current video.
            adapter.commentListener.onAddCommentSelected(adapter.video);
        } else {
            Utils.showToast(adapter.context, "You must be logged in to use this feature.", 1);
        }

    }
}
