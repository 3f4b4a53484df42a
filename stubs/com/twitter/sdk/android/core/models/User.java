// Stand-in for com.twitter.sdk.android.core.models.User (Twitter Kit, not served; c id, d name, e profile image url, g screen name).
package com.twitter.sdk.android.core.models;

public class User {

    public final long c;
    public final String d;
    public final String e;
    public final String g;

    public User(long id, String name, String profileImageUrl, String screenName) {
        this.c = id;
        this.d = name;
        this.e = profileImageUrl;
        this.g = screenName;
    }
}
