package com.misalin.ui.frags;

import android.content.Intent;
import android.os.AsyncTask;

import com.misalin.MisaLinApplication;
import com.misalin.exceptions.CustomHttpException;
import com.misalin.http.VideoByTagRequest;
import com.misalin.objects.MainListObject;
import com.misalin.util.Log;
import com.misalin.util.Utils;

import java.io.IOException;

// Asycntask for getting videos by tag
public class MainListFragment$GetVideosByTagAsyncTask extends AsyncTask<Integer, Void, MainListObject> {
    int offset = 0;
    final MainListFragment fragment;

    // Asynctask of doinbackground
    protected MainListObject doInBackground(Integer... args) {
        return loadVideosByTag(args);
    }

    // onpostexecute
    protected void onPostExecute(MainListObject obj) {
        if (obj != null) {
            this.fragment.listObject = obj;
            if (this.offset == 0 && obj.getListCount() > 0) {
                this.fragment.replaceVideos(obj.buildMainList());
                Intent colorIntent = new Intent("changeColor").putExtra("color", obj.getFirstList().position);
            } else if (obj.getListCount() > 0) {
                this.fragment.appendVideos(obj.buildMainList());
            } else {
                this.fragment.allLoaded = true;
            }
            this.fragment.loading = false;
            Utils.broadcastAction("dismissprogress");
        }
    }

    // Call load vids by tag
    private MainListObject loadVideosByTag(Integer... args) {
        MainListObject obj;
        int numResults = args[0];
        this.offset = args[1];
        try {
            VideoByTagRequest request = VideoByTagRequest.create(numResults, this.offset, MisaLinApplication.getAffiliate().getId());
            obj = request.fetchResult();
        } catch (CustomHttpException customHttpException) {
            obj = null;
            Log.logCaller();
        } catch (IOException ioException) {
            obj = null;
            Log.logCaller();
        }
        return obj;
    }

    public MainListFragment$GetVideosByTagAsyncTask(MainListFragment frag) {
        super();
        this.fragment = frag;
    }

    protected void onPreExecute() {
        Utils.broadcastAction("showProgress");
    }
}
