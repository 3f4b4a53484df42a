package com.misalin.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import com.misalin.R;

public class CommentRecyclerAdapter$FrameViewHolder extends RecyclerView.ViewHolder{

    final CommentRecyclerAdapter adapter;
    FrameLayout frame;

    public CommentRecyclerAdapter$FrameViewHolder(CommentRecyclerAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        frame = (FrameLayout) itemView.findViewById(R.id.fl_frame_container);
    }
}
