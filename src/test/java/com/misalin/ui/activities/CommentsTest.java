package com.misalin.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.misalin.MisaLinApplication;
import com.misalin.R;
import com.misalin.http.SocialSignInRequest;
import com.misalin.http.UserLoginPost;
import com.misalin.server.MisaLinApiServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job 7: the video page's comments, and writing one. */
@RunWith(RobolectricTestRunner.class)
public class CommentsTest {

    @After
    public void logOut() {
        MisaLinApplication.setUser(null);
    }

    /** Opens the video of the home list card with this title and waits for its comments. */
    static RecyclerView openVideo(MainActivity activity, String title) throws Exception {
        RecyclerView list = Screens.list(activity);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView titleView = (TextView) list.getChildAt(i).findViewById(R.id.item_title);
            if (titleView != null && titleView.getText().toString().equals(title)) {
                list.getChildAt(i).findViewById(R.id.card).performClick();
            }
        }
        Screens.waitFor(() -> activity.commentFragment != null && activity.commentFragment.getView() != null);
        final RecyclerView comments = (RecyclerView) activity.commentFragment.getView().findViewById(R.id.recycler_view);
        return comments;
    }

    /** The texts of the list's rows that are shown, laid out in full. */
    static List<String> texts(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            collect(list.getChildAt(i), texts);
        }
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    @Test
    public void theVideoPageListsItsCommentsAndAWrittenOneJoinsThem() throws Exception {
        MainActivity activity = Screens.launchHome();
        MisaLinApplication.setUser(UserLoginPost.login("jane@misalin.example", "snowday"));
        final RecyclerView comments = openVideo(activity, "City Council Passes Budget");
        Screens.waitFor(() -> texts(comments).contains("Finally a budget."));
        assertTrue(texts(comments).contains("Comments (2)"));

        comments.findViewById(R.id.etAddComment).performClick();
        Intent write = shadowOf(activity).getNextStartedActivityForResult().intent;
        AddCommentActivity writer = Robolectric.buildActivity(AddCommentActivity.class, write).setup().get();
        ((TextView) writer.findViewById(R.id.et_comment_text)).setText("Worth every cent.");
        writer.findViewById(R.id.b_post_comment).performClick();
        Screens.waitFor(() -> writer.isFinishing());
        assertEquals(3, MisaLinApiServer.get().comments.get("v1").size());
        Screens.waitFor(() -> texts(comments).contains("Worth every cent."));
    }

    /** Long-clicks the comment row holding this text. */
    static void longClickComment(RecyclerView comments, String text) {
        texts(comments);
        for (int i = 0; i < comments.getChildCount(); i++) {
            View row = comments.getChildAt(i);
            TextView body = (TextView) row.findViewById(R.id.tv_comment_title);
            if (body != null && body.getText().toString().equals(text)) {
                row.findViewById(R.id.rlHeader).performLongClick();
            }
        }
    }

    @Test
    public void ownCommentsAreEditedAndDeletedOthersFlagged() throws Exception {
        MainActivity activity = Screens.launchHome();
        MisaLinApplication.setUser(UserLoginPost.login("jane@misalin.example", "snowday"));
        final RecyclerView comments = openVideo(activity, "City Council Passes Budget");
        Screens.waitFor(() -> texts(comments).contains("Finally a budget."));

        longClickComment(comments, "Finally a budget.");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog edit = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) edit.findViewById(android.R.id.custom).findFocus()).setText("Finally a fair budget.");
        edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.waitFor(() -> MisaLinApiServer.get().comments.get("v1").get(0).get("commentText").getAsString().equals("Finally a fair budget."));
        assertTrue(texts(comments).contains("Finally a fair budget."));

        longClickComment(comments, "Photos from the meeting.");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.waitFor(() -> !texts(comments).contains("Photos from the meeting."));
        assertEquals(1, MisaLinApiServer.get().comments.get("v1").size());
        assertTrue(texts(comments).contains("Comments (1)"));

        MisaLinApplication.setUser(SocialSignInRequest.signIn("twitter", "77", "Bob Stone", "", "", "token", "secret", ""));
        activity.onBackPressed();
        final RecyclerView bobsView = openVideo(activity, "City Council Passes Budget");
        Screens.waitFor(() -> texts(bobsView).contains("Finally a fair budget."));
        longClickComment(bobsView, "Finally a fair budget.");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.waitFor(() -> MisaLinApiServer.get().reports.contains("c1"));
    }
}
