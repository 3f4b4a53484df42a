/*
 * Lets a logged-in user edit name, surname, display name, password and avatar on the form
 * inherited from AbstractUserFrag. onCreateView fills the fields from
 * MisaLinApplication.getUser(), and saveUser validates them, writes them onto the shared user
 * field and either uploads a pending image first, continuing in progressChanged, or posts at once
 * through UpdateUserAsyncTask. On an "ok" reply, OK on the success dialog runs
 * UserUpdatedClickListener, which settles the avatar, stores the user back in MisaLinApplication,
 * broadcasts "login" and goes back.
 */
package com.misalin.ui.frags.optionsFrags;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.amazonaws.event.ProgressEvent;
import com.misalin.R;
import com.misalin.MisaLinApplication;
import com.misalin.objects.UploadFile;
import com.misalin.objects.User;
import com.misalin.util.Log;
import com.misalin.util.Utils;
import android.content.DialogInterface;
import android.app.AlertDialog;
import android.os.AsyncTask;
import com.misalin.exceptions.CustomHttpException;
import com.misalin.exceptions.UnauthException;
import com.misalin.http.UpdateUserPost;
import com.misalin.ui.activities.SocialActivity;
import java.io.IOException;

public class UpdateUserFragment extends AbstractUserFrag
{
    protected Handler handler = new Handler();

    private static String logTag;

    public static UpdateUserFragment newInstance()
    {
        return new UpdateUserFragment();
    }

    public UpdateUserFragment()
    {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        logTag = "TV-UserInfoFragment";
    }

    @Override
    public void onResume() {
        super.onResume();
        optionsListener.setTitle("Update Info");
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // A stored user is required here, since its fields are read directly below.
        User user = MisaLinApplication.getUser();

        nameField.requestFocus();

        submitButton.setOnClickListener(new SubmitClickListener(this));

        submitButton.setText("UPTATE INFO");
        nameField.setText(user.firstName);
        surnameField.setText(user.lastName);
        emailField.setText(user.email);
        // The email cannot be edited, and saveUser never reads emailField.
        emailField.setEnabled(false);
        // phoneField carries the display name, matching how saveUser reads it back.
        phoneField.setText(user.displayName);

        // A null or empty profileImage falls back to the bundled avatar drawable.
        if(user.profileImage != null && !user.profileImage.isEmpty())
        {
            Utils.loadCircleImage(user.profileImage, avatarView);
        }
        else
        {
            avatarView.setImageResource(R.drawable.avatar);
        }



        // Starting both fields empty means a submit that leaves them alone passes every password
        // check in saveUser.
        passwordField.setText("");
        confirmPasswordField.setText("");

        return view;
    }

    @Override
    protected final void saveUser()
    {
        // Edits start from the application's stored user, not a new User, so fields absent from
        // the form, such as email, keep their stored values.
        user = MisaLinApplication.getUser();
        String name = nameField.getText().toString();
        String surname = surnameField.getText().toString();
        String displayName = phoneField.getText().toString();
        String password = passwordField.getText().toString();
        String confirmPassword = confirmPasswordField.getText().toString();

        if(name.isEmpty() && displayName.isEmpty())
        {
            Utils.showToast(getActivity(), "Please enter a first name or a display name", Toast.LENGTH_LONG);
            return;
        }

        // A new password needs at least five characters: "abcd" is rejected, "abcde" passes, and
        // an empty field skips this check.
        if(!password.isEmpty() && password.length() < 5)
        {
            Utils.showToast(getActivity(), "Password must be at least 5 characters", Toast.LENGTH_LONG);
            return;
        }

        // Runs after the length check, so two empty fields pass here.
        if(!password.equals(confirmPassword))
        {
            Utils.showToast(getActivity(), "Passwords do not match", Toast.LENGTH_LONG);
            return;
        }

        user.firstName = name;
        user.lastName = surname;
        user.displayName = displayName;

        // An empty password field keeps the current password
        if(!password.isEmpty())
        {
            user.password = password;
        }

        if(uploadFile != null)
        {
            uploadFile.setUser(user);
            AbstractUserFrag.PutInAWSBucketAsyncTask putInAWSBucketAsyncTask = new AbstractUserFrag.PutInAWSBucketAsyncTask(this);
            putInAWSBucketAsyncTask.execute(new UploadFile[]{uploadFile});
        }
        else
        {
            new UpdateUserFragment.UpdateUserAsyncTask(this).execute();
        }
    }

    @Override
    public void progressChanged(ProgressEvent event)
    {
        switch(event.getEventCode())
        {
            case ProgressEvent.COMPLETED_EVENT_CODE:
            {
                Log.logDebug("Completed");
                // The progress dialog is not dismissed in this case;
                // UpdateUserAsyncTask.onPostExecute hides it once the post returns.
                user.profileImage = uploadFile.getRemoteUrl();

                new UpdateUserFragment.UpdateUserAsyncTask(this).execute();

            }break;
            case ProgressEvent.FAILED_EVENT_CODE:
            {
                Log.logDebug("Failed");
                progressDialog.dismiss();
                Utils.showAlertDialog(getActivity(), "There was an error adding your comment");
            }break;
            default:
                super.progressChanged(event);break;
        }

        Log.logDebug("progress event " + Integer.toString(event.getEventCode()));
    }

    static class UserUpdatedClickListener
        implements android.content.DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {

    	// A local image file, when set, makes its path the avatar value, replacing any remote URL
    	// stored in progressChanged; otherwise the previously stored profileImage is kept.
    	if(task.fragment.tempImageFile != null) {
    		task.fragment.user.profileImage = task.fragment.tempImageFile.getPath();
    	} else {
    		task.fragment.user.profileImage = MisaLinApplication.getUser().profileImage;
    	}
    	MisaLinApplication.setUser(task.fragment.user);
    	Utils.broadcastAction("login");
    	task.fragment.getActivity().onBackPressed();
    }

    UserUpdatedClickListener(UpdateUserFragment.UpdateUserAsyncTask task) {
    	this.task = task;
    }

    final UpdateUserFragment.UpdateUserAsyncTask task;
    }

    static class SubmitClickListener implements View.OnClickListener {
        final UpdateUserFragment fragment;

        SubmitClickListener(UpdateUserFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            Utils.hideKeyboard(fragment.getActivity());
            fragment.saveUser();
        }
    }

    /**
     * Raw AsyncTask: doInBackground returns UpdateUserPost's reply, or null with exception set,
     * and onPostExecute hides the inherited progress dialog and picks the message.
     */
    static class UpdateUserAsyncTask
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
    		android.content.DialogInterface.OnClickListener onclicklistener = new UpdateUserFragment.UserUpdatedClickListener(this);
    		// Message order: a non-null reply other than "ok" verbatim; else UnauthException gets
    		// the re-login text, then a CustomHttpException its own message, and any other
    		// exception or none at all the generic update error.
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
    		// Only sets the inherited dialog's indeterminate mode and title before the post.
    		fragment.progressDialog.setIndeterminate(true);
    		fragment.progressDialog.setTitle("Updating your info...");
    	}

    	/**
    	 * Unlike the other two catches, an UnauthException is not logged but starts
    	 * SocialActivity's unauth flow with the exception's request, from this background thread.
    	 */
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

    	UpdateUserAsyncTask(UpdateUserFragment updateuserfragment)
    	{
    		fragment = updateuserfragment;
    	}
    }
}
