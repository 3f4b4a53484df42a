package com.misalin.ui.frags;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// Receiver for "fragmentupdater" broadcasts; it currently ignores them
public class UserReelFragment$FragBroadcastReceiver extends BroadcastReceiver {

    final UserReelFragment fragment;

    // on receive
    public void onReceive(Context context, Intent intent) {
    }

    public UserReelFragment$FragBroadcastReceiver(UserReelFragment frag) {
        this.fragment = frag;
    }
}
