package com.misalin.ui.activities;

import android.os.AsyncTask;

import com.misalin.http.SocialSignInRequest;
import com.misalin.objects.User;
import com.misalin.util.Log;
import com.misalin.util.Utils;

class SocialActivity$SocialSignInAsyncTask extends AsyncTask<String, Void, User> {
    Exception error;
    final SocialActivity activity;


    @Override
    protected void onPreExecute() {

    }

    @Override
    protected User doInBackground(String... params) {
        return signIn(params);
    }

    private SocialActivity$SocialSignInAsyncTask(SocialActivity source)
    {
        super();
        this.activity = source;
    }

    // Package-level entry point for the private constructor.
    SocialActivity$SocialSignInAsyncTask(SocialActivity source, byte unused)
    {
        this(source);
    }

    @Override
    protected void onPostExecute(final User user)
    {
        if (user == null || this.error != null)
        {
            Utils.showToast
                (
                    this.activity,
                    "There was a problem authenticating your social account with the server.  Please try logging in again.",
                    0
                );

            Utils.sendLocalBroadcast(activity, "logout");
            activity.logout();
            activity.finish();
        }
        else
        {
            Log.logInfo("Back from SocialSignIn with user = " + user.name);
            activity.onLoginSuccess(user);
        }
    }

    private User signIn(String... params)
    {
        User user = null;

        try
        {
            user = SocialSignInRequest.signIn(params[0], params[1], params[2], params[3], params[4], params[5], params[6], params[7]);
        }
        catch (Exception e)
        {
            Log.logCaller();
            String errorMessage = e.getMessage();
            this.error = e;
        }

        return user;
    }
}
