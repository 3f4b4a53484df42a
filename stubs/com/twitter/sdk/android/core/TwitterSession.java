// Stand-in for com.twitter.sdk.android.core.TwitterSession (Twitter Kit, not served).
package com.twitter.sdk.android.core;

public class TwitterSession extends Session<TwitterAuthToken> {

    final String userName;

    public TwitterSession(TwitterAuthToken authToken, long userId, String userName) {
        super(authToken, userId);
        this.userName = userName;
    }
}
