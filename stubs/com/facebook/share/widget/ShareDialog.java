// Stand-in for com.facebook.share.widget.ShareDialog (Facebook SDK, not served): records what it was asked to post and answers the activity's callbacks.
package com.facebook.share.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.model.ShareLinkContent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class ShareDialog {

    // Every post the app asked to share, oldest first.
    public static final List<ShareLinkContent> posts = Collections.synchronizedList(new ArrayList<ShareLinkContent>());

    private static final Map<Activity, List<FacebookCallback>> callbacks = new WeakHashMap<Activity, List<FacebookCallback>>();

    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    // Posts the content; the callbacks registered for the activity by then hear the post on the main looper.
    public static void show(final Activity activity, final ShareLinkContent content) {
        posts.add(content);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                List<FacebookCallback> registered = callbacks.remove(activity);
                if (registered != null) {
                    for (FacebookCallback callback : registered) {
                        callback.onSuccess(content);
                    }
                }
            }
        });
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback callback) {
        List<FacebookCallback> registered = callbacks.get(activity);
        if (registered == null) {
            registered = new ArrayList<FacebookCallback>();
            callbacks.put(activity, registered);
        }
        registered.add(callback);
    }
}
