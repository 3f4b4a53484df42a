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

        User user = MisaLinApplication.getUser();

        nameField.requestFocus();

        submitButton.setOnClickListener(new UpdateUserFragment$1(this));

        submitButton.setText("UPTATE INFO");
        nameField.setText(user.firstName);
        surnameField.setText(user.lastName);
        emailField.setText(user.email);
        emailField.setEnabled(false);
        phoneField.setText(user.displayName);

        if(user.profileImageUrl != null && !user.profileImageUrl.isEmpty())
        {
            Utils.loadCircleImage(user.profileImageUrl, avatarView);
        }
        else
        {
            avatarView.setImageResource(R.drawable.avatar);
        }



        passwordField.setText("");
        confirmPasswordField.setText("");

        return view;
    }

    @Override
    protected final void saveUser()
    {
        user = MisaLinApplication.getUser();
        String name = nameField.getText().toString();
        String surname = surnameField.getText().toString();
        String displayName = phoneField.getText().toString();
        String password = passwordField.getText().toString();
        String confirmPassword = passwordField.getText().toString();

        if(name.isEmpty() && displayName.isEmpty())
        {
            Utils.showToast(getActivity(), "Please enter a first name or a display name", Toast.LENGTH_LONG);
            return;
        }

        if(!password.isEmpty() && password.length() < 5)
        {
            Utils.showToast(getActivity(), "Password must be at least 5 characters", Toast.LENGTH_LONG);
            return;
        }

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
            AbstractUserFrag$PutInAWSBucketAsyncTask putInAWSBucketAsyncTask = new AbstractUserFrag$PutInAWSBucketAsyncTask(this);
            putInAWSBucketAsyncTask.execute(new UploadFile[]{uploadFile});
        }
        else
        {
            new UpdateUserFragment$UpdateUserAsyncTask(this).execute();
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
                user.profileImageUrl = uploadFile.getRemoteUrl();

                new UpdateUserFragment$UpdateUserAsyncTask(this).execute();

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
}
