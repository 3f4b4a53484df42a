/*
 * Closing the media controller toggles the comment's expansion, using the adapter and holder of
 * the owning play listener.
 */
package com.misalin.adapters;

import android.view.View;

class VideoCloseListener implements View.OnClickListener {

    final PlayVideoClickListener owner;

    VideoCloseListener(PlayVideoClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.adapter.toggleCommentExpansion(owner.holder, true);
    }
}
