/*
 * Forwards a click to the adapter's share listener as onRemoveFromReel, passing the adapter's
 * reelLink as it is at click time.
 */
package com.misalin.adapters;

import android.view.View;

class ShareReelLinkClickListener implements View.OnClickListener {

    final CommentRecyclerAdapter adapter;

    ShareReelLinkClickListener(CommentRecyclerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        adapter.shareListener.onRemoveFromReel(adapter.reelLink);
    }
}
