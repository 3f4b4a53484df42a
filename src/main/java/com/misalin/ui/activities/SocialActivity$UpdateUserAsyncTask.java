package com.misalin.ui.activities;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import com.misalin.R;
import com.misalin.exceptions.UserRegistrationException;
import com.misalin.http.UpdateUserPost;
import com.misalin.objects.User;
import com.misalin.util.Log;
import com.misalin.util.Utils;

class SocialActivity$UpdateUserAsyncTask extends AsyncTask<User, Void, String> {
    Exception error;
    User user;
    SocialActivity activity;


    @Override
    protected String doInBackground(User... params)
    {
        return updateUser(params);
    }

    @Override
    protected void onPostExecute(final String response)
    {
        super.onPostExecute(response);

        int toastLength = 2;
        String msgToDisplay;


        if (error != null)
        {
            msgToDisplay = activity.getResources().getString(R.string.error_unknown_problem);
            if (error instanceof UserRegistrationException)
            {
                msgToDisplay = Utils.join(((UserRegistrationException)error).getMessages(), "\n");
            }
            toastLength = 0;
        }
        else  // no error during the update
        {
            msgToDisplay = activity.getResources().getString(R.string.success_user_update);
            Bundle args = new Bundle();
            args.putParcelable("user", user);

        }

        Utils.sendLocalBroadcast(this.activity, "dismissprogress");
        Utils.showToast(activity, msgToDisplay, toastLength);
        activity.progressBar.setVisibility(View.GONE);
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
        activity.progressBar.setVisibility(View.VISIBLE);
    }

    private String updateUser(User... users) {
        String response = null;
        try {
            user = users[0];
            response = UpdateUserPost.updateUser(users[0]);
        } catch (Exception e) {
            Log.logDebug(e.getMessage());
            error = e;
        }

        return response;
    }
}
