package com.misalin.ui.frags;

import android.os.Bundle;
import android.view.View;

import com.misalin.ui.activities.SocialActivity;
import com.misalin.util.Log;

// Class for listening for clicks
class ShareFragment$2 implements View.OnClickListener {
    final ShareFragment fragment;

    // Sets onClick listener to determine actions
    public void onClick(View v) {
        int i = (Integer) v.getTag();
        Bundle bundle = new Bundle();
        bundle.putParcelable("video", this.fragment.video);
        String methodName = "";
        switch (i) {
            case 0:
                Log.logDebug("0");
                methodName = "shareFacebook";
                break;
            case 1:
                Log.logDebug("1");
                methodName = "shareTwitter";
                break;
            case 2:
                methodName = "shareEmail";
                break;
            case 3:
                methodName = "shareText";
                break;
        }
        SocialActivity.start(this.fragment.activity, methodName, bundle, true);
    }

    ShareFragment$2(ShareFragment frag) {
        this.fragment = frag;
    }
}
