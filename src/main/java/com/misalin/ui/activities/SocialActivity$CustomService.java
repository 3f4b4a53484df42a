package com.misalin.ui.activities;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.models.Tweet;
import com.twitter.sdk.android.core.models.User;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

interface SocialActivity$CustomService {
    @FormUrlEncoded
    @POST("/1.1/statuses/update.json")
    void postStatus(@Field("status") String status, Callback<Tweet> cb);

    @GET("/1.1/users/show.json")
    void show(@Query("user_id") long id, Callback<User> cb);
}
