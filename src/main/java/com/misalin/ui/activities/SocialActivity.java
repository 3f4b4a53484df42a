package com.misalin.ui.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Telephony;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.URLSpan;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.CookieManager;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.widget.ShareDialog;
import com.misalin.R;
import com.misalin.MisaLinApplication;
import com.misalin.content_providers.ReelContentProvider;
import com.misalin.http.BaseHttpRequest;
import com.misalin.objects.TvVideo;
import com.misalin.ui.frags.ShareFragment;
import com.misalin.ui.frags.optionsFrags.LoginFragment;
import com.misalin.util.Log;
import com.misalin.util.TvTracker;
import com.misalin.util.Utils;
import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.Session;
import com.twitter.sdk.android.core.SessionManager;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;
import com.twitter.sdk.android.core.models.Tweet;
import com.twitter.sdk.android.core.models.User;

import java.util.ArrayList;

/**
 * An activity that is used as a springboard to initiate all social based stuff.<br/>
 * This includes login/logout for the various systems (facebook, twitter) as well<br/>
 * as other stuff.
 */
public class SocialActivity extends Activity implements BaseHttpRequest.OnUnauthListener, ShareFragment.OnItemSelectedListener, LoginFragment.PropertyChangeListener {
    //====================== Variables ==========================//

    static final ArrayList<String> facebookPermissions = new ArrayList<String>();
    //====================== Objects ============================//
    private static boolean showProgress = false;
    public static BaseHttpRequest unauthRequest;
    ProgressBar progressBar;
    String shareText;
    Animation showAnimation;
    Animation hideAnimation;
    TwitterLoginButton twitterLoginButton;
    static TvVideo video;
    public static ArrayList<BaseHttpRequest> pendingRequests = new ArrayList<BaseHttpRequest>();
    static CallbackManager callbackManager = CallbackManager.Factory.create();
    private static boolean sharing = false;
    String shareBaseUrl;
    //Used for holding a boolean indicating we had to log in to Twitter first
    static boolean tweetPending = false;
    boolean loginInProgress = false;


    /**
     * A facebook callback object used for sharing on Facebook.
     */
    FacebookCallback shareCallback = new FacebookCallback() {
        @Override
        public void onSuccess(Object o) {
            Log.logWarning("Successfully shared content");
            Utils.showToast(SocialActivity.this, "Content Successfully Shared", 2);
            Utils.sendLocalBroadcast(SocialActivity.this, "socialpost");
            SocialActivity.this.setResult(34839);
            SocialActivity.this.finish();
        }

        @Override
        public void onCancel() {
            SocialActivity.this.finish();
        }

        @Override
        public void onError(FacebookException error) {
            Log.logWarning("Failure sharing content" + error.getMessage());
            Utils.showToast(SocialActivity.this, error.getMessage(), Toast.LENGTH_SHORT);
            SocialActivity.this.finish();
        }
    };
    static SharedPreferences prefs;
    /**
     * The Facebook login callback object
     */
    FacebookCallback<LoginResult> loginCallback = new FacebookCallback() {
        @Override
        public void onSuccess(Object o) {
            LoginResult loginResult = (LoginResult) o;
            Log.logError("Login to facebook success!" + loginResult.toString());
            AccessToken token = loginResult.getAccessToken();

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Profile.fetchProfileForCurrentAccessToken();
                    // Try to get the profile again
                    Profile profile = Profile.getCurrentProfile();
                    if (profile != null) {
                        handleFacebookProfile(profile);
                    } else {
                        Log.logError("PROFILE NULL!");
                    }
                }
            }, 1000);
        }

        @Override
        public void onCancel() {
            Log.logError("Login to facebook cancel ");
            if (Profile.getCurrentProfile() != null) {
                handleFacebookProfile(Profile.getCurrentProfile());
            }
        }

        @Override
        public void onError(FacebookException error) {
            Log.logError("Login to facebook error " + error.getMessage());
            Utils.showToast(SocialActivity.this, "Error logging in to Facebook", Toast.LENGTH_SHORT);
            SocialActivity.this.finish();
        }
    };
    /**
     * Twitter callback object to handle completing the show(callback) request.
     */
    Callback<User> twitterShowCallback = new Callback<User>() {

        @Override
        public final void success(Result<User> result) {
            //Show the user data from the twitter result
            TwitterSession twitterSession = (TwitterSession) Twitter.b().a();
            if (twitterSession != null) {
                TwitterAuthToken authToken = twitterSession.b();
                String accessToken = authToken.b;
                String accessTokenSecret = authToken.c;

                User user = result.a;
                String name = SocialActivity.this.getResources().getString(R.string.twitter_at, user.g);
                String imageUrl = user.e;

                //If we aren't already logged into TV
                if (MisaLinApplication.getUser() == null) {
                    prefs.edit().apply();
                    new SocialSignInAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "twitter", user.c + "", user.d, name, imageUrl, accessToken, accessTokenSecret, "");
                } else if (tweetPending) {
                    tweetPending = false;
                    MyTwitterApiClient tac = new MyTwitterApiClient(SocialActivity.this, twitterSession);
                    String tweetStatus = shareText + " @MisaLinTV " + shareBaseUrl + "/video/" + video.videoId + "/" + video.vanityUrl;
                    tac.getService().postStatus(tweetStatus, tweetCallback);
                } else {
                    //We're already logged in to TV we just needed to auto log into twitter
                    Log.logWarning("Autologin Twitter image url=" + imageUrl);
                    MisaLinApplication.getUser().imageUrl = imageUrl;
                    Utils.sendLocalBroadcast(SocialActivity.this, "login");
                    SocialActivity.this.setResult(34389);
                    SocialActivity.this.finish();
                }
            }
        }

        @Override
        public final void failure(TwitterException exception) {
            Log.logWarning(exception.getMessage());
            Log.logCaller();
            SocialActivity.this.finish();
        }
    };
    /**
     * The callback object used when posting a tweet.
     */
    Callback<Tweet> tweetCallback = new Callback<Tweet>() {
        @Override
        public final void success(Result<Tweet> result) {
            Log.logWarning("Tweet posted successfullty");
            Utils.showToast(SocialActivity.this, "Status tweeted successfully", 2);
            TvTracker.trackShare("twitter", video.videoId);
            SocialActivity.this.setResult(34839);
            SocialActivity.this.finish();
        }

        @Override
        public final void failure(TwitterException exception) {
            Log.logWarning("TWEET FAILED !!!!" + "\r\n");
            if (exception instanceof TwitterException) {
                Utils.showToast(SocialActivity.this, "ERROR: " + exception.getLocalizedMessage(), Toast.LENGTH_SHORT);
            } else {
                Utils.showToast(SocialActivity.this, "There was a server error and your tweet was not posted.  Please try again.", Toast.LENGTH_SHORT);
            }
            SocialActivity.this.finish();
        }
    };
    /**
     * The twitter callback object used when logging into twitter
     */
    final Callback<TwitterSession> twitterSessionCallback = new Callback<TwitterSession>() {
        @Override
        public final void success(Result<TwitterSession> result) {
            Log.logWarning("*************\r\n" + "LOGIN TO TWITTER SUCCESS!!!!" + "\r\n****************");
            ((SessionManager) Twitter.b()).a((Session) result.a);
            MyTwitterApiClient tac = new MyTwitterApiClient(SocialActivity.this, result.a);
            tac.getService().show(result.a.c(), twitterShowCallback);
        }

        @Override
        public final void failure(TwitterException e) {
            Log.logWarning("*************\r\n" + "LOGIN TO TWITTER FAILURE :(" + "\r\n****************" + e.getMessage());
            Utils.showToast(SocialActivity.this, "There was an error logging into twitter", Toast.LENGTH_SHORT);
            Log.logCaller();
        }
    };

    public static void start(Activity context, String action, Bundle extras, boolean showSpinner) {
        Intent i = new Intent(context, SocialActivity.class);
        if (extras != null) {
            i.putExtras(extras);
        }
        i.setAction(action);
        showProgress = showSpinner;
        ActivityCompat.startActivityForResult(context, i, 123, null);
    }

    public static void startForUnauth(Activity context, BaseHttpRequest request) {
        unauthRequest = request;
        start(context, "onUnauth", null, true);
    }

    public static void startWithAction(Activity context, String action, boolean showProgressSpinner) {
        start(context, action, null, false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);
        Log.logDebug("onActivityResult()");
        if (twitterLoginButton != null) {
            twitterLoginButton.a(requestCode, resultCode, data);
        }

        if (requestCode == 5949) {
            finish();
        }
    }

    @Override
    public void finish() {
        progressBar.setVisibility(ProgressBar.GONE);
        super.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_social);
        twitterLoginButton = new TwitterLoginButton(this);
        prefs = getSharedPreferences("misaLinSharedPreferences", Context.MODE_PRIVATE);
        video = (TvVideo) getIntent().getParcelableExtra("video");
        progressBar = (ProgressBar) findViewById(R.id.refresh_spinner);
        showAnimation = AnimationUtils.loadAnimation(this, R.anim.clockwise_anim);
        hideAnimation = AnimationUtils.loadAnimation(this, R.anim.anticlockwise_anim);
        if (video != null) {
            shareText = getResources().getString(R.string.check_out_content, video.name);
        }
        shareBaseUrl = "http://misalin.com";

        String action = getIntent().getAction();
        progressBar.setVisibility(ProgressBar.VISIBLE);
        if (showProgress) {
            startSpinner();
        } else {
            progressBar.startAnimation(hideAnimation);
        }
        if (action.equals("login")) {
            startSpinner();
            String username = getIntent().getStringExtra("username");
            String password = getIntent().getStringExtra("password");
            new LoginAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, username, password);
        } else if (action.equals("loginfb")) {
            startSpinner();
            loginFacebook();
        } else if (action.equals("loginTwitter")) {
            startSpinner();
            loginTwitter(false);
        } else if (action.equals("shareEmail")) {
            String emailSub = getResources().getString(R.string.check_out_content, video.name);
            String emailText = shareBaseUrl + "/video/" + video.videoId + "/" + video.vanityUrl;

            Intent emailIntent = new Intent(Intent.ACTION_SEND);
            emailIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            //Set to richtext so links will work
            emailIntent.setType("text/html");
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, emailSub);
            String body = emailSub + "\r\n\r\n" + video.shortDescription + "\r\n\r\n";
            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append(body);
            int start = builder.length();
            builder.append(emailText);
            int end = builder.length();
            builder.setSpan(new URLSpan(emailText), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            emailIntent.putExtra(Intent.EXTRA_TEXT, builder);
            startActivityForResult(Intent.createChooser(emailIntent, "Send Email"), 5949);

            //Finish with the right code
            setResult(34839);
            finish();
            TvTracker.trackShare("email", video.videoId);
        } else if (action.equals("shareFacebook")) {
            shareFacebook();
        } else if (action.equals("shareTwitter")) {
            shareTwitter();
        } else if (action.equals("shareText")) {
            String smsUrl = shareText + " "
                    + shareBaseUrl + "/video/" + video.videoId + "/" + video.vanityUrl;
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
                String defaultSmsPackageName = Telephony.Sms.getDefaultSmsPackage(this);
                Intent sendIntent = new Intent(Intent.ACTION_VIEW);
                sendIntent.putExtra("sms_body", smsUrl);
                if (defaultSmsPackageName != null)//Can be null in case that there is no default, then the user would be able to choose any app that support this intent.
                {
                    sendIntent.setPackage(defaultSmsPackageName);
                }
                startActivity(sendIntent);

            } else {
                Intent sendIntent = new Intent(Intent.ACTION_VIEW);
                sendIntent.setType("vnd.android-dir/mms-sms");
                sendIntent.setData(Uri.parse("sms:"));
                sendIntent.putExtra("sms_body", smsUrl);
                startActivity(sendIntent);
            }
            finish();
        } else if (action.equals("autoLogin")) {
            autoLogin();
        } else if (action.equals("globalLogout")) {
            logout();
        } else if (action.equals("onUnauth")) {
            addUnauthRequest(unauthRequest);
            unauthRequest = null;
        } else if (action.equals("addToReel")) {
            if (MisaLinApplication.hasUser()) {
                final TvVideo video = getIntent().getParcelableExtra("video");
                int reelExists = 0;
                try {
                    Cursor c = getContentResolver().query(ReelContentProvider.reelUri, new String[]{"count(*) AS count"}, "videoId = ? ", new String[]{video.videoId}, null);
                    c.moveToFirst();
                    reelExists = c.getInt(0);
                    c.close();
                } catch (Exception xe) {
                    Log.logCaller();
                }
                if (reelExists <= 0) {
                    TvTracker.trackSave(video.videoId);
                    new AddToReelAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, video);
                } else {
                    new AlertDialog.Builder(this)
                            .setCancelable(false).setMessage(R.string.delete_no_restore)
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    new AddToReelAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, video);
                                }
                            })
                            .setNegativeButton(android.R.string.no, null).show();
                }
            } else {
                Utils.showToastResource(this, R.string.sign_in_required, Toast.LENGTH_LONG);
            }
        } else if (action.equals("removeFromReel")) {
            String videoId = getIntent().getStringExtra("videoid");
            new RemoveFromReelAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, videoId);
        }
    }

    private void shareFacebook() {

        ShareLinkContent.Builder builder = new ShareLinkContent.Builder();
        new SharePhoto.Builder().setImageUrl(Uri.parse(video.videoStillUrl));
        builder.setContentTitle(video.name);
        builder.setContentDescription(video.shortDescription);
        String link = shareBaseUrl + "/video/" + video.videoId + "/" + video.vanityUrl;
        builder.setContentUrl(Uri.parse(link));
        ShareDialog.show(SocialActivity.this, builder.build());
        ShareDialog shareDialog = new ShareDialog(this);
        shareDialog.registerCallback(callbackManager, shareCallback);
    }

    private void startSpinner() {
        progressBar.startAnimation(showAnimation);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Handle a facebook user profile.
     */
    final public void handleFacebookProfile(Profile profile) {
        int dimen = Utils.dpToPx(50, MainActivity.instance);
        String name = profile.getFirstName();
        String imageUrl = profile.getProfilePictureUri(dimen, dimen).toString();
        String link = profile.getLastName();
        String userId = profile.getId();
        AccessToken token = AccessToken.getCurrentAccessToken();
        if (!MisaLinApplication.hasUser()) {
            String accessToken = token.getToken();
            String date = String.valueOf(token.getExpires().getTime());
            new SocialSignInAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "facebook", userId, name + " " + link, profile.getLinkUri().toString(), imageUrl, accessToken, "1", date);
        } else if (sharing) {
            shareFacebook();
        } else {
            MisaLinApplication.getUser().imageUrl = imageUrl;
            setResult(34389);
            Utils.broadcastAction("login");
            finish();
        }
    }

    /**
     * Log into Facebook
     */

    private void loginFacebook() {
        Profile profile = Profile.getCurrentProfile();
        sharing = false;
        if (profile != null) {
            handleFacebookProfile(profile);

        } else {
            LoginManager.getInstance().registerCallback(callbackManager, loginCallback);
            LoginManager.getInstance().setLoginBehavior(LoginBehavior.NATIVE_WITH_FALLBACK);
            LoginManager.getInstance().logInWithPublishPermissions(this, null);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.getData() != null) {
            intent.getData();
        }
        SocialActivity.this.finish();
    }

    final public void onLoginSuccess(com.misalin.objects.User u) {
        Log.logWarning("Login Success()");
        TvTracker.trackLogin(u.loginType);
        //We're definitely good to go.  Login was a success
        MisaLinApplication.setUser(u);

        //Store auth token preference
        SharedPreferences.Editor editor = SocialActivity.prefs.edit();
        editor.putString("authToken", u.authToken);
        editor.commit();
        GetReelAsyncTask getReelAsyncTask = new GetReelAsyncTask();
        getReelAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        Utils.sendLocalBroadcast(SocialActivity.this, "login");
        String action = SocialActivity.this.getIntent().getAction();

        if (action.equals("autoLogin")) {
            new SocialActivity.TryUnauthRequestsAsyncTask().execute();
            String loginType = u.loginType;
            if (loginType.equals("twitter")) {
                loginTwitter(false);
            } else if (loginType.equals("facebook")) {
                loginFacebook();
            }
        } else {
            SocialActivity.this.setResult(34389);
            if (!sharing && !tweetPending) {
                Utils.broadcastAction("login");
                SocialActivity.this.finish();
            }
        }

    }

    private void autoLogin() {
        String token = prefs.getString("authToken", null);
        if (token != null) {
            Log.logWarning("Autologin()");
            IsUserAuthedAsyncTask get = new IsUserAuthedAsyncTask();
            get.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, token);
        } else {
            Log.logWarning("Autologin() NO TOKEN, FINISHING");
            finish();
        }
    }

    public final void addUnauthRequest(BaseHttpRequest request) {
        pendingRequests.add(request);
        autoLogin();
    }

    public final void logout() {
        if (MisaLinApplication.getUser() != null) {
            TvTracker.trackLogout(MisaLinApplication.getUser().loginType);
        }
        MisaLinApplication.setUser(null);
        SharedPreferences.Editor editor = SocialActivity.prefs.edit();
        //Logout of all social accounts
        LoginManager.getInstance().logOut();

        editor.remove("authToken");
        editor.putBoolean("shouldLogout", false);
        editor.apply();

        Twitter.b().b();
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        ContentResolver contentResolver = getContentResolver();
        contentResolver.delete(ReelContentProvider.reelUri, null, null);//delete reels for user
        contentResolver.notifyChange(ReelContentProvider.reelUri, null);//this are for observers that is managing the reel

        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(this);
        Intent updaterIntent = new Intent("fragmentupdater");
        lbm.sendBroadcast(updaterIntent);
        updaterIntent = new Intent("localupdate");
        lbm.sendBroadcast(updaterIntent);

        Utils.sendLocalBroadcast(SocialActivity.this, "logout");
        SocialActivity.this.finish();
    }

    private void shareTwitter() {

        getSharedPreferences("misaLinSharedPreferences", Context.MODE_PRIVATE);

        TwitterSession session = (TwitterSession) Twitter.b().a();

        if (session == null) {
            //Not logged into twitter.  Log in first
            //we're sharing
            loginTwitter(true);
        } else {
            //will only go here if we were already logged in the last time!
            String tweetStatus = shareText + " @MisaLinTV " + shareBaseUrl + "/video/" +
                    video.videoId + "/" + video.vanityUrl;

            Log.logDebug("TwitterStatus = " + tweetStatus);
            MyTwitterApiClient tac = new MyTwitterApiClient(this, session);
            tac.getService().postStatus(tweetStatus, tweetCallback);
        }

    }

    private void loginTwitter(boolean tweet) {
        tweetPending = tweet;
        TwitterSession session = (TwitterSession) Twitter.b().a();
        if (session != null) {
            if (tweetPending) {
                shareTwitter();
            } else {
                //Retrieve the twitter me information
                MyTwitterApiClient tac = new MyTwitterApiClient(this, session);
                tac.getService().show(session.c(), twitterShowCallback);
            }
        } else {
            twitterLoginButton.setCallback(twitterSessionCallback);
            Twitter.a(this, twitterSessionCallback);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.logDebug("onResume()");

    }


    @Override
    public void onPause() {
        super.onPause();
        Log.logDebug("onPause()");
    }

    static {
        facebookPermissions.add("public_profile");
    }

}
