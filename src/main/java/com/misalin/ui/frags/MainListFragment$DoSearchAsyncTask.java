package com.misalin.ui.frags;

import android.os.AsyncTask;
import android.view.View;

import com.misalin.R;
import com.misalin.http.SearchRequest;
import com.misalin.objects.MainListObject;
import com.misalin.util.Log;
import com.misalin.util.TvTracker;
import com.misalin.util.Utils;

class MainListFragment$DoSearchAsyncTask extends AsyncTask<String, Void, MainListObject> {
    Exception error;

    MainListFragment$DoSearchAsyncTask(MainListFragment fringMainlist) {
        this.fragment = fringMainlist;
    }

    final MainListFragment fragment;

    protected void onPreExecute() {
        this.fragment.emptyView.setVisibility(View.GONE);
        Utils.broadcastAction("showProgress");
    }

    protected MainListObject doInBackground(String... keywords) {
        String query;
        query = "";

        for (String keyword : keywords) {
            query += keyword + " ";
        }
        TvTracker.trackSearch(query);
        MainListObject searchResults = null;


        try {
            SearchRequest searchRequest = SearchRequest.create(query);
            searchResults = searchRequest.execute2();
        } catch (Exception e) {
           Log.logCaller();
           this.error = e;
        }
        return searchResults;
    }

    protected void onPostExecute(MainListObject searchResults) {
        if (error != null) Utils.showToastResource(this.fragment.getActivity(), R.string.dialog_connection_error, 0);
        else if (searchResults == null || searchResults.getListCount() == 0) {
            this.fragment.clearVideos();
            this.fragment.emptyView.setVisibility(View.VISIBLE);
        } else {
            this.fragment.listObject = searchResults;
            this.fragment.videos.setTitle("Search Results");
            this.fragment.replaceVideos(searchResults.getFirstList());
        }
        Utils.broadcastAction("dismissprogress");
    }
}
