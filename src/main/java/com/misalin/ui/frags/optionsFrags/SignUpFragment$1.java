package com.misalin.ui.frags.optionsFrags;

import android.view.View;

class SignUpFragment$1 implements View.OnClickListener {
    final SignUpFragment fragment;

    SignUpFragment$1(SignUpFragment signupfragment) {
        fragment = signupfragment;
    }

    @Override
    public void onClick(View v) {
        fragment.saveUser();
    }
}
