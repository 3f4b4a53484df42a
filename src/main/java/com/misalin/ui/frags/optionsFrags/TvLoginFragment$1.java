package com.misalin.ui.frags.optionsFrags;

import android.os.Bundle;
import android.view.View;

import com.misalin.ui.activities.SocialActivity;
import com.misalin.util.Utils;

class TvLoginFragment$1 implements View.OnClickListener {
    final TvLoginFragment fragment;

    TvLoginFragment$1(TvLoginFragment tvloginfragment) {
        fragment = tvloginfragment;
    }

    @Override
    public void onClick(View v) {
        Utils.hideKeyboard(fragment.getActivity());
        String s = fragment.usernameField.getText().toString();
        String s1 = fragment.passwordField.getText().toString();
        Bundle bundle = new Bundle();
        bundle.putString("username", s);
        bundle.putString("password", s1);
        SocialActivity.start(fragment.getActivity(), "login", bundle, true);
    }
}
