package com.misalin.ui.frags;

public interface CustomMediaControllerFragment$TrendingMoreHomeListener {
}
