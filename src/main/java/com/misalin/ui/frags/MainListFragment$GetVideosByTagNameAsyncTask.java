package com.misalin.ui.frags;

import android.os.AsyncTask;
import android.widget.Toast;

import com.misalin.MisaLinApplication;
import com.misalin.exceptions.CustomHttpException;
import com.misalin.http.VideoByTagNameRequest;
import com.misalin.objects.MainListObject;
import com.misalin.util.Log;
import com.misalin.util.Utils;

import java.io.IOException;

// Asynctask to get vids by tagname
public class MainListFragment$GetVideosByTagNameAsyncTask extends AsyncTask<String, Void, MainListObject> {
    String tagName;
    final MainListFragment fragment;

    // doinbackground asynctask
    protected MainListObject doInBackground(String... args) {
        return loadVideosByTagName(args);
    }

    // onpostexecute
    protected void onPostExecute(MainListObject obj) {
        if (obj == null || obj.getListCount() == 0) {
            Utils.showToast(this.fragment.activity, "There was an error retreiving the selected content.  Please try again.", Toast.LENGTH_SHORT);
        } else {
            fragment.replaceVideos(obj.getFirstList());
        }
        Utils.broadcastAction("dismissprogress");
    }

    // load videos by tagname
    private MainListObject loadVideosByTagName(String... name) {
        MainListObject obj;
        this.tagName = name[0];
        try {
            VideoByTagNameRequest request = VideoByTagNameRequest.create(tagName, MisaLinApplication.getAffiliate().getId());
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

    public MainListFragment$GetVideosByTagNameAsyncTask(MainListFragment frag) {
        super();
        this.fragment = frag;
    }

    protected void onPreExecute() {
    }
}
