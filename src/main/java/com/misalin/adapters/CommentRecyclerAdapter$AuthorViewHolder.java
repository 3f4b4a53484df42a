package com.misalin.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.misalin.R;

public class CommentRecyclerAdapter$AuthorViewHolder extends RecyclerView.ViewHolder{

    final CommentRecyclerAdapter adapter;
    WebView webView;
    FrameLayout frameLayout;

    public CommentRecyclerAdapter$AuthorViewHolder(CommentRecyclerAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        frameLayout = (FrameLayout) itemView.findViewById(R.id.fl_author_container);
        webView = (WebView) itemView.findViewById(R.id.wbAuthorView);
    }
}
