package com.misalin.ui.activities;

import android.os.AsyncTask;

import com.misalin.R;
import com.misalin.MisaLinApplication;
import com.misalin.http.ReelRequest;
import com.misalin.util.Log;
import com.misalin.util.Utils;

class SocialActivity$GetReelAsyncTask extends AsyncTask<Void, Void, Void> {
    Exception error;
    final SocialActivity activity;
    boolean finishWhenDone = false;

    @Override
    protected Void doInBackground(Void... params)
    {
        return fetchReel();
    }

    @Override
    protected void onPostExecute(Void a)
    {
        super.onPostExecute(a);

        if (error != null)
        {
            Utils.showToastResource(activity, R.string.error_unable_to_fetch_reel, 0);
        }

        if (finishWhenDone)
        {
            activity.finish();
        }
    }

    public SocialActivity$GetReelAsyncTask(SocialActivity activity)
    {
        super();
        this.activity = activity;
    }

    public SocialActivity$GetReelAsyncTask(SocialActivity activity, byte finishWhenDone)
    {
        super();
        this.activity = activity;
        this.finishWhenDone = true;
    }

    private Void fetchReel()
    {
        try
        {
            Log.logDebug("GetReelAsyncTask.doInbackground()");
            ReelRequest.fetch(this.activity.getContentResolver(), MisaLinApplication.getUser().token);
        } catch (Exception e)
        {
            Log.logCaller();
            error = e;
        }

        return null;
    }
}
