package com.misalin.ui.frags.optionsFrags;

import android.app.AlertDialog;
import android.os.AsyncTask;

import com.misalin.exceptions.CustomHttpException;
import com.misalin.exceptions.UnauthException;
import com.misalin.http.UpdateUserPost;
import com.misalin.ui.activities.SocialActivity;
import com.misalin.util.Log;

import java.io.IOException;

class UpdateUserFragment$UpdateUserAsyncTask
        extends AsyncTask {

	@Override
	protected Object doInBackground(Object aobj[]) {
		return postUpdate();
	}

	@Override
	protected void onPostExecute(Object obj) {
		String s = (String)obj;
		fragment.progressDialog.hide();
		AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
		android.content.DialogInterface.OnClickListener onclicklistener = new UpdateUserFragment$UpdateUserAsyncTask$1(this);
		if(s != null && s.equals("ok"))
		{
			builder.setPositiveButton("OK", onclicklistener);
			builder.setMessage("User info successfully updated");
			builder.show();
		}
		else
		{
			android.app.AlertDialog.Builder builder1 = new android.app.AlertDialog.Builder(fragment.getActivity());
			builder1.setPositiveButton("OK", null);
			if(s != null)
			{
				builder1.setMessage(s);
			}
			else
			if(exception != null)
			{
				if(exception instanceof UnauthException)
				{
					builder1.setMessage("There was an error authenticating your account.  Please logout, login, and try again.");
				}
				else
				if(exception instanceof CustomHttpException)
				{
					builder1.setMessage(exception.getMessage());
				}
				else
				{
					builder1.setMessage("There was an error updating your user profile.");
				}
			}
			else
			{
				builder1.setMessage("There was an error updating your user profile.");
			}
			builder1.show();
		}
	}

	@Override
	protected void onPreExecute() {
		fragment.progressDialog.setIndeterminate(true);
		fragment.progressDialog.setTitle("Updating your info...");
	}

	private String postUpdate() {
		try
		{
			return UpdateUserPost.updateUser(fragment.user);
		}
		catch(CustomHttpException customhttpexception)
		{
			Log.logCaller();
			exception = customhttpexception;
		}
		catch(IOException ioexception)
		{
			Log.logCaller();
			exception = ioexception;
		}
		catch(UnauthException unauthexception)
		{
			exception = unauthexception;
			SocialActivity.startForUnauth(fragment.getActivity(), unauthexception.request);
		}
		return null;
	}

	final UpdateUserFragment fragment;
	Exception exception;

	UpdateUserFragment$UpdateUserAsyncTask(UpdateUserFragment updateuserfragment)
	{
		fragment = updateuserfragment;
	}
}
