package com.misalin.ui.frags.optionsFrags;

import android.content.DialogInterface;

class SignUpFragment$NewUserAsyncTask$1
    implements android.content.DialogInterface.OnClickListener {

@Override
public void onClick(DialogInterface dialoginterface, int i) {
    task.fragment.getActivity().finish();
}

SignUpFragment$NewUserAsyncTask$1(SignUpFragment$NewUserAsyncTask signupfragment$newuserasynctask) {
    task = signupfragment$newuserasynctask;
}

final SignUpFragment$NewUserAsyncTask task;
}
