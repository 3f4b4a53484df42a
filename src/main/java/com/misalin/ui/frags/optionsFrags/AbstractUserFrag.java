/*
 * Builds the shared account form, lets the user pick an avatar from the gallery, and prepares that
 * picture for upload. A picked picture is copied into the cache, wrapped as a PHOTO UploadFile and
 * shown as a circle. PutInAWSBucketAsyncTask then uploads it off the main thread and relays
 * progress to progressChanged, which updates the dialog made in onCreateView. The task needs that
 * dialog and uploadFile, so it runs only after the view exists and a picture is picked; subclasses
 * supply saveUser.
 */
package com.misalin.ui.frags.optionsFrags;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.amazonaws.event.ProgressEvent;
import com.amazonaws.event.ProgressListener;
import com.misalin.R;
import com.misalin.objects.UploadFile;
import com.misalin.objects.User;
import com.misalin.util.Log;
import com.misalin.util.Utils;

import java.io.File;

// The account form shared by sign up and update: the fields, the avatar picked from the gallery, and its upload to S3
public abstract class AbstractUserFrag extends OptionsFragment implements ProgressListener
{
    EditText nameField;
    EditText surnameField;
    EditText emailField;
    EditText phoneField;
    EditText passwordField;
    EditText confirmPasswordField;
    Button submitButton;
    ImageView avatarView;
    ProgressDialog progressDialog;
    UploadFile uploadFile;
    File tempImageFile;
    User user;
    /**
     * Running total of bytes sent in the current upload; onPreExecute zeroes it so each upload
     * starts at 0%.
     */
    long bytesUploaded;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_user_info, container, false);

        nameField = (EditText)view.findViewById(R.id.nameField);
        surnameField = (EditText)view.findViewById(R.id.surnameField);
        emailField = (EditText)view.findViewById(R.id.emailField);
        phoneField = (EditText)view.findViewById(R.id.phoneField);
        passwordField = (EditText)view.findViewById(R.id.passwordField);
        confirmPasswordField = (EditText)view.findViewById(R.id.confirmPasswordField);
        submitButton = (Button)view.findViewById(R.id.submitButton);
        avatarView = (ImageView)view.findViewById(R.id.avatarView);
        progressDialog = new ProgressDialog(getActivity());

        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_PICK);
                i.setType("image/*");
                // The picked image comes back in onActivityResult.
                startActivityForResult(i, 1002);
            }
        });

        return view;
    }

    // The picked picture is copied to a temporary file, which is what gets uploaded
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // A cancelled pick, or one with no data, leaves the earlier picture and uploadFile in
        // place.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        tempImageFile = Utils.copyToCache(getActivity(), data.getData(), ".jpg");
        // If the copy fails, uploadFile and the avatar keep their previous values.
        if (tempImageFile != null) {
            uploadFile = new UploadFile();
            uploadFile.setFile(tempImageFile);
            uploadFile.setType(UploadFile.Type.PHOTO);
            Utils.loadCircleImage(tempImageFile.getPath(), avatarView);
        }
    }

    protected abstract void saveUser();

    // Bytes sent so far: shown as a percentage of the file
    @Override
    public void progressChanged(ProgressEvent event)
    {
        bytesUploaded += event.getBytesTransferred();
        // The percentage is computed in long arithmetic, and the divisor is at least 1 so an empty
        // file cannot divide by zero. For example, 512 of 2048 bytes gives 100 * 512 / 2048 = 25.
        uploadFile.setProgress((int) (100 * bytesUploaded / Math.max(1, uploadFile.getFile().length())));
        progressDialog.setMessage(uploadFile.getProgress() + "%");
    }

    // Uploads the avatar, then tells the fragment on the main thread that it completed or failed
    static class PutInAWSBucketAsyncTask extends AsyncTask<UploadFile, ProgressEvent, Integer> implements ProgressListener
    {
        final AbstractUserFrag fragment;

        PutInAWSBucketAsyncTask(AbstractUserFrag fragment)
        {
            this.fragment = fragment;
        }

        @Override
        protected void onPreExecute()
        {
            // Runs on the main thread before the upload starts, so the counter reset and the
            // dialog both happen before any progress arrives.
            fragment.bytesUploaded = 0;
            fragment.progressDialog.setTitle("Uploading your picture...");
            fragment.progressDialog.show();
        }

        @Override
        protected Integer doInBackground(UploadFile... files)
        {
            try {
                // Only the first file is uploaded, with this task as its listener. A
                // RuntimeException becomes the failed code instead of ending the worker thread.
                files[0].upload(this);
                return ProgressEvent.COMPLETED_EVENT_CODE;
            } catch (RuntimeException e) {
                Log.logCaller();
                return ProgressEvent.FAILED_EVENT_CODE;
            }
        }

        @Override
        public void progressChanged(ProgressEvent event)
        {
            // Called on the upload thread, and only events with code 0 are passed on.
            // publishProgress moves them to the main thread, where onProgressUpdate updates the
            // dialog.
            if (event.getEventCode() == 0) {
                publishProgress(event);
            }
        }

        @Override
        protected void onProgressUpdate(ProgressEvent... events)
        {
            fragment.progressChanged(events[0]);
        }

        @Override
        protected void onPostExecute(Integer eventCode)
        {
            // Hands the fragment one last event, built from the result code, on the main thread.
            fragment.progressChanged(new ProgressEvent(eventCode, 0));
        }
    }
}
