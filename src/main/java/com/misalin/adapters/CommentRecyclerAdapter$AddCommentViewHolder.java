package com.misalin.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.misalin.R;

public class CommentRecyclerAdapter$AddCommentViewHolder extends RecyclerView.ViewHolder {

    final CommentRecyclerAdapter adapter;
    ImageView avatarView;
    EditText commentInput;
    RelativeLayout container;

    public CommentRecyclerAdapter$AddCommentViewHolder(CommentRecyclerAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        container = (RelativeLayout) itemView.findViewById(R.id.rlAddComment);
        avatarView = (ImageView) itemView.findViewById(R.id.ivAvatar);
        commentInput = (EditText) itemView.findViewById(R.id.etAddComment);
    }
}
