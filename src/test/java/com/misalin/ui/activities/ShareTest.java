/*
 * Checks each way a video can be shared: from the card's bottom sheet (Facebook, Twitter, email,
 * copy link) and from the share overlay over the playing video (SMS, link, email). The share
 * helper opens a card's sheet and clicks an item by its label. Most shares then go through
 * AccountTest.social before the result is checked in the static ShareDialog and TwitterApiClient
 * lists, the started intent or the clipboard. The overlay tests start playback first, then check
 * that the player pauses and resumes and that the overlay survives recreation.
 */
package com.misalin.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.MenuItem;
import android.widget.AbsListView;

import com.facebook.share.widget.ShareDialog;
import com.misalin.MisaLinApplication;
import com.misalin.R;
import com.twitter.sdk.android.core.TwitterApiClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Sharing a card's video from its share sheet. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class ShareTest {

    @After
    public void logOut() {
        MisaLinApplication.setUser(null);
    }

    /** Opens the share sheet of the card with this title and picks the item with this label. */
    static void share(MainActivity activity, String title, String label) {
        // type_icon opens the bottom sheet, which is then the latest dialog shown.
        AccountTest.card(activity, title).findViewById(R.id.type_icon).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        AbsListView items = (AbsListView) sheet.findViewById(com.cocosw.bottomsheet.R.id.bottom_sheet_gridview);
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            // Every item whose title equals label is clicked; a label that matches none clicks
            // nothing and the helper returns quietly.
            if (((MenuItem) items.getAdapter().getItem(i)).getTitle().toString().equals(label)) {
                // The item view is null, so the sheet's listener gets only the position and id.
                items.performItemClick(null, i, items.getAdapter().getItemId(i));
            }
        }
    }

    @Test
    public void aVideoIsSharedToFacebookTwitterByEmailAndAsALink() throws Exception {
        MainActivity activity = Screens.launchHome();
        AccountTest.login(activity);
        // posts and tweets are static lists that can hold earlier shares, so these counts set the
        // baseline: with 3 posts before, one Facebook share must make 4 and be get(3).
        int posts = ShareDialog.posts.size();
        int tweets = TwitterApiClient.tweets.size();
        share(activity, "City Council Passes Budget", "Facebook");
        AccountTest.social(activity);
        assertEquals(posts + 1, ShareDialog.posts.size());
        assertEquals("City Council Passes Budget", ShareDialog.posts.get(posts).getContentTitle());

        share(activity, "City Council Passes Budget", "Twitter");
        AccountTest.social(activity);
        assertEquals(tweets + 1, TwitterApiClient.tweets.size());
        String tweet = TwitterApiClient.tweets.get(tweets).text;
        // Only the prefix is checked, as the link goes on after the video id.
        assertTrue(tweet, tweet.startsWith("Check out City Council Passes Budget @MisaLinTV http://misalin.com/video/101/"));

        share(activity, "City Council Passes Budget", "Email");
        SocialActivity mailer = AccountTest.social(activity);
        // The mail app is reached through the intent started for result, which carries the
        // ACTION_SEND intent in EXTRA_INTENT as a chooser does.
        Intent email = shadowOf(mailer).getNextStartedActivityForResult().intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertEquals("Check out City Council Passes Budget", email.getStringExtra(Intent.EXTRA_SUBJECT));

        share(activity, "City Council Passes Budget", "Copy link");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The sheet copies a link on a different host from the tweet's, checked only up to the
        // video id.
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().startsWith("http://video-site.example/video/101/"));
    }

    @Test
    public void theVideoPagesShareOverlaySendsATextCopiesTheLinkAndClosesAfterAShare() throws Exception {
        MainActivity activity = Screens.launchHome();
        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        MainActivityTest.playableRenditions("101");
        MainActivityTest.cardTitled(activity, "City Council Passes Budget").performClick();
        // Tapping the card plays video 101 once playableRenditions has set it up; the wait ends
        // when the player exists and plays.
        Screens.waitFor(() -> activity.player != null && activity.player.isPlaying());
        activity.findViewById(R.id.mc_share).performClick();
        // Opening the overlay must pause playback and add the iv_sms button.
        Screens.waitFor(() -> !activity.player.isPlaying() && activity.findViewById(R.id.iv_sms) != null);

        activity.findViewById(R.id.iv_sms).performClick();
        Intent text = shadowOf(AccountTest.social(activity)).getNextStartedActivity();
        String link = "http://misalin.com/video/101/city-council-passes-budget";
        // The SMS body is Check out, the title and the full link with its slug.
        assertEquals("Check out City Council Passes Budget " + link, text.getStringExtra("sms_body"));
        activity.findViewById(R.id.iv_link).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(link, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        activity.findViewById(R.id.iv_email).performClick();
        AccountTest.social(activity);
        // After an email share the overlay fragment tagged shareTag is gone and playback goes on.
        Screens.waitFor(() -> activity.getFragmentManager().findFragmentByTag("shareTag") == null && activity.player.isPlaying());
    }

    @Test
    public void theShareOverlayIsMadeAgainWithItsVideoWhenTheScreenIs() throws Exception {
        ActivityController<MainActivity> controller = Screens.launch(new Intent(Intent.ACTION_MAIN));
        Screens.waitFor(() -> Screens.list(controller.get()).getChildCount() > 0);
        MainActivityTest.playableRenditions("101");
        MainActivityTest.cardTitled(controller.get(), "City Council Passes Budget").performClick();
        Screens.waitFor(() -> controller.get().player != null && controller.get().player.isPlaying());
        controller.get().findViewById(R.id.mc_share).performClick();
        Screens.waitFor(() -> controller.get().findViewById(R.id.iv_link) != null);

        // recreate destroys and rebuilds the activity as on a configuration change; the new one
        // must rebuild the overlay for the same video, shown by the copied link being 101's.
        MainActivity again = controller.recreate().get();
        Screens.waitFor(() -> again.findViewById(R.id.iv_link) != null);
        again.findViewById(R.id.iv_link).performClick();
        ClipboardManager clipboard = (ClipboardManager) again.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://misalin.com/video/101/city-council-passes-budget", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
