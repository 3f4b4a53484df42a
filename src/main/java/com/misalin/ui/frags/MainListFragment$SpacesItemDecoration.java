package com.misalin.ui.frags;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.misalin.adapters.MainListRecyclerAdapter$TitleViewHolder;
import com.misalin.util.Utils;

// Adds spacing around the items of the main list
public class MainListFragment$SpacesItemDecoration extends RecyclerView.ItemDecoration {
    final MainListFragment fragment;

    // Get item offsets for creating dividers
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.bottom = this.fragment.itemSpacing / 2;
        outRect.top = this.fragment.itemSpacing / 2;
        int position = parent.getChildLayoutPosition(view);
        if (view.getTag() instanceof MainListRecyclerAdapter$TitleViewHolder) {
            outRect.top = Utils.dpToPx(8, this.fragment.activity);
        }
        position--;
        if (this.fragment.spanCount != 1) {
            if (position % this.fragment.spanCount == 0) {
                outRect.left = this.fragment.itemSpacing;
                outRect.right = this.fragment.itemSpacing * 2;
                return;
            } else if (position % this.fragment.spanCount == this.fragment.spanCount - 1) {
                outRect.left = this.fragment.itemSpacing * 2;
                outRect.right = this.fragment.itemSpacing;
                return;
            }
        }
        outRect.left = this.fragment.itemSpacing;
        outRect.right = this.fragment.itemSpacing;
    }

    public MainListFragment$SpacesItemDecoration(MainListFragment frag) {
        super();
        this.fragment = frag;
    }
}
