package com.misalin.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.misalin.R;

public class CommentRecyclerAdapter$DescriptionViewHolder extends RecyclerView.ViewHolder {

    final CommentRecyclerAdapter adapter;
    View headerView;
    ImageView ratingStar1;
    ImageView ratingStar2;
    ImageView ratingStar3;
    ImageView ratingStar4;
    ImageView ratingStar5;
    TextView ratingText;
    TextView nameView;
    ImageView iconView;
    TextView titleView;
    boolean loaded = false;
    TextView dateView;
    WebView descriptionWebView;
    boolean expanded = false;
    RelativeLayout contentContainer;
    TextView subtitleView;
    TextView footerText;
    View footerView;

    public CommentRecyclerAdapter$DescriptionViewHolder(CommentRecyclerAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        this.adapter.descriptionHolder = this;
        headerView = itemView.findViewById(R.id.l_description_header_container);
        footerView = itemView.findViewById(R.id.l_description_footer_container);
        iconView = (ImageView) itemView.findViewById(R.id.iv_description_rel_icon);
        titleView = (TextView) itemView.findViewById(R.id.tv_description_rel_title);
        ratingStar1 = (ImageView) itemView.findViewById(R.id.iv_description_rating_star_1);
        ratingStar2 = (ImageView) itemView.findViewById(R.id.iv_description_rating_star_2);
        ratingStar3 = (ImageView) itemView.findViewById(R.id.iv_description_rating_star_3);
        ratingStar4 = (ImageView) itemView.findViewById(R.id.iv_description_rating_star_4);
        ratingStar5 = (ImageView) itemView.findViewById(R.id.iv_description_rating_star_5);
        ratingText = (TextView) itemView.findViewById(R.id.tv_description_rating_text);
        contentContainer = (RelativeLayout) itemView.findViewById(R.id.rl_description_content);
        dateView = (TextView) itemView.findViewById(R.id.tv_collection_date);
        descriptionWebView = (WebView) itemView.findViewById(R.id.wb_description);
        nameView = (TextView) itemView.findViewById(R.id.tv_description_rel_name);
        subtitleView = (TextView) itemView.findViewById(R.id.tv_description_rel_subtitle);
        ratingStar4.setImageDrawable(CommentRecyclerAdapter.commentIcon);
        ratingStar5.setImageDrawable(CommentRecyclerAdapter.shareIcon);
        ratingStar3.setImageDrawable(CommentRecyclerAdapter.flagIcon);
        descriptionWebView.setWebViewClient(adapter.webViewClient);
        footerText = (TextView) itemView.findViewById(R.id.tv_description_footer_text);
    }
}
