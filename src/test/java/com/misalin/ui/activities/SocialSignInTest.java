/*
 * Signs in through the Facebook and then the Twitter button on the login screen and checks the
 * session each gives: the provider, the display name and that the server knows the token or user.
 */
package com.misalin.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.misalin.MisaLinApplication;
import com.misalin.R;
import com.misalin.server.MisaLinApiServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Facebook and Twitter sign-in (stand-ins) give the user a MisaLin session. */
@RunWith(RobolectricTestRunner.class)
public class SocialSignInTest {

    @After
    public void logOut() {
        MisaLinApplication.setUser(null);
    }

    @Test
    public void facebookAndTwitterLoginsGiveAMisaLinSession() throws Exception {
        MainActivity activity = Screens.launchHome();
        AccountTest.drawer(activity, "Login");
        activity.findViewById(R.id.login_facebook).performClick();
        AccountTest.social(activity);
        assertEquals("facebook", MisaLinApplication.getUser().provider);
        assertEquals("Facebook User", MisaLinApplication.getUser().displayName);
        assertTrue(MisaLinApiServer.get().tokens.containsKey(MisaLinApplication.getUser().token));

        AccountTest.drawer(activity, "Login");
        // As in ReelTest, picking Login and running social while signed in logs the Facebook user
        // out first.
        AccountTest.social(activity);
        AccountTest.drawer(activity, "Login");
        activity.findViewById(R.id.login_twitter).performClick();
        AccountTest.social(activity);
        assertEquals("twitter", MisaLinApplication.getUser().provider);
        // The user key is twitter_ and the name's hashCode with its sign bit cleared, so a hash of
        // -5 gives twitter_2147483643.
        assertTrue(MisaLinApiServer.get().users.containsKey("twitter_" + ("Twitter User".hashCode() & Integer.MAX_VALUE)));
    }
}
