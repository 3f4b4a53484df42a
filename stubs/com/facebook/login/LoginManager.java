// Stand-in for com.facebook.login.LoginManager (Facebook SDK, not served): checks nothing and logs in an account made from the caller's "username" extra.
package com.facebook.login;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.Profile;

import java.util.Collection;
import java.util.Date;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class LoginManager {

    private static LoginManager instance;

    private FacebookCallback<LoginResult> callback;
    private LoginBehavior loginBehavior = LoginBehavior.NATIVE_WITH_FALLBACK;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    /**
     * Ignores callbackManager, through which the SDK delivers results.
     */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void setLoginBehavior(LoginBehavior loginBehavior) {
        this.loginBehavior = loginBehavior;
    }

    // Makes the account, its token and profile current, and answers the registered callback on the main looper.
    public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
        // Opens no login screen and ignores the permissions and login behaviour.
        String name = activity.getIntent().getStringExtra("username");
        if (name == null) {
            name = "Facebook User";
        }
        String userId = String.valueOf(name.hashCode() & Integer.MAX_VALUE);
        int space = name.indexOf(' ');
        final AccessToken token = new AccessToken(UUID.randomUUID().toString(), userId,
                new Date(System.currentTimeMillis() + TimeUnit.DAYS.toMillis(60)));
        AccessToken.setCurrentAccessToken(token);
        Profile.setCurrentProfile(new Profile(userId, space < 0 ? name : name.substring(0, space),
                space < 0 ? "" : name.substring(space + 1), Uri.parse("https://www.facebook.com/" + userId)));
        final FacebookCallback<LoginResult> answer = callback;
        if (answer != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    answer.onSuccess(new LoginResult(token));
                }
            });
        }
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }
}
