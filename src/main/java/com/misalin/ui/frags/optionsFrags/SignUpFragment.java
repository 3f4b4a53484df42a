/*
 * Validates the sign-up form inherited from AbstractUserFrag in saveUser and posts a new account.
 * A pending uploadFile is uploaded first, and the completed case of progressChanged puts its
 * remote URL on user before starting NewUserAsyncTask; with no image the task starts at once. The
 * task posts user off the main thread, then shows either a confirmation dialog, whose OK button
 * goes back through UserCreatedClickListener, or an error dialog. The shared user field is rebuilt
 * on each submit and read by the task and both dialogs.
 */
package com.misalin.ui.frags.optionsFrags;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.amazonaws.event.ProgressEvent;
import com.misalin.objects.UploadFile;
import com.misalin.objects.User;
import com.misalin.util.Log;
import com.misalin.util.Utils;
import android.content.DialogInterface;
import android.app.AlertDialog;
import android.os.AsyncTask;
import com.misalin.exceptions.CustomHttpException;
import com.misalin.http.NewUserPost;
import java.io.IOException;

public class SignUpFragment extends AbstractUserFrag
{
    public SignUpFragment()
    {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        submitButton.setOnClickListener(new SubmitClickListener(this));

        return view;
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        optionsListener.setTitle("Account Sign Up");
        nameField.requestFocus();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected final void saveUser()
    {
        // A fresh User is made on every submit, and each validation failure below returns before
        // any of its fields are set.
        user = new User();
        String name = nameField.getText().toString();
        String surname = surnameField.getText().toString();
        String email = emailField.getText().toString();
        // phoneField's text is used as the display name, and it or the first name must be
        // non-empty.
        String displayName = phoneField.getText().toString();
        String password = passwordField.getText().toString();
        String confirmPassword = confirmPasswordField.getText().toString();

        if(name.isEmpty() && displayName.isEmpty())
        {
            Utils.showToast(getActivity(), "Please enter a first name or a display name", Toast.LENGTH_LONG);
            return;
        }

        boolean isValidEmail = Utils.isValidEmail(email);

        if(!isValidEmail)
        {
            // Not an email: accept a 10-digit phone number, ignoring a leading "1"
            String valStr = email.replaceAll("\\D+","");

            // For "+1 (555) 123-4567" the digits are "15551234567"; dropping the single leading 1
            // leaves "5551234567", ten digits, so it passes. Only one 1 is removed, so a bare
            // ten-digit string starting with 1 is cut to nine and rejected.
            if(valStr.startsWith("1"))
            {
                valStr = valStr.substring(1);
            }

            if(valStr.length() == 10)
            {
                isValidEmail = true;
            }
        }

        if(!isValidEmail)
        {
            Utils.showToast(getActivity(), "Please enter a valid email address or phone number.", Toast.LENGTH_LONG);
            return;
        }

        // Only equality is checked, so an empty password with an empty confirmation passes.
        if(!password.equals(confirmPassword))
        {
            Utils.showToast(getActivity(), "Passwords do not match", Toast.LENGTH_LONG);
            return;
        }

        user.firstName = name;
        user.lastName = surname;

        // The check is repeated because isValidEmail was also set true for phone numbers; this
        // decides whether the input is stored as email or, reduced to digits as above, as phone.
        if(Utils.isValidEmail(email))
        {
            user.email = email;
            user.phone = "";
        }
        else
        {
            String valStr = email.replaceAll("\\D+","");

            if(valStr.startsWith("1"))
            {
                valStr = valStr.substring(1);
            }

            // phone holds only the digits, e.g. "5551234567", and a non-empty phone later selects
            // the text-message confirmation.
            user.phone = valStr;
        }

        user.displayName = displayName;
        user.password = password;

        if(uploadFile != null)
        {
            AbstractUserFrag.PutInAWSBucketAsyncTask putInAWSBucketAsyncTask = new AbstractUserFrag.PutInAWSBucketAsyncTask(this);
            putInAWSBucketAsyncTask.execute(new UploadFile[]{uploadFile});
        }
        else
        {
            new SignUpFragment.NewUserAsyncTask(this).execute();
        }
    }

    @Override
    public void progressChanged(ProgressEvent event)
    {
        // Events other than completed and failed go to the parent handler; every event is logged
        // after the switch.
        switch(event.getEventCode())
        {
            case ProgressEvent.COMPLETED_EVENT_CODE:
            {
                Log.logDebug("Completed");
                progressDialog.dismiss();

                user.profileImage = uploadFile.getRemoteUrl();

                new SignUpFragment.NewUserAsyncTask(this).execute();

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

    /**
     * Sends a back press to the activity hosting the task's fragment when OK is pressed on the
     * success dialog.
     */
    static class UserCreatedClickListener
        implements android.content.DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        task.fragment.getActivity().onBackPressed();
    }

    UserCreatedClickListener(SignUpFragment.NewUserAsyncTask task) {
        this.task = task;
    }

    final SignUpFragment.NewUserAsyncTask task;
    }

    /**
     * Raw AsyncTask: doInBackground returns NewUserPost's reply, or null with the caught exception
     * kept in exception, and onPostExecute reads both on the main thread to pick the dialog.
     */
    static class NewUserAsyncTask extends AsyncTask
    {

        @Override
        protected Object doInBackground(Object aobj[]) {
            return postNewUser();
        }

        @Override
        protected void onPostExecute(Object obj) {
            String s = (String)obj;
            Utils.sendLocalBroadcast(fragment.getActivity(), "dismissprogress");
            AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
            android.content.DialogInterface.OnClickListener onclicklistener = new SignUpFragment.UserCreatedClickListener(this);
            // The literal reply "ok" means success; any other non-null reply is shown verbatim as
            // the error.
            if(s != null && s.equals("ok"))
            {
                builder.setPositiveButton("OK", onclicklistener);
                // After saveUser, phone is empty for email sign-ups and holds digits for phone
                // sign-ups, so this picks text-message or email wording.
                if(fragment.user.phone != null && !fragment.user.phone.isEmpty())
                {
                    builder.setMessage("Confirmation Required: A text message has just been sent to the phone number you supplied.  Please follow the instructions in that message.");
                } else
                {
                    builder.setMessage((new StringBuilder()).append("Confirmation Required: An confirmation email has just been sent to ").append(fragment.user.email).append("  Please follow the instuctions in that email to confirm.").toString());
                }
                builder.show();
            } else
            {
                android.app.AlertDialog.Builder builder1 = new android.app.AlertDialog.Builder(fragment.getActivity());
                builder1.setPositiveButton("OK", null);
                // A null reply with no exception sets no message, leaving the dialog with only its
                // OK button.
                if(s != null)
                {
                    builder1.setMessage(s);
                } else if(exception != null)
                {
                    builder1.setMessage(com.misalin.R.string.dialog_connection_error);
                }
                builder1.show();
            }
        }

        @Override
        protected void onPreExecute() {
            Utils.sendLocalBroadcast(fragment.getActivity(), "showProgress");
        }

        /**
         * CustomHttpException and IOException are each logged via Log.logCaller and kept for
         * onPostExecute, and null is returned.
         */
        private String postNewUser() {
            try
            {
                return NewUserPost.postNewUser(fragment.user);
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
            return null;
        }

        final SignUpFragment fragment;
        Exception exception;

        NewUserAsyncTask(SignUpFragment signupfragment)
        {
            fragment = signupfragment;
        }

    }

    static class SubmitClickListener implements View.OnClickListener {
        final SignUpFragment fragment;

        SubmitClickListener(SignUpFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            fragment.saveUser();
        }
    }
}
