/*
 * Edits a comment from a dialog. The click takes the comment at the owner's position and opens a
 * second dialog with an EditText prefilled with its text, plus Cancel and Save. Save trims the
 * input and rejects empty text with a toast. Otherwise it sets the new text on the local comment
 * and redraws that row before sending the request on a background thread. The request's result is
 * not checked, so the list keeps the new text either way.
 */
package com.misalin.adapters;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.EditText;
import android.widget.Toast;

import com.misalin.http.EditCommentPost;
import com.misalin.objects.Comment;
import com.misalin.util.Utils;

class EditClickListener implements DialogInterface.OnClickListener {

    final CommentLongClickListener owner;

    EditClickListener(CommentLongClickListener owner) {
        this.owner = owner;
    }

    // Asks for the new text, shows it in the list and sends it with EditCommentPost
    @Override
    public void onClick(DialogInterface dialog, int button) {
        final Comment comment = (Comment) owner.adapter.videos.get(owner.position);
        final EditText input = new EditText(owner.adapter.context);
        input.setText(comment.text);
        new AlertDialog.Builder(owner.adapter.context).setView(input).setNegativeButton("Cancel", null)
                .setPositiveButton("Save", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface editDialog, int which) {
                        // Trimming means input made only of spaces counts as empty and is refused.
                        final String text = input.getText().toString().trim();
                        if (text.isEmpty()) {
                            Utils.showToast(owner.adapter.context, "You must enter a comment.", Toast.LENGTH_LONG);
                            return;
                        }
                        comment.text = text;
                        owner.adapter.notifyItemChanged(owner.position);
                        // AsyncTask.execute(Runnable) runs the post on AsyncTask's shared serial
                        // executor, keeping network work off the main thread.
                        AsyncTask.execute(new Runnable() {
                            @Override
                            public void run() {
                                new EditCommentPost(comment.commentId, text, comment.assetId).post();
                            }
                        });
                    }
                }).show();
    }
}
