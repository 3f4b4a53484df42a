package com.misalin.ui.frags;

import android.view.MotionEvent;
import android.view.View;

// Class for getting touches
class ShareFragment$1 implements View.OnTouchListener {

    final ShareFragment fragment;

    // Consumes every touch
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }

    ShareFragment$1(ShareFragment frag) {
        this.fragment = frag;
    }
}
