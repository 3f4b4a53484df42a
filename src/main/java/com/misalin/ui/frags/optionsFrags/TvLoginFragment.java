/*
 * Shows a login form that hands the typed username and password to SocialActivity under the
 * "login" action, plus links to the sign-up option and a password reset. The hosting Activity is
 * captured in onAttach and reused for the keyboard calls in onResume and onPause and for the reset
 * task's toast. The login and sign-up handlers are static nested classes that hold the fragment.
 */
package com.misalin.ui.frags.optionsFrags;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.misalin.R;
import com.misalin.exceptions.CustomHttpException;
import com.misalin.exceptions.UserRegistrationException;
import com.misalin.http.ForgotPasswordRequest;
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

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            // 0 equals LinearLayout.SHOW_DIVIDER_NONE, so on API 21 and up the container draws no
            // dividers.
            loginContainer.setShowDividers(0);
        }

        loginButton.setOnClickListener(new LoginClickListener(this));

        signUpLink.setOnClickListener(new SignUpClickListener(this));

        view.findViewById(R.id.forgotPasswordLink).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The username field is read at click time and its text becomes the reset address.
                new ForgotPasswordAsyncTask(TvLoginFragment.this).execute(usernameField.getText().toString());
            }
        });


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
        // The keyboard is shown here and hidden in onPause, so it follows the fragment's visible
        // lifecycle; both calls use the Activity saved in onAttach.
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

    static class LoginClickListener implements View.OnClickListener {
        final TvLoginFragment fragment;

        LoginClickListener(TvLoginFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            Utils.hideKeyboard(fragment.getActivity());
            String username = fragment.usernameField.getText().toString();
            String password = fragment.passwordField.getText().toString();
            Bundle bundle = new Bundle();
            bundle.putString("username", username);
            bundle.putString("password", password);
            // The keyboard is hidden before SocialActivity starts; the credentials travel in the
            // Bundle under the keys "username" and "password".
            SocialActivity.start(fragment.getActivity(), "login", bundle, true);
        }
    }

    static class SignUpClickListener implements View.OnClickListener {
        final TvLoginFragment fragment;

        SignUpClickListener(TvLoginFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            fragment.optionsListener.showOption(9, false);
        }
    }

    // Asks the server to send a password reset to the address in the username field, then shows its answer
    static class ForgotPasswordAsyncTask extends AsyncTask<String, Void, String> {
        final TvLoginFragment fragment;

        ForgotPasswordAsyncTask(TvLoginFragment fragment) {
            this.fragment = fragment;
        }

        /**
         * Every outcome becomes a string for the toast: the request's reply, a
         * UserRegistrationException's message, or fixed network text for a CustomHttpException.
         * Only addresses[0] is used.
         */
        @Override
        protected String doInBackground(String... addresses) {
            try {
                return ForgotPasswordRequest.create(addresses[0]).submit();
            } catch (UserRegistrationException e) {
                return e.getMessage();
            } catch (CustomHttpException e) {
                return "A network error occured.  Please try again.";
            }
        }

        @Override
        protected void onPostExecute(String message) {
            // Uses the Activity captured in onAttach rather than getActivity().
            Utils.showToast(fragment.activity, message, Toast.LENGTH_LONG);
        }
    }
}
