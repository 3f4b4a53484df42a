/*
 * Reports a comment off the UI thread and tracks the report once it succeeds. The background step
 * returns any failure as an Exception instead of throwing, and onPostExecute tracks only when that
 * result is null, using the id and reason saved during the background run.
 */
package com.misalin.adapters;

import android.os.AsyncTask;

import com.misalin.exceptions.CustomHttpException;
import com.misalin.http.ReportComment;
import com.misalin.util.Log;
import com.misalin.util.TvTracker;

import java.io.IOException;

class ReportCommentAsyncTask extends AsyncTask<String, Void, Exception> {

	String commentId, reason;
	final CommentRecyclerAdapter adapter;

	ReportCommentAsyncTask(CommentRecyclerAdapter adapter) {
		super();
		this.adapter = adapter;
	}

	@Override
	protected Exception doInBackground(String... params) {
		return report(params);
	}

	@Override
	public void onPostExecute(Exception e) {
		if (e == null) {
			TvTracker.trackCommentReported(commentId, reason);
		}
	}

	private Exception report(String... params) {
		try {
			ReportComment reportComment = new ReportComment(params[0]);
			String tempResponse = reportComment.report();

			// remember the comment id and reason for tracking
			commentId = params[0];
			reason = params[1];

			// A null reply or any text other than exactly "ok" counts as failure, so no tracking
			// happens.
			if (tempResponse != null && tempResponse.equals("ok")) {
				return null;
			} else {
				return new CustomHttpException("failed");
			}

		} catch (CustomHttpException e1) {
			Log.logCaller();
			return e1;
		}

	}

}
