package com.misalin.ui.frags.optionsFrags;

import android.view.View;

class TvLoginFragment$2 implements View.OnClickListener {
    final TvLoginFragment fragment;

    TvLoginFragment$2(TvLoginFragment tvloginfragment) {
        fragment = tvloginfragment;
    }

    @Override
    public void onClick(View v) {
        fragment.optionsListener.showOption(9, false);
    }
}
