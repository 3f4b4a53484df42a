package com.misalin.ui.frags;

import android.view.View;

// Class for copying link on click
class ShareFragment$3 implements View.OnClickListener {
    final String url;
    final ShareFragment fragment;

    // On click copy to clipboard
    public void onClick(View v) {
        this.fragment.copyToClipboard(this.fragment.activity, this.url);
    }

    ShareFragment$3(ShareFragment frag, String url) {
        this.fragment = frag;
        this.url = url;
    }
}
