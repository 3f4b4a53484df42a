package com.misalin.ui.activities;

import android.os.AsyncTask;

import com.misalin.exceptions.CustomHttpException;
import com.misalin.exceptions.UnauthException;
import com.misalin.http.UserLoginPost;
import com.misalin.objects.User;
import com.misalin.util.Log;
import com.misalin.util.Utils;

import java.net.HttpURLConnection;

class SocialActivity$LoginAsyncTask extends AsyncTask<String, Void, User> {
    final SocialActivity activity;
    Exception error = null;


    @Override
    protected User doInBackground(String... loginData) {
        return login(loginData);
    }

    private SocialActivity$LoginAsyncTask(SocialActivity activity)
    {
        super();
        this.activity = activity;
    }

    // Package-level entry point for the private constructor.
    SocialActivity$LoginAsyncTask(SocialActivity activity, byte unused)
    {
        this(activity);
    }

    @Override
    protected void onPostExecute(final User user)
    {
        super.onPostExecute(user);

        if (error != null)
        {
            String errorMessage = error.getMessage();

            if (error instanceof CustomHttpException)
            {
                int errorCode = ((CustomHttpException)error).getCode();
                if (errorCode == HttpURLConnection.HTTP_UNAUTHORIZED)
                {
                    errorMessage = "The credentials you entered are not valid.  Please try again.";
                }
                else
                {
                    errorMessage = "A network error occured.  Please try again.";
                }
            }
            else if (error instanceof UnauthException)
            {
                errorMessage = "The credentials you entered are not valid.  Please try again.";
            }

            Utils.showToast(activity, errorMessage, 0);
            activity.finish();
        }
        else if (user == null)
        {
            Utils.showToast(activity, "Unable to Login", 0);
            activity.finish();
        }
        else
        {
            Log.logInfo("******** Back from Login with user = " + user.name + " ************ ");
            activity.onLoginSuccess(user);
        }
    }

    private User login (String... loginData)
    {
        User user = null;

        try
        {
            user = UserLoginPost.login(loginData[0], loginData[1]);
            user.login = loginData[0];
        }
        catch (Exception e)
        {
            this.error = e;
            Log.logCaller();
        }

        return user;
    }
}
