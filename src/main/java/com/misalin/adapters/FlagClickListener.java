/*
 * Answers a click in the flag dialog, whichever button was pressed: a signed-in user reports the
 * comment held by the outer FlagLongClickListener as "Inappropriate" through
 * ReportCommentAsyncTask, and anyone else gets a toast asking them to log in.
 */
package com.misalin.adapters;

import android.content.DialogInterface;
import android.widget.Toast;

import com.misalin.MisaLinApplication;
import com.misalin.util.Utils;

class FlagClickListener implements DialogInterface.OnClickListener {
	final FlagLongClickListener outer;
	
	FlagClickListener(FlagLongClickListener commentrecyclerAdapter) {
		outer = commentrecyclerAdapter;
	}
	
	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
		if (MisaLinApplication.hasUser()) {
			new ReportCommentAsyncTask(outer.adapter).execute(new String[] { outer.comment.commentId, "Inappropriate" });
		} else {
			Utils.showToast(outer.adapter.context,
					"You must be logged in to flag comments",
					Toast.LENGTH_LONG);
		}
	}
}
