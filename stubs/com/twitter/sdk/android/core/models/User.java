// Stand-in for com.twitter.sdk.android.core.models.User (Twitter Kit, not served).
package com.twitter.sdk.android.core.models;

public class User {

    public final long id;
    public final String name;
    public final String profileImageUrl;
    public final String screenName;

    public User(long id, String name, String profileImageUrl, String screenName) {
        this.id = id;
        this.name = name;
        this.profileImageUrl = profileImageUrl;
        this.screenName = screenName;
    }
}
