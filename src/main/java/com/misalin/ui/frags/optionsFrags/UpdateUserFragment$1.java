package com.misalin.ui.frags.optionsFrags;

import android.view.View;

import com.misalin.util.Utils;

class UpdateUserFragment$1 implements View.OnClickListener {
    final UpdateUserFragment fragment;

    UpdateUserFragment$1(UpdateUserFragment updateuserfragment) {
        fragment = updateuserfragment;
    }

    @Override
    public void onClick(View v) {
        Utils.hideKeyboard(fragment.getActivity());
        fragment.saveUser();
    }
}
