package com.misalin.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.misalin.R;

public class CommentRecyclerAdapter$CommentHeaderViewHolder extends RecyclerView.ViewHolder{

    final CommentRecyclerAdapter adapter;
    Spinner sortSpinner;
    RelativeLayout headerContainer;
    TextView titleView;

    public CommentRecyclerAdapter$CommentHeaderViewHolder(CommentRecyclerAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        sortSpinner = (Spinner) itemView.findViewById(R.id.s_sort);
        headerContainer = (RelativeLayout) itemView.findViewById(R.id.rl_comment_header);
        titleView = (TextView) itemView.findViewById(R.id.tv_comment_header);
    }
}
