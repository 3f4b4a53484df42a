package com.misalin.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class MainListRecyclerAdapter$BlankViewHolder extends RecyclerView.ViewHolder {
    View view;
    final MainListRecyclerAdapter adapter;

    public MainListRecyclerAdapter$BlankViewHolder(MainListRecyclerAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        view.setTag(this);
        this.view = view;
    }
}
