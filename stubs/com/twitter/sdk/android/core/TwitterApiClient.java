// Stand-in for com.twitter.sdk.android.core.TwitterApiClient (Twitter Kit, not served): answers the app's REST calls for the session's account and records the tweets.
package com.twitter.sdk.android.core;

import android.os.Handler;
import android.os.Looper;

import com.twitter.sdk.android.core.models.Tweet;
import com.twitter.sdk.android.core.models.User;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit.http.GET;
import retrofit.http.POST;

public class TwitterApiClient {

    // Every tweet posted through a client, oldest first.
    public static final List<Tweet> tweets = Collections.synchronizedList(new ArrayList<Tweet>());

    private final TwitterSession session;

    public TwitterApiClient(TwitterSession session) {
        this.session = session;
    }

    // A service for the given retrofit interface: GET users/show answers the session's user, POST statuses/update posts a tweet.
    // Its callbacks (the last argument) hear the answer on the main looper.
    protected <T> T getService(Class<T> service) {
        return service.cast(Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service}, new InvocationHandler() {
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                if (method.getDeclaringClass() == Object.class) {
                    return method.invoke(this, args);
                }
                final Callback callback = (Callback) args[args.length - 1];
                Object answer;
                GET get = method.getAnnotation(GET.class);
                POST post = method.getAnnotation(POST.class);
                if (get != null && get.value().endsWith("/users/show.json") && ((Long) args[0]) == session.getId()) {
                    answer = new User(session.getId(), session.userName, "https://twitter.com/" + screenName() + "/profile_image", screenName());
                } else if (post != null && post.value().endsWith("/statuses/update.json")) {
                    // Tweet ids count up from 1 here, not the large ids Twitter assigns.
                    Tweet tweet = new Tweet(tweets.size() + 1, (String) args[0]);
                    tweets.add(tweet);
                    answer = tweet;
                } else {
                    // Any other call fails with "Not found" here, while the Twitter Kit client
                    // would send the HTTP request.
                    answer = new TwitterException("Not found: " + method.getName());
                }
                final Object result = answer;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    public void run() {
                        if (result instanceof TwitterException) {
                            callback.failure((TwitterException) result);
                        } else {
                            callback.success(new Result<Object>(result));
                        }
                    }
                });
                return null;
            }
        }));
    }

    private String screenName() {
        return session.userName.replace(" ", "").toLowerCase();
    }
}
