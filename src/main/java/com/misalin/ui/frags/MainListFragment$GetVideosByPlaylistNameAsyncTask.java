package com.misalin.ui.frags;

import android.os.AsyncTask;
import android.widget.Toast;

import com.misalin.MisaLinApplication;
import com.misalin.exceptions.CustomHttpException;
import com.misalin.http.VideosByListNameRequest;
import com.misalin.objects.TvVideo;
import com.misalin.objects.VideoList;
import com.misalin.util.Log;
import com.misalin.util.Utils;

import java.io.IOException;
import java.util.Iterator;

// Asynctask for getting videos by playlist name
public class MainListFragment$GetVideosByPlaylistNameAsyncTask extends AsyncTask<String, Void, VideoList> {
    String playlistName;
    MainListFragment fragment;

    // Do asynctask
    protected VideoList doInBackground(String... params) {
        return loadVideosByPlaylistName(params);
    }

    // Post execute
    protected void onPostExecute(VideoList video_list) {
        if (video_list == null || video_list.size() == 0) {
            Utils.showToast(this.fragment.activity, "There was an error retreiving the selected content.  Please try again.", Toast.LENGTH_SHORT);
        } else {
            synchronized (this.fragment.listObject) {
                this.fragment.listObject.addList(video_list);
                int color = (this.fragment.listObject.indexOfList(video_list) % 2 == 0 ? this.fragment.highlightColor : this.fragment.dividerColor);
                Iterator iterator = video_list.iterator();
                while (iterator.hasNext()) {
                    ((TvVideo) iterator.next()).t = color;
                }
                if (fragment.listObject.getListCount() >= 3 && fragment.listObject.hasSlideshow()) {
                    Utils.broadcastAction("dismissprogress");
                    fragment.replaceVideos(fragment.listObject.buildMainList());
                }

            }
        }
    }

    // Load videos by playlist name
    private VideoList loadVideosByPlaylistName(String... identifier) {
        VideoList video_list;
        playlistName = identifier[0];
        try {
            VideosByListNameRequest request = VideosByListNameRequest.createRequest(playlistName, MisaLinApplication.getAffiliate().getId());
            video_list = request.fetchList();
        } catch (CustomHttpException customHttpException) {
            video_list = null;
            Log.logCaller();
        } catch (IOException ioException) {
            video_list = null;
            Log.logCaller();
        }
        return video_list;
    }

    protected void onPreExecute() {
    }
}
