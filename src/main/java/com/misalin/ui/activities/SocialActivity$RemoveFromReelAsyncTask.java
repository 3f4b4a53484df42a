package com.misalin.ui.activities;

import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;

import com.misalin.MisaLinApplication;
import com.misalin.content_providers.MiscellaneousContentProvider;
import com.misalin.content_providers.ReelContentProvider;
import com.misalin.exceptions.CustomHttpException;
import com.misalin.exceptions.UnauthException;
import com.misalin.http.RemoveFromReelRequest;
import com.misalin.util.Log;

class SocialActivity$RemoveFromReelAsyncTask extends AsyncTask<String, Void, Void>
{
    CustomHttpException error;
    final SocialActivity activity;

    private SocialActivity$RemoveFromReelAsyncTask(final SocialActivity activity)
    {
        this.activity = activity;
    }

    // Package-level entry point for the private constructor.
    SocialActivity$RemoveFromReelAsyncTask(final SocialActivity activity, final byte unused)
    {
        this(activity);
    }

    @Override
    protected Void doInBackground(final String... videoIds)
    {
        removeFromReel(videoIds);
        return null;
    }

    @Override
    protected void onPostExecute(final Void aVoid)
    {
        if (this.error == null
            || this.error.getCode() != 401)
        {
            LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("fragmentupdater"));
        }

        this.activity.finish();
    }

    private Void removeFromReel(final String... videoIds)
    {
        final ContentResolver resolver = this.activity.getContentResolver();
        final Uri uri = ReelContentProvider.reelUri;

        try
        {
            resolver.delete(uri, "videoId = ?", new String[] { videoIds[0] });
            resolver.notifyChange(MiscellaneousContentProvider.miscellaneousUri, null);

            try
            {
                String videoId = videoIds[0];
                String token = MisaLinApplication.getUser().token;
                RemoveFromReelRequest.send(videoId);
            }
            catch (UnauthException e)
            {
                this.activity.addUnauthRequest(e.request);
            }
        }
        catch (CustomHttpException e)
        {
            if (e.getCode() == 401)
            {
                this.error = e;
            }

            Log.logCaller();
        }

        return null;
    }
}
