// Stand-in for com.twitter.sdk.android.core.Result (Twitter Kit, not served; its field a is the data).
package com.twitter.sdk.android.core;

public class Result<T> {

    public final T a;

    public Result(T data) {
        this.a = data;
    }
}
