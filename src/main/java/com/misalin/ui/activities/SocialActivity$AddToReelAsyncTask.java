package com.misalin.ui.activities;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;

import com.misalin.MisaLinApplication;
import com.misalin.content_providers.MiscellaneousContentProvider;
import com.misalin.content_providers.ReelContentProvider;
import com.misalin.exceptions.CustomHttpException;
import com.misalin.exceptions.UnauthException;
import com.misalin.http.AddToReelRequest;
import com.misalin.objects.TvVideo;
import com.misalin.util.Log;
import com.misalin.util.Utils;

class SocialActivity$AddToReelAsyncTask extends AsyncTask<TvVideo, Void, Void>
{
    CustomHttpException error;
    final SocialActivity activity;

    private SocialActivity$AddToReelAsyncTask(final SocialActivity activity)
    {
        this.activity = activity;
    }

    // Package-level entry point for the private constructor.
    SocialActivity$AddToReelAsyncTask(final SocialActivity activity, final byte unused)
    {
        this(activity);
    }

    @Override
    protected Void doInBackground(final TvVideo... videos)
    {
        addToReel(videos);
        return null;
    }

    @Override
    protected void onPostExecute(final Void aVoid)
    {
        if (this.error == null
                || this.error.getCode() != 401)
        {
            Utils.showToast(this.activity, "Item successfully added to reel", 2);
            LocalBroadcastManager.getInstance(this.activity);
            new SocialActivity$GetReelAsyncTask(activity, (byte) 0)
                    .executeOnExecutor(THREAD_POOL_EXECUTOR, (Void) null);
        }
    }

    private Void addToReel(final TvVideo... videos)
    {
        final ContentResolver resolver = this.activity.getContentResolver();

        final TvVideo video = videos[0];
        final Long updateTime = System.currentTimeMillis();

        final ContentValues values = new ContentValues();

        values.put("type", "V");
        values.put("name", video.name);
        values.put("mediatype", video.mediaType);
        values.put("videoId", video.videoId);
        values.put("shortDescription", "");
        values.put("thumbnailURL", video.thumbnailUrl);
        values.put("sortOrder", "");
        values.put("lastUpdatedTime", updateTime);

        try
        {
            resolver.insert(ReelContentProvider.reelUri, values);

            // Notify that the row changed, so any fragments or list views that care will update.
            resolver.notifyChange(ReelContentProvider.reelUri, null);
            resolver.notifyChange(MiscellaneousContentProvider.miscellaneousUri, null);

            try
            {
                String videoId = video.videoId;
                String token = MisaLinApplication.getUser().token;
                AddToReelRequest.send(videoId);
            } catch (UnauthException e)
            {
                this.activity.addUnauthRequest(e.request);
            }
        }
        catch (CustomHttpException e)
        {
            error = e;
            Log.logCaller();
        }

        return null;
    }
}
