package com.misalin.ui.activities;

import android.os.AsyncTask;

import com.misalin.http.IsUserAuthenticated;
import com.misalin.objects.User;
import com.misalin.util.Log;
import com.misalin.util.Utils;

class SocialActivity$IsUserAuthedAsyncTask extends AsyncTask<String, Void, User> {
    final SocialActivity activity;
    Exception error = null;
    User user = null;


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected User doInBackground(String... reqAuthTokens) {
        return isAuthed(reqAuthTokens);
    }

    private SocialActivity$IsUserAuthedAsyncTask(SocialActivity activity)
    {
        super();
        this.activity = activity;
    }

    // Package-level entry point for the private constructor.
    SocialActivity$IsUserAuthedAsyncTask(SocialActivity activity, byte unused)
    {
        this(activity);
    }

    @Override
    protected void onPostExecute(final User user)
    {
        if (user == null)
        {
            Utils.showToast(activity, "Unable to Login", 0);
            Log.logError("Isauthed Failed");
            activity.finish();
        }
        else
        {
            Log.logError("******** Back from Login with user = " + user.name + " ************ Type = " + user.type);
            activity.onLoginSuccess(user);
        }
    }

    private User isAuthed(String... reqAuthToken)
    {
        try
        {
            user = new IsUserAuthenticated(reqAuthToken[0]).fetchUser();
        }
        catch (Exception e)
        {
            this.error = e;
            Log.logCaller();
        }

        return user;
    }
}
