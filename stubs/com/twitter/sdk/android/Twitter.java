// Stand-in for com.twitter.sdk.android.Twitter (Twitter Kit, not served): checks nothing and logs in an account made from the caller's "username" extra.
package com.twitter.sdk.android;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.SessionManager;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterSession;

import java.util.UUID;

public class Twitter {

    private static final SessionManager<TwitterSession> sessionManager = new SessionManager<TwitterSession>();

    public static SessionManager<TwitterSession> getSessionManager() {
        return sessionManager;
    }

    // Logs in: the callback hears the new session on the main looper.
    public static void logIn(Activity activity, final Callback<TwitterSession> callback) {
        String name = activity.getIntent().getStringExtra("username");
        if (name == null) {
            name = "Twitter User";
        }
        final TwitterSession session = new TwitterSession(new TwitterAuthToken(UUID.randomUUID().toString(), UUID.randomUUID().toString()),
                name.hashCode() & Integer.MAX_VALUE, name);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                callback.success(new Result<TwitterSession>(session));
            }
        });
    }
}
