// Stand-in for com.twitter.sdk.android.core.models.Tweet (Twitter Kit, not served).
package com.twitter.sdk.android.core.models;

public class Tweet {

    public final long id;
    public final String text;

    public Tweet(long id, String text) {
        this.id = id;
        this.text = text;
    }
}
