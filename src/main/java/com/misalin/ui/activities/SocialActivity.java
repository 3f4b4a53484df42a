/*
 * Runs one account or sharing action per launch, chosen by the intent's action string in onCreate:
 * password, Facebook or Twitter login, automatic login from a stored token, logout,
 * email/SMS/Facebook/Twitter sharing, and adding or removing reel items. Network work runs in
 * nested AsyncTasks on the thread pool, and their onPostExecute calls back into the activity
 * (mostly onLoginSuccess, logout or finish), so most branches leave the activity open until a
 * callback or task finishes it. Static fields carry state across instances and into the tasks: the
 * spinner flag and the unauthorised request are set by the static starters before onCreate reads
 * them, prefs is assigned in onCreate before any task uses it, and pendingRequests queues refused
 * requests until a later login replays them.
 */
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
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;
import com.twitter.sdk.android.core.models.Tweet;

import java.util.ArrayList;
import android.content.ContentValues;
import com.misalin.content_providers.MiscellaneousContentProvider;
import com.misalin.exceptions.CustomHttpException;
import com.misalin.exceptions.UnauthException;
import com.misalin.http.AddToReelRequest;
import com.twitter.sdk.android.core.TwitterApiClient;
import com.misalin.http.IsUserAuthenticated;
import com.misalin.objects.User;
import com.misalin.http.UserLoginPost;
import java.net.HttpURLConnection;
import com.misalin.http.ReelRequest;
import android.view.View;
import com.misalin.exceptions.UserRegistrationException;
import com.misalin.http.UpdateUserPost;
import com.misalin.http.RemoveFromReelRequest;
import com.misalin.http.SocialSignInRequest;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;
import java.io.IOException;

/**
 * An activity that is used as a springboard to initiate all social based stuff.<br/>
 * This includes login/logout for the various systems (facebook, twitter) as well<br/>
 * as other stuff.
 */
public class SocialActivity extends MisalinActivity implements BaseHttpRequest.OnUnauthListener, ShareFragment.OnItemSelectedListener, LoginFragment.PropertyChangeListener {
    //====================== Variables ==========================//

    static final ArrayList<String> facebookPermissions = new ArrayList<String>();
    //====================== Objects ============================//
    private static boolean showProgress = false;
    /**
     * Set by startForUnauth before the activity starts, then read and reset to null by the
     * "onUnauth" branch of onCreate, which passes it to addUnauthRequest.
     */
    public static BaseHttpRequest unauthRequest;
    ProgressBar progressBar;
    String shareText;
    Animation showAnimation;
    Animation hideAnimation;
    TwitterLoginButton twitterLoginButton;
    /**
     * Replaced in every onCreate from the "video" extra, and read later by the share builders and
     * by tweetCallback, so the link-building actions need that extra on the launching intent.
     */
    static TvVideo video;
    /**
     * Shared by every instance: addUnauthRequest appends, and TryUnauthRequestsAsyncTask replays
     * each entry in the background and then clears the whole list in onPostExecute.
     */
    public static ArrayList<BaseHttpRequest> pendingRequests = new ArrayList<BaseHttpRequest>();
    /**
     * Created once when the class loads; onActivityResult forwards every result to it, which is
     * how the login and share callbacks registered against it receive their outcome.
     */
    static CallbackManager callbackManager = CallbackManager.Factory.create();
    /**
     * loginFacebook resets it to false; when true, handleFacebookProfile shares instead of
     * finishing, and onLoginSuccess does not finish after a login.
     */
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
            // Reached through the ShareDialog registration in shareFacebook; sends a local
            // "socialpost" broadcast before setting the result and finishing.
            Log.logWarning("Successfully shared content");
            Utils.showToast(SocialActivity.this, "Content Successfully Shared", 2);
            Utils.sendLocalBroadcast(SocialActivity.this, "socialpost");
            // 34839 is the same result code the email and tweet share paths set; the login paths
            // set 34389 instead.
            SocialActivity.this.setResult(34839);
            SocialActivity.this.finish();
        }

        @Override
        public void onCancel() {
            // Cancelling sets no result, so the caller receives the default result code.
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
            // The anonymous class implements the raw FacebookCallback, so the argument arrives as
            // Object and must be cast.
            LoginResult loginResult = (LoginResult) o;
            Log.logError("Login to facebook success!" + loginResult.toString());
            AccessToken token = loginResult.getAccessToken();

            // The profile is read one second later on this thread's looper; if it is still null
            // only an error is logged and the activity is left open.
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
            // A profile cached from an earlier session is still used after a cancel, continuing
            // the login with that account.
            if (Profile.getCurrentProfile() != null) {
                handleFacebookProfile(Profile.getCurrentProfile());
            }
        }

        @Override
        public void onError(FacebookException error) {
            Log.logError("Login to facebook error " + error.getMessage());
            Utils.showToast(SocialActivity.this, "Error logging in to Facebook", Toast.LENGTH_SHORT);
            // Login errors end the activity after the toast, unlike a cancel without a cached
            // profile.
            SocialActivity.this.finish();
        }
    };
    /**
     * Twitter callback object to handle completing the show(callback) request.
     */
    Callback<com.twitter.sdk.android.core.models.User> twitterShowCallback = new Callback<com.twitter.sdk.android.core.models.User>() {

        @Override
        public final void success(Result<com.twitter.sdk.android.core.models.User> result) {
            //Show the user data from the twitter result
            TwitterSession twitterSession = Twitter.getSessionManager().getActiveSession();
            // Uses the active session set by twitterSessionCallback or an earlier login, not one
            // from the result; with no active session the callback does nothing.
            if (twitterSession != null) {
                TwitterAuthToken authToken = twitterSession.getAuthToken();
                String accessToken = authToken.token;
                String accessTokenSecret = authToken.secret;

                com.twitter.sdk.android.core.models.User user = result.data;
                // The screen name is formatted through the twitter_at string resource and later
                // sent as the profile link argument of the social sign-in.
                String name = SocialActivity.this.getResources().getString(R.string.twitter_at, user.screenName);
                String imageUrl = user.profileImageUrl;

                //If we aren't already logged into TV
                if (MisaLinApplication.getUser() == null) {
                    prefs.edit().apply();
                    // Arguments follow SocialSignInRequest.signIn's order: provider, user id as
                    // text, name, formatted screen name, image URL, token, then the token secret
                    // and an empty string in the two slots where the Facebook path passes "1" and
                    // an expiry time.
                    new SocialSignInAsyncTask(SocialActivity.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "twitter", user.id + "", user.name, name, imageUrl, accessToken, accessTokenSecret, "");
                } else if (tweetPending) {
                    // Cleared before posting, so a later show callback in this process does not
                    // post the tweet a second time.
                    tweetPending = false;
                    MyTwitterApiClient tac = new MyTwitterApiClient(SocialActivity.this, twitterSession);
                    // For a video with id 42 and vanity URL "my-clip" the status ends with the
                    // base URL followed by "/video/42/my-clip", after the share text and a fixed
                    // mention.
                    String tweetStatus = shareText + " @MisaLinTV " + shareBaseUrl + "/video/" + video.videoId + "/" + video.vanityUrl;
                    tac.getService().postStatus(tweetStatus, tweetCallback);
                } else {
                    //We're already logged in to TV we just needed to auto log into twitter
                    Log.logWarning("Autologin Twitter image url=" + imageUrl);
                    // Only the profile image is copied onto the signed-in user; the "login"
                    // broadcast lets listeners refresh, and 34389 is the login result code.
                    MisaLinApplication.getUser().profileImage = imageUrl;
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
            // Tracking reads the static video, so the share must have been started with a "video"
            // extra.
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
            // Storing the session first matters: twitterShowCallback and shareTwitter read it back
            // through getActiveSession.
            Twitter.getSessionManager().setActiveSession(result.data);
            MyTwitterApiClient tac = new MyTwitterApiClient(SocialActivity.this, result.data);
            // The show request continues the flow in twitterShowCallback, which decides between
            // sign-in, tweeting and finishing.
            tac.getService().show(result.data.getId(), twitterShowCallback);
        }

        @Override
        public final void failure(TwitterException e) {
            Log.logWarning("*************\r\n" + "LOGIN TO TWITTER FAILURE :(" + "\r\n****************" + e.getMessage());
            Utils.showToast(SocialActivity.this, "There was an error logging into twitter", Toast.LENGTH_SHORT);
            Log.logCaller();
        }
    };

    /**
     * showProgress is static and set here before the launch, so the new instance's onCreate sees
     * it; results come back to the caller under request code 123.
     */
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
        // The request object is passed through a static field rather than the intent, then the
        // activity runs the "onUnauth" action with the spinner shown.
        unauthRequest = request;
        start(context, "onUnauth", null, true);
    }

    public static void startWithAction(Activity context, String action, boolean showProgressSpinner) {
        start(context, action, null, false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Must run for every result so the Facebook login and share callbacks fire; the Twitter
        // button forwards its login result the same way.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        Log.logDebug("onActivityResult()");
        if (twitterLoginButton != null) {
            twitterLoginButton.onActivityResult(requestCode, resultCode, data);
        }

        // 5949 is the request code of the email chooser started in onCreate, so returning from it
        // ends this activity.
        if (requestCode == 5949) {
            finish();
        }
    }

    @Override
    public void finish() {
        // progressBar is assigned in onCreate, so finish relies on onCreate having set it before
        // any path calls it.
        progressBar.setVisibility(ProgressBar.GONE);
        super.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_social);
        // The button is built in code and not placed in the layout; it is used only to hold the
        // session callback and receive forwarded activity results.
        twitterLoginButton = new TwitterLoginButton(this);
        // Reassigned on every creation; the nested tasks, onLoginSuccess, autoLogin and logout all
        // read this static instance.
        prefs = getSharedPreferences("misaLinSharedPreferences", Context.MODE_PRIVATE);
        video = (TvVideo) getIntent().getParcelableExtra("video");
        progressBar = (ProgressBar) findViewById(R.id.refresh_spinner);
        showAnimation = AnimationUtils.loadAnimation(this, R.anim.clockwise_anim);
        hideAnimation = AnimationUtils.loadAnimation(this, R.anim.anticlockwise_anim);
        // Without a video, shareText stays null and the SMS and tweet paths would place "null" in
        // the text.
        if (video != null) {
            shareText = getResources().getString(R.string.check_out_content, video.name);
        }
        shareBaseUrl = "http://misalin.com";

        String action = getIntent().getAction();
        // The bar is always made visible; showProgress only picks the clockwise animation or the
        // anticlockwise one.
        progressBar.setVisibility(ProgressBar.VISIBLE);
        if (showProgress) {
            startSpinner();
        } else {
            progressBar.startAnimation(hideAnimation);
        }
        // getAction must not be null here; start always sets it. Actions that match no branch
        // leave the activity open.
        if (action.equals("login")) {
            startSpinner();
            String username = getIntent().getStringExtra("username");
            String password = getIntent().getStringExtra("password");
            // Credentials come from the "username" and "password" extras and are checked off the
            // main thread by LoginAsyncTask.
            new LoginAsyncTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, username, password);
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
            // start and end bracket only the appended link, so with a 40-character body and a
            // 25-character link the URLSpan covers positions 40 to 65.
            int start = builder.length();
            builder.append(emailText);
            int end = builder.length();
            builder.setSpan(new URLSpan(emailText), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            emailIntent.putExtra(Intent.EXTRA_TEXT, builder);
            // The chooser uses request code 5949, which onActivityResult treats as a signal to
            // finish.
            startActivityForResult(Intent.createChooser(emailIntent, "Send Email"), 5949);

            //Finish with the right code
            setResult(34839);
            // The activity is finished right after the chooser is launched, so the share is
            // tracked without waiting for the email to be sent.
            finish();
            TvTracker.trackShare("email", video.videoId);
        } else if (action.equals("shareFacebook")) {
            shareFacebook();
        } else if (action.equals("shareTwitter")) {
            shareTwitter();
        } else if (action.equals("shareText")) {
            // Text is the share text, a space, and the same video link built for email and
            // Twitter.
            String smsUrl = shareText + " "
                    + shareBaseUrl + "/video/" + video.videoId + "/" + video.vanityUrl;
            // Only API 19 exactly takes this branch, targeting the default SMS app found through
            // Telephony; every other version uses the mms-sms type with an sms: URI.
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
            // Reset after use so a later launch with a different action cannot queue the same
            // request again.
            addUnauthRequest(unauthRequest);
            unauthRequest = null;
        } else if (action.equals("addToReel")) {
            if (MisaLinApplication.hasUser()) {
                final TvVideo video = getIntent().getParcelableExtra("video");
                int reelExists = 0;
                try {
                    // Counts reel rows with this videoId; any failure, including a null cursor, is
                    // caught and leaves the count at 0, which takes the add path.
                    Cursor c = getContentResolver().query(ReelContentProvider.reelUri, new String[]{"count(*) AS count"}, "videoId = ? ", new String[]{video.videoId}, null);
                    c.moveToFirst();
                    reelExists = c.getInt(0);
                    c.close();
                } catch (Exception xe) {
                    Log.logCaller();
                }
                // A new item is tracked as saved and added; an existing one first shows a
                // non-cancellable dialog, and confirming it still runs AddToReelAsyncTask while
                // declining finishes.
                if (reelExists <= 0) {
                    TvTracker.trackSave(video.videoId);
                    new AddToReelAsyncTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, video);
                } else {
                    new AlertDialog.Builder(this)
                            .setCancelable(false).setMessage(R.string.delete_no_restore)
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    new AddToReelAsyncTask(SocialActivity.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, video);
                                }
                            })
                            .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            }).show();
                }
            } else {
                // Adding to the reel requires a signed-in user; otherwise a long toast is shown
                // and the activity ends.
                Utils.showToastResource(this, R.string.sign_in_required, Toast.LENGTH_LONG);
                finish();
            }
        } else if (action.equals("removeFromReel")) {
            // Uses the extra key "videoid", a plain id string, not the parcelable "video" extra.
            String videoId = getIntent().getStringExtra("videoid");
            new RemoveFromReelAsyncTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, videoId);
        }
    }

    private void shareFacebook() {

        ShareLinkContent.Builder builder = new ShareLinkContent.Builder();
        new SharePhoto.Builder().setImageUrl(Uri.parse(video.videoStillUrl));
        builder.setContentTitle(video.name);
        builder.setContentDescription(video.shortDescription);
        // Same link format as the other share paths, built from the static video's id and vanity
        // URL.
        String link = shareBaseUrl + "/video/" + video.videoId + "/" + video.vanityUrl;
        builder.setContentUrl(Uri.parse(link));
        // The static show call displays the dialog; shareCallback is attached to a separate
        // ShareDialog instance through the shared callbackManager.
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
        // 50 dp is converted to pixels using MainActivity.instance, giving a square picture size
        // for the profile URI.
        int dimen = Utils.dpToPx(50, MainActivity.instance);
        String name = profile.getFirstName();
        String imageUrl = profile.getProfilePictureUri(dimen, dimen).toString();
        // The variable named link holds the last name, which is joined to the first name with a
        // space for the sign-in call.
        String link = profile.getLastName();
        String userId = profile.getId();
        AccessToken token = AccessToken.getCurrentAccessToken();
        // Mirrors the Twitter flow: no signed-in user means server sign-in; sharing means continue
        // to the share; otherwise only the image is updated and the activity finishes.
        if (!MisaLinApplication.hasUser()) {
            String accessToken = token.getToken();
            // Expiry is sent as milliseconds since the epoch in text form, e.g. "1700000000000".
            String date = String.valueOf(token.getExpires().getTime());
            // Argument order matches signIn: provider, id, full name, profile link, image, token,
            // "1", expiry.
            new SocialSignInAsyncTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "facebook", userId, name + " " + link, profile.getLinkUri().toString(), imageUrl, accessToken, "1", date);
        } else if (sharing) {
            shareFacebook();
        } else {
            MisaLinApplication.getUser().profileImage = imageUrl;
            setResult(34389);
            Utils.broadcastAction("login");
            finish();
        }
    }

    /**
     * Log into Facebook
     */

    private void loginFacebook() {
        // A cached profile skips the login dialog and goes straight to handleFacebookProfile.
        Profile profile = Profile.getCurrentProfile();
        sharing = false;
        if (profile != null) {
            handleFacebookProfile(profile);

        } else {
            // The login callback is registered on the shared callbackManager so results forwarded
            // by onActivityResult reach loginCallback.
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
        // Any intent delivered to a running instance ends it.
        SocialActivity.this.finish();
    }

    /**
     * Common end point of the password, token and social sign-in tasks, always run on the main
     * thread from their onPostExecute.
     */
    final public void onLoginSuccess(com.misalin.objects.User u) {
        Log.logWarning("Login Success()");
        TvTracker.trackLogin(u.provider);
        //We're definitely good to go.  Login was a success
        MisaLinApplication.setUser(u);

        //Store auth token preference
        SharedPreferences.Editor editor = SocialActivity.prefs.edit();
        // Saved under the key autoLogin reads; commit writes synchronously before the reel fetch
        // starts.
        editor.putString("authToken", u.token);
        editor.commit();
        // The reel fetch needs the user set just above, since GetReelAsyncTask reads its token.
        GetReelAsyncTask getReelAsyncTask = new GetReelAsyncTask(this);
        getReelAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        Utils.sendLocalBroadcast(SocialActivity.this, "login");
        String action = SocialActivity.this.getIntent().getAction();

        // On automatic login the queued requests are replayed (that task finishes the activity)
        // and the social session for the user's provider is restored as well.
        if (action.equals("autoLogin")) {
            new SocialActivity.TryUnauthRequestsAsyncTask(this).execute();
            String loginType = u.provider;
            if (loginType.equals("twitter")) {
                loginTwitter(false);
            } else if (loginType.equals("facebook")) {
                loginFacebook();
            }
        } else {
            SocialActivity.this.setResult(34389);
            // While a share or tweet is still pending the activity stays open so that flow can
            // finish it.
            if (!sharing && !tweetPending) {
                Utils.broadcastAction("login");
                SocialActivity.this.finish();
            }
            // the requests refused as unauthorised before this login are sent again
            if (!pendingRequests.isEmpty()) {
                new SocialActivity.TryUnauthRequestsAsyncTask(this).execute();
            }
        }

    }

    private void autoLogin() {
        // With no stored token the activity finishes and any queued request stays in
        // pendingRequests until a later login replays it.
        String token = prefs.getString("authToken", null);
        if (token != null) {
            Log.logWarning("Autologin()");
            IsUserAuthedAsyncTask get = new IsUserAuthedAsyncTask(this);
            get.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, token);
        } else {
            Log.logWarning("Autologin() NO TOKEN, FINISHING");
            finish();
        }
    }

    public final void addUnauthRequest(BaseHttpRequest request) {
        // Queue first, then try the stored token, so a successful automatic login replays this
        // request together with any earlier ones.
        pendingRequests.add(request);
        autoLogin();
    }

    public final void logout() {
        if (MisaLinApplication.getUser() != null) {
            // Tracked before the user is cleared, because the provider is read from the current
            // user.
            TvTracker.trackLogout(MisaLinApplication.getUser().provider);
        }
        MisaLinApplication.setUser(null);
        SharedPreferences.Editor editor = SocialActivity.prefs.edit();
        //Logout of all social accounts
        LoginManager.getInstance().logOut();

        // Removing the token stops later automatic logins.
        editor.remove("authToken");
        editor.putBoolean("shouldLogout", false);
        editor.apply();

        Twitter.getSessionManager().clearActiveSession();
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        ContentResolver contentResolver = getContentResolver();
        // Local reel rows are deleted for the departing user, then observers are told the reel URI
        // changed.
        contentResolver.delete(ReelContentProvider.reelUri, null, null);//delete reels for user
        contentResolver.notifyChange(ReelContentProvider.reelUri, null);//this are for observers that is managing the reel

        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(this);
        // Two local broadcasts, "fragmentupdater" and "localupdate", let registered screens
        // refresh before the general "logout" broadcast.
        Intent updaterIntent = new Intent("fragmentupdater");
        lbm.sendBroadcast(updaterIntent);
        updaterIntent = new Intent("localupdate");
        lbm.sendBroadcast(updaterIntent);

        Utils.sendLocalBroadcast(SocialActivity.this, "logout");
        SocialActivity.this.finish();
    }

    private void shareTwitter() {

        getSharedPreferences("misaLinSharedPreferences", Context.MODE_PRIVATE);

        TwitterSession session = Twitter.getSessionManager().getActiveSession();

        // Without a session the tweet is deferred: loginTwitter(true) sets tweetPending, and
        // twitterShowCallback posts the status after login.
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
            // Posts through the custom Retrofit service; tweetCallback then tracks the share and
            // finishes.
            tac.getService().postStatus(tweetStatus, tweetCallback);
        }

    }

    private void loginTwitter(boolean tweet) {
        // Set before any branch so the asynchronous Twitter callbacks see the request to tweet.
        tweetPending = tweet;
        TwitterSession session = Twitter.getSessionManager().getActiveSession();
        if (session != null) {
            // shareTwitter finds the same session and posts directly, so this call does not return
            // to loginTwitter.
            if (tweetPending) {
                shareTwitter();
            } else {
                //Retrieve the twitter me information
                MyTwitterApiClient tac = new MyTwitterApiClient(this, session);
                // Fetches the user profile for the existing session; twitterShowCallback then
                // signs in or finishes.
                tac.getService().show(session.getId(), twitterShowCallback);
            }
        } else {
            // The callback is set on the button so results forwarded by onActivityResult reach it,
            // and Twitter.logIn starts the authorisation with the same callback.
            twitterLoginButton.setCallback(twitterSessionCallback);
            Twitter.logIn(this, twitterSessionCallback);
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
        // Fills the static permission list once when the class loads.
        facebookPermissions.add("public_profile");
    }

    static class AddToReelAsyncTask extends AsyncTask<TvVideo, Void, Void>
    {
        CustomHttpException error;
        final SocialActivity activity;

        private AddToReelAsyncTask(final SocialActivity activity)
        {
            this.activity = activity;
        }

        @Override
        protected Void doInBackground(final TvVideo... videos)
        {
            // Work and error capture happen on the background thread; onPostExecute reacts on the
            // main thread.
            addToReel(videos);
            return null;
        }

        @Override
        protected void onPostExecute(final Void aVoid)
        {
            // Only a 401 skips this block, leaving that case to the queued retry; success or any
            // other error shows a toast and refetches the reel.
            if (this.error == null
                    || this.error.getCode() != 401)
            {
                if (this.error == null)
                    Utils.showToast(this.activity, "Item successfully added to reel", 2);
                else
                    Utils.showToastResource(this.activity, R.string.error_unknown_problem, 0);
                LocalBroadcastManager.getInstance(this.activity);
                // The byte constructor sets finishWhenDone to true whatever value is passed, so
                // the activity finishes once the refetch completes.
                new SocialActivity.GetReelAsyncTask(activity, (byte) 0)
                        .executeOnExecutor(THREAD_POOL_EXECUTOR, (Void) null);
            }
        }

        private Void addToReel(final TvVideo... videos)
        {
            // The row is inserted locally before the server call, so the reel shows the item even
            // if the request later fails.
            final ContentResolver resolver = this.activity.getContentResolver();

            final TvVideo video = videos[0];
            final Long updateTime = System.currentTimeMillis();

            final ContentValues values = new ContentValues();

            // Items added here are stored with type "V", empty description and sort order, and the
            // current time in milliseconds.
            values.put("type", "V");
            values.put("name", video.name);
            values.put("mediatype", video.mediaType);
            values.put("videoId", video.videoId);
            values.put("shortDescription", "");
            values.put("thumbnailURL", video.thumbnailUrl);
            values.put("sortOrder", "");
            values.put("lastUpdatedTime", updateTime);

            try
            {
                resolver.insert(ReelContentProvider.reelUri, values);

                // Notify that the row changed, so any fragments or list views that care will update.
                resolver.notifyChange(ReelContentProvider.reelUri, null);
                resolver.notifyChange(MiscellaneousContentProvider.miscellaneousUri, null);

                try
                {
                    String videoId = video.videoId;
                    String token = MisaLinApplication.getUser().token;
                    // Only the video id is passed; an UnauthException is caught below and queued
                    // for replay after login.
                    AddToReelRequest.send(videoId);
                } catch (UnauthException e)
                {
                    // addUnauthRequest also starts an automatic login with the stored token.
                    this.activity.addUnauthRequest(e.request);
                }
            }
            catch (CustomHttpException e)
            {
                // Any CustomHttpException from the insert or the request is kept for
                // onPostExecute, which checks its code.
                error = e;
                Log.logCaller();
            }

            return null;
        }
    }

    static class MyTwitterApiClient extends TwitterApiClient {
        final SocialActivity activity;

        public MyTwitterApiClient(final SocialActivity activity, final TwitterSession session) {
            // Binds the client to the given session, so requests from getService are signed for
            // that Twitter account.
            super(session);
            this.activity = activity;
        }

        public final SocialActivity.CustomService getService() {
            // Builds a Retrofit proxy for CustomService on top of the client's Twitter API setup.
            return getService(SocialActivity.CustomService.class);
        }
    }

    public static class removeAllUserReelAsyncTask extends AsyncTask<Object, Void, Void>
    {
        SocialActivity activity;

        @Override
        protected Void doInBackground(Object... objects)
        {
            ContentResolver resolver = activity.getContentResolver();
            // Deletes every local reel row, then notifies observers of the reel URI.
            resolver.delete(ReelContentProvider.reelUri, null, null);
            resolver.notifyChange(ReelContentProvider.reelUri, null);

            return null;
        }
    }

    static class IsUserAuthedAsyncTask extends AsyncTask<String, Void, User> {
        final SocialActivity activity;
        Exception error = null;
        User user = null;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected User doInBackground(String... reqAuthTokens) {
            // Returns the user fetched for the stored token, or null if anything failed.
            return isAuthed(reqAuthTokens);
        }

        private IsUserAuthedAsyncTask(SocialActivity activity)
        {
            super();
            this.activity = activity;
        }

        @Override
        protected void onPostExecute(final User user)
        {
            // A null user covers every failure, since isAuthed catches all exceptions and returns
            // null.
            if (user == null)
            {
                Utils.showToast(activity, "Unable to Login", 0);
                Log.logError("Isauthed Failed");
                activity.finish();
            }
            else
            {
                Log.logError("******** Back from Login with user = " + user.displayName + " ************ Type = " + user.provider);
                activity.onLoginSuccess(user);
            }
        }

        private User isAuthed(String... reqAuthToken)
        {
            try
            {
                // Only the first token argument is used; user stays null if the fetch throws.
                user = new IsUserAuthenticated(reqAuthToken[0]).fetchUser();
            }
            catch (Exception e)
            {
                this.error = e;
                Log.logCaller();
            }

            return user;
        }
    }

    static class LoginAsyncTask extends AsyncTask<String, Void, User> {
        final SocialActivity activity;
        Exception error = null;


        @Override
        protected User doInBackground(String... loginData) {
            return login(loginData);
        }

        private LoginAsyncTask(SocialActivity activity)
        {
            super();
            this.activity = activity;
        }

        @Override
        protected void onPostExecute(final User user)
        {
            super.onPostExecute(user);

            // Message choice: a 401 CustomHttpException or an UnauthException means bad
            // credentials, other HTTP codes mean a network problem, and any other exception shows
            // its own message.
            if (error != null)
            {
                String errorMessage = error.getMessage();

                if (error instanceof CustomHttpException)
                {
                    int errorCode = ((CustomHttpException)error).getCode();
                    if (errorCode == HttpURLConnection.HTTP_UNAUTHORIZED)
                    {
                        errorMessage = "The credentials you entered are not valid.  Please try again.";
                    }
                    else
                    {
                        errorMessage = "A network error occured.  Please try again.";
                    }
                }
                else if (error instanceof UnauthException)
                {
                    errorMessage = "The credentials you entered are not valid.  Please try again.";
                }

                Utils.showToast(activity, errorMessage, 0);
                activity.finish();
            }
            else if (user == null)
            {
                // Reached when login returned null without throwing.
                Utils.showToast(activity, "Unable to Login", 0);
                activity.finish();
            }
            else
            {
                Log.logInfo("******** Back from Login with user = " + user.displayName + " ************ ");
                activity.onLoginSuccess(user);
            }
        }

        private User login (String... loginData)
        {
            User user = null;

            try
            {
                user = UserLoginPost.login(loginData[0], loginData[1]);
                // The entered username is kept on the user as its login.
                user.login = loginData[0];
            }
            catch (Exception e)
            {
                this.error = e;
                Log.logCaller();
            }

            return user;
        }
    }

    static class GetReelAsyncTask extends AsyncTask<Void, Void, Void> {
        Exception error;
        final SocialActivity activity;
        boolean finishWhenDone = false;

        @Override
        protected Void doInBackground(Void... params)
        {
            return fetchReel();
        }

        @Override
        protected void onPostExecute(Void a)
        {
            super.onPostExecute(a);

            if (error != null)
            {
                // Only a toast on failure; the activity finishes afterwards only when
                // finishWhenDone is set.
                Utils.showToastResource(activity, R.string.error_unable_to_fetch_reel, 0);
            }

            if (finishWhenDone)
            {
                activity.finish();
            }
        }

        public GetReelAsyncTask(SocialActivity activity)
        {
            super();
            this.activity = activity;
        }

        public GetReelAsyncTask(SocialActivity activity, byte finishWhenDone)
        {
            super();
            this.activity = activity;
            this.finishWhenDone = true;
        }

        private Void fetchReel()
        {
            try
            {
                Log.logDebug("GetReelAsyncTask.doInbackground()");
                // The fetch writes the reel through the content resolver; with no signed-in user
                // reading the token throws and is reported as an error.
                ReelRequest.fetch(this.activity.getContentResolver(), MisaLinApplication.getUser().token);
            } catch (Exception e)
            {
                Log.logCaller();
                error = e;
            }

            return null;
        }
    }

    static class UpdateUserAsyncTask extends AsyncTask<User, Void, String> {
        Exception error;
        User user;
        SocialActivity activity;


        @Override
        protected String doInBackground(User... params)
        {
            return updateUser(params);
        }

        @Override
        protected void onPostExecute(final String response)
        {
            super.onPostExecute(response);

            // Success uses toast length 2 and errors use 0, as passed to Utils.showToast.
            int toastLength = 2;
            String msgToDisplay;


            if (error != null)
            {
                msgToDisplay = activity.getResources().getString(R.string.error_unknown_problem);
                if (error instanceof UserRegistrationException)
                {
                    // Registration errors replace the generic message with their own messages
                    // joined by newlines.
                    msgToDisplay = Utils.join(((UserRegistrationException)error).getMessages(), "\n");
                }
                toastLength = 0;
            }
            else  // no error during the update
            {
                msgToDisplay = activity.getResources().getString(R.string.success_user_update);
                Bundle args = new Bundle();
                args.putParcelable("user", user);

            }

            // Tells listeners to dismiss their progress display before the result toast.
            Utils.sendLocalBroadcast(this.activity, "dismissprogress");
            Utils.showToast(activity, msgToDisplay, toastLength);
            activity.progressBar.setVisibility(View.GONE);
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            // The activity's spinner is shown for the whole update and hidden again in
            // onPostExecute.
            activity.progressBar.setVisibility(View.VISIBLE);
        }

        private String updateUser(User... users) {
            String response = null;
            try {
                user = users[0];
                // The updated user is kept in the field so onPostExecute can read it.
                response = UpdateUserPost.updateUser(users[0]);
            } catch (Exception e) {
                Log.logDebug(e.getMessage());
                error = e;
            }

            return response;
        }
    }

    static class RemoveFromReelAsyncTask extends AsyncTask<String, Void, Void>
    {
        CustomHttpException error;
        final SocialActivity activity;

        private RemoveFromReelAsyncTask(final SocialActivity activity)
        {
            this.activity = activity;
        }

        @Override
        protected Void doInBackground(final String... videoIds)
        {
            removeFromReel(videoIds);
            return null;
        }

        @Override
        protected void onPostExecute(final Void aVoid)
        {
            // A 401 skips the refresh broadcast but, unlike adding, the activity is finished in
            // every case.
            if (this.error == null
                || this.error.getCode() != 401)
            {
                LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("fragmentupdater"));
            }

            this.activity.finish();
        }

        private Void removeFromReel(final String... videoIds)
        {
            final ContentResolver resolver = this.activity.getContentResolver();
            final Uri uri = ReelContentProvider.reelUri;

            try
            {
                // Deletes the local row first and notifies the miscellaneous URI, then tells the
                // server.
                resolver.delete(uri, "videoId = ?", new String[] { videoIds[0] });
                resolver.notifyChange(MiscellaneousContentProvider.miscellaneousUri, null);

                try
                {
                    String videoId = videoIds[0];
                    String token = MisaLinApplication.getUser().token;
                    RemoveFromReelRequest.send(videoId);
                }
                catch (UnauthException e)
                {
                    // A refused request is queued and an automatic login starts, which replays it
                    // later.
                    this.activity.addUnauthRequest(e.request);
                }
            }
            catch (CustomHttpException e)
            {
                // Only a 401 is recorded; other HTTP errors are just logged, so the refresh
                // broadcast still runs.
                if (e.getCode() == 401)
                {
                    this.error = e;
                }

                Log.logCaller();
            }

            return null;
        }
    }

    static class SocialSignInAsyncTask extends AsyncTask<String, Void, User> {
        Exception error;
        final SocialActivity activity;


        @Override
        protected void onPreExecute() {

        }

        @Override
        protected User doInBackground(String... params) {
            return signIn(params);
        }

        private SocialSignInAsyncTask(SocialActivity source)
        {
            super();
            this.activity = source;
        }

        @Override
        protected void onPostExecute(final User user)
        {
            // Any failure signs the user out of every account through logout, which also finishes
            // the activity.
            if (user == null || this.error != null)
            {
                Utils.showToast
                    (
                        this.activity,
                        "There was a problem authenticating your social account with the server.  Please try logging in again.",
                        0
                    );

                Utils.sendLocalBroadcast(activity, "logout");
                activity.logout();
                activity.finish();
            }
            else
            {
                Log.logInfo("Back from SocialSignIn with user = " + user.displayName);
                // Success joins the common login path, which stores the token and fetches the
                // reel.
                activity.onLoginSuccess(user);
            }
        }

        private User signIn(String... params)
        {
            User user = null;

            try
            {
                // Exactly eight positional strings are required, in the order both callers use;
                // fewer would throw and be caught as an error.
                user = SocialSignInRequest.signIn(params[0], params[1], params[2], params[3], params[4], params[5], params[6], params[7]);
            }
            catch (Exception e)
            {
                Log.logCaller();
                String errorMessage = e.getMessage();
                this.error = e;
            }

            return user;
        }
    }

    /**
     * Retrofit interface: void methods taking a Callback run asynchronously and deliver on the
     * callback; postStatus sends a form-encoded status field and show passes the user id as a
     * query.
     */
    interface CustomService {
        @FormUrlEncoded
        @POST("/1.1/statuses/update.json")
        void postStatus(@Field("status") String status, Callback<Tweet> cb);

        @GET("/1.1/users/show.json")
        void show(@Query("user_id") long id, Callback<com.twitter.sdk.android.core.models.User> cb);
    }

    public static class TryUnauthRequestsAsyncTask extends AsyncTask<Object, Void, Void>
    {
        Exception error;
        final SocialActivity activity;

        public TryUnauthRequestsAsyncTask(final SocialActivity activity)
        {
            this.activity = activity;
        }

        @Override
        protected Void doInBackground(Object... params)
        {
            return retryUnauthRequests();
        }

        @Override
        protected void onPostExecute(final Void aVoid)
        {
            // Cleared on the main thread after the replay, so every queued request is dropped
            // whether it succeeded or not.
            SocialActivity.pendingRequests.clear();

            if (this.error != null)
            {
                Log.logDebug("tryUnauth onPostExecute EXCEPTION " + this.error.getMessage());
                Utils.sendLocalBroadcast(this.activity, "relogin");
            }
            else
            {
                Log.logDebug("tryUnauth onPostExecute no exception ");
            }

            // Ends the activity that started the replay, also on the automatic login path.
            this.activity.finish();
        }

        private static Void retryUnauthRequests()
        {
            Log.logDebug("TryUnauth doinbackgroudn() numOfFailedAuthRequests="
                    + SocialActivity.pendingRequests.size());
            // Runs on the background thread over the shared static list; a failing request is
            // logged and the loop moves on to the next.
            for (final BaseHttpRequest request : SocialActivity.pendingRequests)
            {
                try
                {
                    request.run();
                }
                catch (IOException | UnauthException e)
                {
                    Log.logCaller();
                }
            }

            return null;
        }
    }

    public interface OnItemSelectedListener
    {
    }
}
