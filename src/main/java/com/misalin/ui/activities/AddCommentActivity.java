/*
 * Takes a typed comment and posts it off the main thread with PostCommentAsyncTask. The result
 * goes out as a "newComment" local broadcast carrying the video id, comment id, text and asset
 * name. For attached media the screen hands off to StartConversationActivity with request 5226.
 * When that activity answers 5227, this screen finishes with result 34899, the same code the task
 * sets after a text post.
 */
package com.misalin.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.misalin.R;
import com.misalin.exceptions.UnauthException;
import com.misalin.http.AddCommentPost;
import com.misalin.objects.UploadFile;
import com.misalin.ui.frags.CommentFragment;
import com.misalin.util.Log;
import com.misalin.util.TvTracker;
import com.misalin.util.Utils;

// Writes a comment on a video (CommentFragment starts it with the video's id and title); a post with a photo or video goes through StartConversationActivity
public class AddCommentActivity extends Activity {

    EditText commentInput;
    String videoId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_comment);
        // Read once here and used by both buttons.
        videoId = getIntent().getStringExtra("videoId");
        ((TextView) findViewById(R.id.tv_add_comment_title)).setText(getIntent().getStringExtra("videoTitle"));
        commentInput = (EditText) findViewById(R.id.et_comment_text);
        findViewById(R.id.b_post_comment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed so that a comment of only spaces counts as empty and is refused.
                String text = commentInput.getText().toString().trim();
                if (text.isEmpty()) {
                    Utils.showToast(AddCommentActivity.this, "You must enter a comment.", Toast.LENGTH_LONG);
                } else {
                    // Executed with no UploadFile, so doInBackground skips the upload and
                    // assetName stays null.
                    new PostCommentAsyncTask(AddCommentActivity.this, videoId, text).execute();
                }
            }
        });
        findViewById(R.id.b_attach_media).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddCommentActivity.this, StartConversationActivity.class);
                intent.putExtra("videoId", videoId);
                // Only the result code is checked in onActivityResult, not this request code.
                startActivityForResult(intent, 5226);
            }
        });
    }

    // StartConversationActivity answers 5227 once its post is on its way
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as a back press from the media screen, leaves this screen open.
        if (resultCode == 5227) {
            setResult(34899);
            finish();
        }
    }

    // Uploads the photo or video if there is one, posts the comment, and tells the comments list with a "newComment" broadcast
    public static class PostCommentAsyncTask extends AsyncTask<UploadFile, Void, String> {
        final Context context;
        final String videoId;
        final String text;
        /**
         * Stays null for a text-only post, and AddCommentPost then leaves out the assetName param.
         */
        String assetName;

        public PostCommentAsyncTask(Context context, String videoId, String text) {
            this.context = context;
            this.videoId = videoId;
            this.text = text;
        }

        @Override
        protected String doInBackground(UploadFile... files) {
            try {
                if (files.length > 0) {
                    files[0].upload(null);
                    assetName = files[0].getUploadId();
                }
                // The cast holds because AddCommentPost.parseResponse returns the commentId
                // string, or null when the JSON lacks it.
                return (String) new AddCommentPost(videoId, text, assetName).run();
            } catch (UnauthException e) {
                // the session ran out: the comment is posted again after the login
                if (context instanceof Activity) {
                    // Only an Activity context can start the login screen; from any other context
                    // the comment just ends in the error toast.
                    SocialActivity.startForUnauth((Activity) context, e.request);
                }
                return null;
            } catch (Exception e) {
                // Any other failure, in the upload or in the post, also ends in null and so in the
                // error toast.
                Log.logCaller();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String commentId) {
            // A null here covers every failure path of doInBackground as well as a response
            // without a commentId.
            if (commentId == null) {
                Utils.showToast(context, "There was an error adding your comment", Toast.LENGTH_LONG);
                return;
            }
            TvTracker.trackComment(videoId, commentId);
            Intent intent = new Intent("newComment");
            intent.putExtra(CommentFragment.videoIdKey, videoId);
            intent.putExtra(CommentFragment.commentIdKey, commentId);
            intent.putExtra(CommentFragment.commentTextKey, text);
            intent.putExtra(CommentFragment.assetGuidKey, assetName);
            // A local broadcast, so only receivers registered in this app's process get it.
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            // Started from another screen, that screen stays open; only AddCommentActivity sets
            // the result and closes itself.
            if (context instanceof AddCommentActivity) {
                ((Activity) context).setResult(34899);
                ((Activity) context).finish();
            }
        }
    }
}
