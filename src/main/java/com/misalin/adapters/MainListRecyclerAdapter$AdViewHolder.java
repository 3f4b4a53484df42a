package com.misalin.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdView;
import com.misalin.R;

public class MainListRecyclerAdapter$AdViewHolder extends RecyclerView.ViewHolder {

    WebView webView;
    AdView adView;
    FrameLayout container;
    final MainListRecyclerAdapter adapter;

    public MainListRecyclerAdapter$AdViewHolder(MainListRecyclerAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        container = (FrameLayout) view.findViewById(R.id.container);

        webView = (WebView) view.findViewById(R.id.item_ad);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        adView = (AdView) view.findViewById(R.id.adView);

        view.setTag(this);
    }
}
