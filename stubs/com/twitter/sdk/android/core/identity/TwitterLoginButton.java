// Stand-in for com.twitter.sdk.android.core.identity.TwitterLoginButton (Twitter Kit, not served).
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.TwitterSession;

public class TwitterLoginButton extends Button {

    private Callback<TwitterSession> callback;

    public TwitterLoginButton(Activity activity) {
        super(activity);
    }

    /**
     * A click starts no login here, while Twitter Kit's button logs in and then calls this
     * callback.
     */
    public void setCallback(Callback<TwitterSession> callback) {
        this.callback = callback;
    }

    // The Twitter stand-in answers logins directly, so no activity result is the button's.
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
