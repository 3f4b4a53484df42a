// Stand-in for com.facebook.FacebookCallback (Facebook SDK, not served).
package com.facebook;

public interface FacebookCallback<RESULT> {

    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
