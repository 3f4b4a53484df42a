package com.misalin.ui.frags.optionsFrags;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.misalin.R;
import com.misalin.util.Utils;
import com.misalin.ui.activities.SocialActivity;

public class TvLoginFragment extends OptionsFragment
{
    EditText usernameField;
    EditText passwordField;
    Button loginButton;
    Activity activity;
    TextView signUpLink;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_tv_login, container, false);

        loginButton = (Button)view.findViewById(R.id.loginButton);
        usernameField = (EditText)view.findViewById(R.id.usernameField);
        passwordField = (EditText)view.findViewById(R.id.passwordField);
        signUpLink = (TextView)view.findViewById(R.id.signUpLink);
        LinearLayout loginContainer = (LinearLayout)view.findViewById(R.id.loginContainer);

        if(Build.VERSION.SDK_INT >= 21)
        {
            loginContainer.setShowDividers(0);
        }

        loginButton.setOnClickListener(new TvLoginFragment$1(this));

        signUpLink.setOnClickListener(new TvLoginFragment$2(this));


        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        optionsListener.setTitle(getString(R.string.app_name_new) + " Login");
        usernameField.requestFocus();
        Utils.showKeyboard(activity, usernameField);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        Utils.hideKeyboard(activity);
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
    }

    static class TvLoginFragment$1 implements View.OnClickListener {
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

    static class TvLoginFragment$2 implements View.OnClickListener {
        final TvLoginFragment fragment;

        TvLoginFragment$2(TvLoginFragment tvloginfragment) {
            fragment = tvloginfragment;
        }

        @Override
        public void onClick(View v) {
            fragment.optionsListener.showOption(9, false);
        }
    }
}
