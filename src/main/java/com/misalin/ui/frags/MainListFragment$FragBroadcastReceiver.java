package com.misalin.ui.frags;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MainListFragment$FragBroadcastReceiver extends BroadcastReceiver {
    final MainListFragment fragment;

    public MainListFragment$FragBroadcastReceiver(MainListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
