package com.misalin.adapters;

public interface CommentRecyclerAdapter$OnSortCommentListener {
    void onSortSelected(int id);
}
