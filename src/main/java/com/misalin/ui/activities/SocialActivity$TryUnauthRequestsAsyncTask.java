package com.misalin.ui.activities;

import android.os.AsyncTask;

import com.misalin.exceptions.CustomHttpException;
import com.misalin.exceptions.UnauthException;
import com.misalin.http.BaseHttpRequest;
import com.misalin.util.Log;
import com.misalin.util.Utils;

import java.io.IOException;

public class SocialActivity$TryUnauthRequestsAsyncTask extends AsyncTask<Object, Void, Void>
{
    Exception error;
    final SocialActivity activity;

    public SocialActivity$TryUnauthRequestsAsyncTask(final SocialActivity activity)
    {
        this.activity = activity;
    }

    @Override
    protected Void doInBackground(Object... params)
    {
        return retryUnauthRequests();
    }

    @Override
    protected void onPostExecute(final Void aVoid)
    {
        SocialActivity.pendingRequests.clear();

        if (this.error != null)
        {
            Log.logDebug("tryUnauth onPostExecute EXCEPTION " + this.error.getMessage());
            Utils.sendLocalBroadcast(this.activity, "relogin");
        }
        else
        {
            Log.logDebug("tryUnauth onPostExecute no exception ");
        }

        this.activity.finish();
    }

    private static Void retryUnauthRequests()
    {
        Log.logDebug("TryUnauth doinbackgroudn() numOfFailedAuthRequests="
                + SocialActivity.pendingRequests.size());
        for (final BaseHttpRequest request : SocialActivity.pendingRequests)
        {
            try
            {
                request.run();
            }
            catch (IOException | CustomHttpException | UnauthException e)
            {
                Log.logCaller();
            }
        }

        return null;
    }
}
