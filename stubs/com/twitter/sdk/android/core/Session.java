// Stand-in for com.twitter.sdk.android.core.Session (Twitter Kit, not served).
package com.twitter.sdk.android.core;

public class Session<T> {

    private final T authToken;
    private final long id;

    public Session(T authToken, long id) {
        this.authToken = authToken;
        this.id = id;
    }

    public T getAuthToken() {
        return authToken;
    }

    public long getId() {
        return id;
    }
}
