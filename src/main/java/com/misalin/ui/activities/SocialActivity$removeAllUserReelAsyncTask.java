package com.misalin.ui.activities;

import android.content.ContentResolver;
import android.os.AsyncTask;

import com.misalin.content_providers.ReelContentProvider;

public class SocialActivity$removeAllUserReelAsyncTask extends AsyncTask<Object, Void, Void>
{
    SocialActivity activity;

    @Override
    protected Void doInBackground(Object... objects)
    {
        ContentResolver resolver = activity.getContentResolver();
        resolver.delete(ReelContentProvider.reelUri, null, null);
        resolver.notifyChange(ReelContentProvider.reelUri, null);

        return null;
    }
}
