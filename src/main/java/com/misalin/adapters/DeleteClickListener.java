/*
 * Deletes a comment once its confirm dialog is accepted. The click reads the comment at the
 * owner's position in the adapter's list and starts a task that posts the delete off the main
 * thread. Back on the main thread, only the result "ok" removes the comment from the list,
 * notifies the adapter, lowers the shown count by one and tracks the delete. Any other result,
 * including null after an exception, shows an error toast instead.
 */
package com.misalin.adapters;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.Toast;

import com.misalin.http.DeleteCommentPost;
import com.misalin.objects.Comment;
import com.misalin.util.Log;
import com.misalin.util.TvTracker;
import com.misalin.util.Utils;

class DeleteClickListener implements DialogInterface.OnClickListener {

    final CommentLongClickListener owner;

    DeleteClickListener(CommentLongClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int button) {
        // The comment object is taken now, so the task later finds its row with indexOf instead of
        // reusing this position.
        new DeleteCommentAsyncTask(owner.adapter, (Comment) owner.adapter.videos.get(owner.position)).execute();
    }

    // Deletes the comment on the server, then takes it out of the list
    static class DeleteCommentAsyncTask extends AsyncTask<Void, Void, String> {
        final CommentRecyclerAdapter adapter;
        final Comment comment;

        DeleteCommentAsyncTask(CommentRecyclerAdapter adapter, Comment comment) {
            this.adapter = adapter;
            this.comment = comment;
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                // The result of run() is cast to String, and any exception is logged and becomes
                // null, which onPostExecute treats as a failure.
                return (String) new DeleteCommentPost(comment.commentId).run();
            } catch (Exception e) {
                Log.logCaller();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String status) {
            if ("ok".equals(status)) {
                int index = adapter.videos.indexOf(comment);
                adapter.videos.remove(index);
                // The same index goes to remove and notifyItemRemoved, so the list and the view
                // stay in step.
                adapter.notifyItemRemoved(index);
                adapter.setCommentCount(adapter.commentCount - 1);
                TvTracker.trackDeleteComment(adapter.video.name, comment.commentId);
            } else {
                Utils.showToast(adapter.context, "There was an error deleting your comment", Toast.LENGTH_LONG);
            }
        }
    }
}
