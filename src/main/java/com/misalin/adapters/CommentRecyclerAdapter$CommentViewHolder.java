package com.misalin.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.misalin.R;
import com.misalin.custom_views.CommentVideoView;

public class CommentRecyclerAdapter$CommentViewHolder extends RecyclerView.ViewHolder {

    final CommentRecyclerAdapter adapter;
    ImageView playButton;
    ImageView imageView;
    CommentVideoView videoView;
    RelativeLayout videoContainer;
    ImageView coverImage;
    RelativeLayout headerLayout;
    RelativeLayout headerContainer;
    TextView titleView;
    TextView authorView;
    RelativeLayout commentContainer;
    ImageView avatarView;
    TextView bodyView;
    ProgressBar progressBar;
    String videoUrl;
    boolean expanded = false;

    public CommentRecyclerAdapter$CommentViewHolder(CommentRecyclerAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        headerLayout = (RelativeLayout) itemView.findViewById(R.id.rlHeader);
        titleView = (TextView) itemView.findViewById(R.id.tv_comment_title);
        authorView = (TextView) itemView.findViewById(R.id.tv_comment_author);
        imageView = (ImageView) itemView.findViewById(R.id.ivThumbnail);
        playButton = (ImageView) itemView.findViewById(R.id.ivPlayButton);
        videoView = new CommentVideoView(adapter.context);
        videoContainer = (RelativeLayout) itemView.findViewById(R.id.rlContent);
        videoContainer.addView(videoView);
        coverImage = (ImageView) itemView.findViewById(R.id.ivCoverImage);
        headerContainer = (RelativeLayout) itemView.findViewById(R.id.rl_comment_header);
        commentContainer = (RelativeLayout) itemView.findViewById(R.id.rlAddComment);
        avatarView = (ImageView) itemView.findViewById(R.id.ivCommentAvatar);
        progressBar = (ProgressBar) itemView.findViewById(R.id.pbVideo);
        bodyView = (TextView) itemView.findViewById(R.id.tv_comment_body);
    }
}
