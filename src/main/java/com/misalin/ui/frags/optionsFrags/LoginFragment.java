/*
 * Shows three login buttons and routes each click. Facebook and Twitter start SocialActivity with
 * an action string. The account button asks the host activity, through the OptionsListener bound
 * in onAttach, to show its own login screen on the back stack.
 */
package com.misalin.ui.frags.optionsFrags;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.misalin.R;
import com.misalin.ui.activities.MainActivity;
import com.misalin.ui.activities.SocialActivity;

/**
 * The login choices: Facebook, Twitter (through SocialActivity) or a MisaLin account.
 */
public class LoginFragment extends OptionsFragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login, container, false);
        view.findViewById(R.id.login_facebook).setOnClickListener(this);
        view.findViewById(R.id.login_twitter).setOnClickListener(this);
        view.findViewById(R.id.login_email).setOnClickListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on every resume, so the title comes back when the user returns from a screen pushed
        // above this one.
        optionsListener.setTitle(getString(R.string.login));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.login_facebook) {
            SocialActivity.start(getActivity(), "loginfb", null, true);
        } else if (v.getId() == R.id.login_twitter) {
            SocialActivity.start(getActivity(), "loginTwitter", null, true);
        } else {
            optionsListener.showOption(MainActivity.OPTION_TV_LOGIN, true);
        }
    }

    // Contract for the activity that carries out the logins
    public interface PropertyChangeListener {
    }
}
