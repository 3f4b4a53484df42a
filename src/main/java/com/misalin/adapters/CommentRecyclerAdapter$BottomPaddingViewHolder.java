package com.misalin.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class CommentRecyclerAdapter$BottomPaddingViewHolder extends RecyclerView.ViewHolder{

    final CommentRecyclerAdapter adapter;

    public CommentRecyclerAdapter$BottomPaddingViewHolder(CommentRecyclerAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
    }
}
