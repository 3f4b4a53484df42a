/*
 * Tests the video page's comment list: how it is ordered and shown, comments written in
 * AddCommentActivity, photo posts made in StartConversationActivity, editing, deleting and
 * flagging, and resending after an expired session. The helpers open a video from a home card, lay
 * out the RecyclerView to collect the texts of visible rows, find a row by its text and read the
 * latest custom toast. Gallery is a content provider registered under the authority "media" that
 * answers image queries as a media store would. Its static picture and cloud fields are set by the
 * tests, and @After resets cloud together with the user. Results are checked against the server's
 * comments per video id, its uploads and its reports.
 */
package com.misalin.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.misalin.MisaLinApplication;
import com.misalin.R;
import com.misalin.custom_views.CommentVideoView;
import com.misalin.custom_views.SixteenByNineVideoVIew;
import com.misalin.http.AddCommentPost;
import com.misalin.http.GetCommentsForUser;
import com.misalin.http.SocialSignInRequest;
import com.misalin.http.UserLoginPost;
import com.misalin.objects.Comment;
import com.misalin.objects.TvVideo;
import com.misalin.objects.User;
import com.misalin.server.MisaLinApiServer;
import com.misalin.ui.frags.CommentFragment;

import java.io.File;
import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The video page's comments, and writing one. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class CommentsTest {

    @After
    public void logOut() {
        MisaLinApplication.setUser(null);
        // cloud is static and would make later tests read the picture as a stream.
        Gallery.cloud = false;
    }

    /** Opens the video of the home list card with this title and waits for its comments. */
    static RecyclerView openVideo(MainActivity activity, String title) throws Exception {
        RecyclerView list = Screens.list(activity);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView titleView = (TextView) list.getChildAt(i).findViewById(R.id.item_title);
            if (titleView != null && titleView.getText().toString().equals(title)) {
                // Clicks the card of every row with this title. The video page then opens in
                // activity.commentFragment.
                list.getChildAt(i).findViewById(R.id.card).performClick();
            }
        }
        // Waits until the fragment exists and has a view, since its recycler view is read from
        // that view.
        Screens.waitFor(() -> activity.commentFragment != null && activity.commentFragment.getView() != null);
        final RecyclerView comments = (RecyclerView) activity.commentFragment.getView().findViewById(R.id.recycler_view);
        return comments;
    }

    /** The texts of the list's rows that are shown, laid out in full. */
    static List<String> texts(RecyclerView list) {
        // Measuring and laying out at an exact 1080 by 20000 size makes the list create the rows
        // that fit. Rows past that height stay out of the collected texts.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            collect(list.getChildAt(i), texts);
        }
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A view that is not VISIBLE is skipped with its whole subtree, so hidden texts never
        // count.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        // The loop recurses depth-first, so texts come in layout order, which the ordering checks
        // rely on.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    @Test
    public void theVideoPageListsItsCommentsAndAWrittenOneJoinsThem() throws Exception {
        MainActivity activity = Screens.launchHome();
        // Logs in through the API, not the form, so that writing a comment is allowed.
        MisaLinApplication.setUser(UserLoginPost.login("jane@misalin.example", "snowday"));
        final RecyclerView comments = openVideo(activity, "City Council Passes Budget");
        Screens.waitFor(() -> texts(comments).contains("Finally a budget."));
        // The header's count must match the number of comments the server holds for video 101.
        assertTrue(texts(comments).contains("Comments (" + MisaLinApiServer.get().comments.get("101").size() + ")"));

        comments.findViewById(R.id.etAddComment).performClick();
        // Clicking the add-comment field starts AddCommentActivity for result, with this intent.
        Intent write = shadowOf(activity).getNextStartedActivityForResult().intent;
        AddCommentActivity writer = Robolectric.buildActivity(AddCommentActivity.class, write).setup().get();
        ((TextView) writer.findViewById(R.id.et_comment_text)).setText("Worth every cent.");
        writer.findViewById(R.id.b_post_comment).performClick();
        // The writer finishes only after posting, and the new comment then has to appear in the
        // open list.
        Screens.waitFor(() -> writer.isFinishing());
        Screens.waitFor(() -> texts(comments).contains("Worth every cent."));
        boolean listed = false;
        // The |= keeps listed true once any of the user's comments matches.
        for (Comment comment : (List<Comment>) new GetCommentsForUser().run()) {
            listed |= comment.text.equals("Worth every cent.");
        }
        assertTrue("the user's comments hold it", listed);
    }

    @Test
    public void theDescriptionFitsTheCaptionsIframesKeepsFilesOutAndShowsItsShareButtons() throws Exception {
        MainActivity activity = Screens.launchHome();
        final RecyclerView comments = openVideo(activity, "City Council Passes Budget");
        Screens.waitFor(() -> texts(comments).contains("Finally a budget."));
        // Adapter position 1 holds the description row.
        RecyclerView.ViewHolder description = comments.findViewHolderForAdapterPosition(1);
        WebView caption = (WebView) description.itemView.findViewById(R.id.wb_description);
        // The description's WebView may not read files or let file URLs reach other origins.
        assertFalse(caption.getSettings().getAllowFileAccess());
        assertFalse(caption.getSettings().getAllowUniversalAccessFromFileURLs());

        // iframes with single-quoted, unquoted or unclosed attributes take the description's width, keeping their shape
        TvVideo video = activity.currentVideo;
        // Three iframes: one with single-quoted attributes, one unquoted with height auto, and one
        // left unclosed at the end of the caption.
        video.caption = "<iframe src='http://video.example/1' width='560' height='315'></iframe>"
                + "<iframe src=http://video.example/2 width=560 height=auto></iframe><iframe src=\"http://video.example/3\"";
        // Rebinding the row renders the new caption, and the HTML loaded last is read back from
        // the shadow.
        comments.getAdapter().onBindViewHolder(description, 1);
        String html = shadowOf(caption).getLastLoadDataWithBaseURL().data;
        Matcher first = Pattern.compile("width='(\\d+)' height='(\\d+)'").matcher(html);
        assertTrue(first.find());
        // The height keeps the 560:315 shape. For example, a width of 328 gives round(328 × 315 /
        // 560) = round(184.5) = 185.
        assertEquals(Math.round(Integer.parseInt(first.group(1)) * 315 / 560f), Integer.parseInt(first.group(2)));
        // The unquoted iframe gets the same width, and its auto height is left alone.
        assertTrue(html.contains("src=http://video.example/2 width=" + first.group(1) + " height=auto>"));
        // The unclosed iframe is left exactly as it was at the end.
        assertTrue(html.endsWith("<iframe src=\"http://video.example/3\""));

        // bound for a video without a reel link, then for one with it, the share buttons come back
        video.videoId = null;
        // Without a videoId the row hides its rating-star share buttons.
        comments.getAdapter().onBindViewHolder(description, 1);
        assertEquals(View.GONE, description.itemView.findViewById(R.id.iv_description_rating_star_1).getVisibility());
        video.videoId = "101";
        // Binding again with an id must bring back all three buttons.
        comments.getAdapter().onBindViewHolder(description, 1);
        for (int star : new int[] {R.id.iv_description_rating_star_1, R.id.iv_description_rating_star_2, R.id.iv_description_rating_star_3}) {
            assertEquals(View.VISIBLE, description.itemView.findViewById(star).getVisibility());
        }
    }

    /** The comment row holding this text. */
    static View commentRow(RecyclerView comments, String text) {
        // texts() is called here only to lay out the list, so the child rows exist to be searched.
        texts(comments);
        for (int i = 0; i < comments.getChildCount(); i++) {
            TextView body = (TextView) comments.getChildAt(i).findViewById(R.id.tv_comment_title);
            if (body != null && body.getText().toString().equals(text)) {
                return comments.getChildAt(i);
            }
        }
        return null;
    }

    static void longClickComment(RecyclerView comments, String text) {
        // A long click on the row's header opens the comment's action dialog.
        commentRow(comments, text).findViewById(R.id.rlHeader).performLongClick();
    }

    @Test
    public void commentsAreSortedAndTheirPhotoExpandsAndVideoPlays() throws Exception {
        MainActivity activity = Screens.launchHome();
        final RecyclerView comments = openVideo(activity, "City Council Passes Budget");
        Screens.waitFor(() -> texts(comments).contains("Finally a budget."));
        // The last item is always the bottom padding, view type 7, whatever the sort.
        assertEquals(7, comments.getAdapter().getItemViewType(comments.getAdapter().getItemCount() - 1)); // the bottom padding stays last
        List<String> newest = texts(comments);
        // The default sort puts newer comments above older ones.
        assertTrue(newest.indexOf("Photos from the meeting.") < newest.indexOf("Finally a budget."));
        ((Spinner) comments.findViewById(R.id.s_sort)).setSelection(CommentFragment.SORT_ASC);
        // After the ascending sort the order flips.
        Screens.waitFor(() -> texts(comments).indexOf("Finally a budget.") < texts(comments).indexOf("Photos from the meeting."));

        final View photo = commentRow(comments, "Photos from the meeting.").findViewById(R.id.rlContent);
        int thumbnailHeight = photo.getLayoutParams().height;
        // A click on the photo's thumbnail expands its content row to three times the thumbnail
        // height.
        photo.findViewById(R.id.ivThumbnail).performClick();
        Screens.waitFor(() -> photo.getLayoutParams().height == 3 * thumbnailHeight);

        // Back to the home list, so a second video can be opened.
        activity.onBackPressed();
        final RecyclerView snow = openVideo(activity, "Snow Expected This Weekend");
        Screens.waitFor(() -> texts(snow).contains("My street already has snow."));
        ((Spinner) snow.findViewById(R.id.s_sort)).setSelection(CommentFragment.SORT_ASC);
        // In ascending order the comment's text sits four collected texts after the spinner's
        // "Oldest" label.
        Screens.waitFor(() -> texts(snow).indexOf("My street already has snow.") == texts(snow).indexOf("Oldest") + 4);
        ViewGroup video = (ViewGroup) commentRow(snow, "My street already has snow.").findViewById(R.id.rlContent);
        assertEquals(View.VISIBLE, video.findViewById(R.id.ivPlayButton).getVisibility());
        View player = null;
        // Keeps the last CommentVideoView among the content row's children.
        for (int i = 0; i < video.getChildCount(); i++) {
            player = video.getChildAt(i) instanceof CommentVideoView ? video.getChildAt(i) : player;
        }
        final View commentVideo = player;
        video.findViewById(R.id.ivThumbnail).performClick();
        // The player is found hidden first and must become visible after the thumbnail click.
        Screens.waitFor(() -> commentVideo.getVisibility() == View.VISIBLE);
    }

    @Test
    public void ownCommentsAreEditedAndDeletedOthersFlagged() throws Exception {
        MainActivity activity = Screens.launchHome();
        MisaLinApplication.setUser(UserLoginPost.login("jane@misalin.example", "snowday"));
        // Posts two comments through the API before the page opens. The second call's result is
        // kept as the comment's id.
        new AddCommentPost("102", "Delete me", null).run();
        String edited = (String) new AddCommentPost("102", "Edit me", null).run();
        final RecyclerView comments = openVideo(activity, "Snow Expected This Weekend");
        Screens.waitFor(() -> texts(comments).contains("Edit me"));

        longClickComment(comments, "Edit me");
        // In the dialog for one's own comment, the negative button leads to editing.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling the main looper lets the edit dialog appear before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog edit = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) edit.findViewById(android.R.id.custom).findFocus()).setText("Edited");
        edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The edit must reach the server's comments for video 102 and also show in the list.
        Screens.waitFor(() -> MisaLinApiServer.get().comments.get("102").toString().contains("\"Edited\""));
        assertTrue(texts(comments).contains("Edited"));

        longClickComment(comments, "Delete me");
        // The positive button on one's own comment deletes it from the server and from the list.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.waitFor(() -> !texts(comments).contains("Delete me"));
        assertTrue(!MisaLinApiServer.get().comments.get("102").toString().contains("Delete me"));

        // Signs in as a different user through the social sign-in request, so the comment now
        // belongs to someone else.
        MisaLinApplication.setUser(SocialSignInRequest.signIn("twitter", "77", "Bob Stone", "", "", "token", "secret", ""));
        activity.onBackPressed();
        final RecyclerView bobsView = openVideo(activity, "Snow Expected This Weekend");
        Screens.waitFor(() -> texts(bobsView).contains("Edited"));
        longClickComment(bobsView, "Edited");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // For another user's comment, the positive button flags it, and the server records the id
        // returned when it was posted.
        Screens.waitFor(() -> MisaLinApiServer.get().reports.contains(edited));
    }

    /** The gallery, as MediaStore answers: the picked picture's file in the DATA column (none for a cloud gallery, whose content is read as a stream). */
    public static class Gallery extends ContentProvider {
        /**
         * The file whose path the DATA column returns. Tests set it before querying.
         */
        static File picture;
        /**
         * When true, the DATA column is null, so the picture has to be read from the content
         * stream.
         */
        static boolean cloud;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Every query returns one row with only the DATA column, whatever its arguments.
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[] {cloud ? null : picture.getPath()});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Inserting returns the URI with "2" appended, as a new media entry would.
            return Uri.withAppendedPath(uri, "2"); // the camera's photo goes there
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /** Picks a picture from the gallery with the post's add button. */
    static void pickPicture(StartConversationActivity post) throws Exception {
        // The picture's bytes are compared once they reach the server.
        Gallery.picture = File.createTempFile("snow", ".jpg");
        Files.write(Gallery.picture.toPath(), "a picture of snow".getBytes("UTF-8"));
        Robolectric.setupContentProvider(Gallery.class, "media");
        post.findViewById(R.id.add_media_fab).performClick();
        // Item 0 of the add-media dialog picks from the gallery.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // Answers the picker with a content URI, which the post resolves through Gallery.
        shadowOf(post).receiveResult(shadowOf(post).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/1")));
    }

    /** Gives the post a title and a description, sends it and returns the comment the server got. */
    static JsonObject submit(StartConversationActivity post, int comments) throws Exception {
        ((TextView) post.findViewById(R.id.title_input)).setText("Snow on Main Street");
        ((TextView) post.findViewById(R.id.description_input)).setText("The plows are out.");
        // Submitting through the menu item runs the same checks as the toolbar button.
        shadowOf(post).clickMenuItem(R.id.post_submit);
        // Waits until the server holds one comment more than before, then returns that new one at
        // index comments.
        Screens.waitFor(() -> MisaLinApiServer.get().comments.get("102").size() == comments + 1);
        return MisaLinApiServer.get().comments.get("102").get(comments);
    }

    static String toast() {
        // The app's toasts use a custom view, so the text is read from its toast_text view.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString();
    }

    @Test
    public void anEmptyCommentOrPostIsRefusedWithTheCodesMessage() throws Exception {
        MisaLinApiServer.start();
        MisaLinApplication.setUser(UserLoginPost.login("jane@misalin.example", "snowday"));
        int comments = MisaLinApiServer.get().comments.get("102").size();
        Intent write = new Intent().putExtra("videoId", "102").putExtra("videoTitle", "Snow Expected This Weekend");
        AddCommentActivity writer = Robolectric.buildActivity(AddCommentActivity.class, write).setup().get();
        ((TextView) writer.findViewById(R.id.et_comment_text)).setText("   ");
        writer.findViewById(R.id.b_post_comment).performClick();
        assertEquals("You must enter a comment.", toast());

        // The attach-media button starts StartConversationActivity for result.
        writer.findViewById(R.id.b_attach_media).performClick();
        StartConversationActivity post = Robolectric.buildActivity(StartConversationActivity.class,
                shadowOf(writer).getNextStartedActivityForResult().intent).setup().get();
        shadowOf(post).clickMenuItem(R.id.post_submit);
        // The checks run in order: content first, then title, then description. Each submit shows
        // only the first one that fails.
        assertEquals("You have not selected any content to upload.", toast());
        pickPicture(post);
        shadowOf(post).clickMenuItem(R.id.post_submit);
        assertEquals("You must provide a title for your content.", toast());
        ((TextView) post.findViewById(R.id.title_input)).setText("Snow on Main Street");
        shadowOf(post).clickMenuItem(R.id.post_submit);
        assertEquals("You must provide a description for your content.", toast());
        // None of the refused submits reached the server.
        assertEquals(comments, MisaLinApiServer.get().comments.get("102").size());

        // a video the media store does not know is previewed at the view's own size
        new SixteenByNineVideoVIew(post).setVideoURI(Uri.parse("http://video.example/clip.mp4"));
    }

    @Test
    public void aPhotoFromACloudGalleryIsCopiedAndUploaded() throws Exception {
        MisaLinApiServer.start();
        MisaLinApplication.setUser(UserLoginPost.login("jane@misalin.example", "snowday"));
        int comments = MisaLinApiServer.get().comments.get("102").size();
        StartConversationActivity post = Robolectric.buildActivity(StartConversationActivity.class, new Intent().putExtra("videoId", "102")).setup().get();
        // With cloud set, the DATA column is null and the picture comes from the stream registered
        // below.
        Gallery.cloud = true;
        shadowOf(post.getContentResolver()).registerInputStream(Uri.parse("content://media/external/images/media/1"),
                new ByteArrayInputStream("a picture of snow".getBytes("UTF-8")));
        pickPicture(post);
        JsonObject comment = submit(post, comments);
        byte[] uploaded = MisaLinApiServer.get().uploads.get("/misalin-uploads/" + comment.get("assetId").getAsString());
        assertEquals("a picture of snow", new String(uploaded, "UTF-8"));
        // a file uri has no provider to ask for a path: it is copied the same way
        File copy = post.getPhotoFileFromIntent(new Intent().setData(Uri.fromFile(Gallery.picture)));
        // A file URI is copied the same way, giving a file with the same bytes.
        assertEquals("a picture of snow", new String(Files.readAllBytes(copy.toPath()), "UTF-8"));
    }

    @Test
    public void aPhotoTakenWhileThePostWasMadeAgainIsShown() throws Exception {
        Gallery.picture = File.createTempFile("snow", ".jpg");
        Robolectric.setupContentProvider(Gallery.class, "media");
        ActivityController<StartConversationActivity> controller = Robolectric.buildActivity(StartConversationActivity.class, new Intent().putExtra("videoId", "102")).setup();
        controller.get().findViewById(R.id.add_media_fab).performClick();
        // Item 1 of the add-media dialog takes a photo with the camera.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // Recreating the activity, as after a configuration change, gives a new instance.
        StartConversationActivity again = controller.recreate().get();
        // The result intent is empty, so the preview has to come from state the activity kept
        // across recreation.
        again.onActivityResult(1000, Activity.RESULT_OK, new Intent());
        assertEquals(View.VISIBLE, again.findViewById(R.id.image_preview).getVisibility());
    }

    @Test
    public void aCommentRefusedForAnExpiredSessionIsPostedAfterTheLogin() throws Exception {
        MisaLinApiServer.start();
        // The preferences hold the token of one valid login, while the user set below has a
        // different token.
        MainActivityTest.activityPreferences().edit().putString("authToken", UserLoginPost.login("jane@misalin.example", "snowday").token).commit();
        User expired = UserLoginPost.login("jane@misalin.example", "snowday");
        // Removing this token from the server makes the set user's session expired.
        MisaLinApiServer.get().tokens.remove(expired.token);
        MisaLinApplication.setUser(expired);
        int comments = MisaLinApiServer.get().comments.get("102").size();
        Intent write = new Intent().putExtra("videoId", "102").putExtra("videoTitle", "Snow Expected This Weekend");
        AddCommentActivity writer = Robolectric.buildActivity(AddCommentActivity.class, write).setup().get();
        ((TextView) writer.findViewById(R.id.et_comment_text)).setText("Still snowing.");
        writer.findViewById(R.id.b_post_comment).performClick();
        // The refused post starts SocialActivity for result.
        Screens.waitFor(() -> shadowOf(writer).peekNextStartedActivityForResult() != null);
        // SocialActivity is started with the action onUnauth, and once it finishes the pending
        // comment is posted.
        assertEquals("onUnauth", AccountTest.social(writer).getIntent().getAction());
        Screens.waitFor(() -> MisaLinApiServer.get().comments.get("102").size() == comments + 1);
        // The posted comment keeps the text that was typed before the refusal.
        assertEquals("Still snowing.", MisaLinApiServer.get().comments.get("102").get(comments).get("commentText").getAsString());
    }

    @Test
    public void aPostWithAPhotoGoesToS3AndJoinsTheComments() throws Exception {
        MisaLinApiServer.start();
        MisaLinApplication.setUser(UserLoginPost.login("jane@misalin.example", "snowday"));
        int comments = MisaLinApiServer.get().comments.get("102").size();
        Intent write = new Intent().putExtra("videoId", "102");
        StartConversationActivity post = Robolectric.buildActivity(StartConversationActivity.class, write).setup().get();
        pickPicture(post);
        JsonObject comment = submit(post, comments);
        // The comment text is the title and the description joined by a newline.
        assertEquals("Snow on Main Street\nThe plows are out.", comment.get("commentText").getAsString());
        // The comment's assetId is the key of the upload under "/misalin-uploads/".
        byte[] uploaded = MisaLinApiServer.get().uploads.get("/misalin-uploads/" + comment.get("assetId").getAsString());
        assertEquals("a picture of snow", new String(uploaded, "UTF-8"));
    }
}
