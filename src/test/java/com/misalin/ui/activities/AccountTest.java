/*
 * Drives login, logout, password reset, sign-up, account update and their refusal messages through
 * MainActivity on a 360 by 1600 dp screen. Results are checked in MisaLinApplication's static
 * user, the activity's preferences and the local API server's records. Each login or logout goes
 * through a SocialActivity started for result, and social() runs it to its end and hands its
 * result back, as Android would. The static helpers drawer, social, login, type and card are
 * package-visible for reuse by other tests, and @After clears the user so that no test starts
 * logged in.
 */
package com.misalin.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.misalin.MisaLinApplication;
import com.misalin.R;
import com.misalin.http.UserLoginPost;
import com.misalin.objects.DrawerItem;
import com.misalin.objects.User;
import com.misalin.server.MisaLinApiServer;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** The account. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class AccountTest {

    @After
    public void logOut() {
        // The user is static application state, so it would otherwise carry over into the next
        // test.
        MisaLinApplication.setUser(null);
    }

    /** Picks the drawer item with this title. */
    static void drawer(MainActivity activity, String title) {
        // Every item whose title matches is clicked, since the loop does not stop at the first
        // match. A title that is absent clicks nothing.
        ListView list = (ListView) activity.findViewById(R.id.drawer_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((DrawerItem) list.getAdapter().getItem(i)).title.equals(title)) {
                list.performItemClick(null, i, i);
            }
        }
        // Runs the fragment transaction the click queued, so the chosen screen's views can be
        // found right away.
        activity.getFragmentManager().executePendingTransactions();
    }

    /** Runs the SocialActivity that the activity started last, as Android would, until it finishes. */
    static SocialActivity social(Activity activity) throws Exception {
        // Takes the intent of the next activity started for result. This fails if nothing was
        // started.
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        // setup() takes the activity through create, start and resume.
        final SocialActivity social = Robolectric.buildActivity(SocialActivity.class, started).setup().get();
        Screens.waitFor(social::isFinishing);
        // Hands the finished activity's result code and intent back to the caller, which is what
        // updates the user and preferences.
        shadowOf(activity).receiveResult(started, shadowOf(social).getResultCode(), shadowOf(social).getResultIntent());
        return social;
    }

    /** Logs in as Jane with the login form. */
    static void login(MainActivity activity) throws Exception {
        // Opens the login form directly instead of going through the drawer.
        activity.showOption(MainActivity.OPTION_TV_LOGIN, true);
        activity.getFragmentManager().executePendingTransactions();
        type(activity, R.id.usernameField, "jane@misalin.example");
        type(activity, R.id.passwordField, "snowday");
        activity.findViewById(R.id.loginButton).performClick();
        social(activity);
        // After login the home list is awaited until it has rows, so later card lookups find them.
        Screens.waitFor(() -> Screens.list(activity) != null && Screens.list(activity).getChildCount() > 0);
    }

    static void type(Activity activity, int field, String text) {
        ((TextView) activity.findViewById(field)).setText(text);
    }

    @Test
    public void aUserLogsInFromTheDrawerAndOut() throws Exception {
        MainActivity activity = Screens.launchHome();
        drawer(activity, "Login");
        activity.findViewById(R.id.login_email).performClick();
        activity.getFragmentManager().executePendingTransactions();
        type(activity, R.id.usernameField, "jane@misalin.example");
        activity.findViewById(R.id.forgotPasswordLink).performClick();
        // Waits first for the server to record the reset request, then for the toast that names
        // the address.
        Screens.waitFor(() -> MisaLinApiServer.get().passwordResets.contains("jane@misalin.example"));
        Screens.waitFor(() -> CommentsTest.toast().equals("Instructions to reset your password have been sent to jane@misalin.example"));
        type(activity, R.id.passwordField, "snowday");
        activity.findViewById(R.id.loginButton).performClick();
        social(activity);
        assertEquals("janedoe", MisaLinApplication.getUser().displayName);
        // The session token is also stored under "authToken" in the activity's preferences.
        assertEquals(MisaLinApplication.getUser().token, activity.prefs.getString("authToken", null));

        // While logged in, the item still titled Login starts SocialActivity again, and that
        // clears both the user and the stored token.
        drawer(activity, "Login");
        social(activity);
        assertNull(MisaLinApplication.getUser());
        assertNull(activity.prefs.getString("authToken", null));
    }

    @Test
    public void signUpSendsTheAccountWithItsAvatarAndMyAccountUpdatesIt() throws Exception {
        MainActivity activity = Screens.launchHome();
        drawer(activity, "Login");
        activity.findViewById(R.id.login_email).performClick();
        activity.getFragmentManager().executePendingTransactions();
        activity.findViewById(R.id.signUpLink).performClick();
        activity.getFragmentManager().executePendingTransactions();
        type(activity, R.id.nameField, "Sam");
        type(activity, R.id.surnameField, "Lee");
        type(activity, R.id.emailField, "sam@misalin.example");
        // The phone field's text serves as the display name here, as the update check at the end
        // of this test shows.
        type(activity, R.id.phoneField, "samlee");
        type(activity, R.id.passwordField, "letmein");
        type(activity, R.id.confirmPasswordField, "letmein");
        // A temporary file stands as the picked picture, and its bytes are compared once they
        // reach the server.
        File picture = File.createTempFile("sam", ".png");
        Files.write(picture.toPath(), "Sam's face".getBytes("UTF-8"));
        activity.findViewById(R.id.avatarView).performClick();
        // Answers the picker that the avatar click started with the file's URI, as a gallery
        // would.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture)));
        activity.findViewById(R.id.submitButton).performClick();
        Screens.waitFor(() -> MisaLinApiServer.get().users.containsKey("sam@misalin.example"));
        String avatar = MisaLinApiServer.get().users.get("sam@misalin.example").get("profileImage").getAsString();
        // The profile image URL is cut from "/misalin-uploads/" onward, which gives the key of the
        // upload on the server.
        assertEquals("Sam's face", new String(MisaLinApiServer.get().uploads.get(avatar.substring(avatar.indexOf("/misalin-uploads/"))), "UTF-8"));
        Screens.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The dialog message is compared character for character with the text the app shows.
        assertEquals("Confirmation Required: An confirmation email has just been sent to sam@misalin.example  Please follow the instuctions in that email to confirm.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // Logs in through the API call instead of the form, so that My Account opens with this
        // account.
        MisaLinApplication.setUser(UserLoginPost.login("sam@misalin.example", "letmein"));
        drawer(activity, "My Account");
        type(activity, R.id.phoneField, "sam");
        activity.findViewById(R.id.submitButton).performClick();
        Screens.waitFor(() -> MisaLinApiServer.get().users.get("sam@misalin.example").get("displayName").getAsString().equals("sam"));
    }

    @Test
    public void emptyOrWrongFieldsAreRefusedWithTheCodesMessages() throws Exception {
        MainActivity activity = Screens.launchHome();
        // The sign-up form opens empty, so the first submit fails on the name check.
        activity.showOption(MainActivity.OPTION_SIGN_UP, true);
        activity.getFragmentManager().executePendingTransactions();
        activity.findViewById(R.id.submitButton).performClick();
        assertEquals("Please enter a first name or a display name", CommentsTest.toast());
        type(activity, R.id.nameField, "Sam");
        type(activity, R.id.emailField, "sam at home");
        activity.findViewById(R.id.submitButton).performClick();
        assertEquals("Please enter a valid email address or phone number.", CommentsTest.toast());
        // A formatted phone number passes the email-or-phone check, so the next refusal comes from
        // the password mismatch.
        type(activity, R.id.emailField, "1 (555) 010-2030");
        type(activity, R.id.passwordField, "letmein");
        type(activity, R.id.confirmPasswordField, "letmeout");
        activity.findViewById(R.id.submitButton).performClick();
        assertEquals("Passwords do not match", CommentsTest.toast());

        activity.showOption(MainActivity.OPTION_TV_LOGIN, true);
        activity.getFragmentManager().executePendingTransactions();
        type(activity, R.id.usernameField, "nobody@misalin.example");
        activity.findViewById(R.id.forgotPasswordLink).performClick();
        Screens.waitFor(() -> CommentsTest.toast().equals("No account found for nobody@misalin.example"));
        type(activity, R.id.usernameField, "jane@misalin.example");
        type(activity, R.id.passwordField, "sunnyday");
        activity.findViewById(R.id.loginButton).performClick();
        social(activity);
        // A wrong password ends in a toast and leaves no user set.
        assertEquals("The credentials you entered are not valid.  Please try again.", CommentsTest.toast());
        assertNull(MisaLinApplication.getUser());
    }

    /** The home list card with this title. */
    static View card(MainActivity activity, String title) {
        // Only the rows laid out as children are searched. A title outside them returns null.
        RecyclerView list = Screens.list(activity);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView titleView = (TextView) list.getChildAt(i).findViewById(R.id.item_title);
            if (titleView != null && titleView.getText().toString().equals(title)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void aRequestRefusedAsUnauthorisedIsSentAgainAfterLogin() throws Exception {
        MainActivity activity = Screens.launchHome();
        // The token "expired" is unknown to the server, so the next authorised request is refused.
        User expired = new User();
        expired.token = "expired";
        MisaLinApplication.setUser(expired);
        activity.prefs.edit().putString("authToken", "expired").commit();
        // Clicking the card's status icon sends a request that gets refused. That starts
        // SocialActivity and queues the request.
        card(activity, "Lions Win the Derby").findViewById(R.id.status_icon).performClick();
        social(activity);
        // The refused request waits in the static pendingRequests.
        assertEquals(1, SocialActivity.pendingRequests.size());

        login(activity);
        // After the login the queued request is sent again, and the card's video, 103, appears in
        // the account's reel on the server.
        Screens.waitFor(() -> MisaLinApiServer.get().reels.get("jane@misalin.example").contains("103"));
    }
}
