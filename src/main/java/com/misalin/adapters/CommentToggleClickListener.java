/*
 * Tapping the view toggles the expansion of the comment in the given holder through the adapter,
 * passing false as the second flag.
 */
package com.misalin.adapters;

import android.view.View;

class CommentToggleClickListener implements View.OnClickListener {

    final CommentRecyclerAdapter adapter;
    /**
     * The constructor sets viewHolder and holder to the same object.
     */
    final CommentRecyclerAdapter.CommentViewHolder viewHolder;
    final CommentRecyclerAdapter.CommentViewHolder holder;

    CommentToggleClickListener(CommentRecyclerAdapter adapter, CommentRecyclerAdapter.CommentViewHolder holder) {
        this.adapter = adapter;
        viewHolder = holder;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        adapter.toggleCommentExpansion(holder, false);
    }
}
