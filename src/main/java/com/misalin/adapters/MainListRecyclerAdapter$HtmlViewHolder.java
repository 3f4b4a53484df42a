package com.misalin.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import com.misalin.R;

public class MainListRecyclerAdapter$HtmlViewHolder extends RecyclerView.ViewHolder {

    WebView webView;
    final MainListRecyclerAdapter adapter;

    public MainListRecyclerAdapter$HtmlViewHolder(MainListRecyclerAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        view.setTag(this);
        webView = (WebView) view.findViewById(R.id.item_html);
    }
}
