package com.misalin.ui.frags.optionsFrags;

import android.app.AlertDialog;
import android.os.AsyncTask;

import com.misalin.exceptions.CustomHttpException;
import com.misalin.http.NewUserPost;
import com.misalin.util.Log;
import com.misalin.util.Utils;

import java.io.IOException;

class SignUpFragment$NewUserAsyncTask extends AsyncTask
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
        android.content.DialogInterface.OnClickListener onclicklistener = new SignUpFragment$NewUserAsyncTask$1(this);
        if(s != null && s.equals("ok"))
        {
            builder.setPositiveButton("OK", onclicklistener);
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
            if(s != null)
            {
                builder1.setMessage(s);
            }
            builder1.show();
        }
    }

    @Override
    protected void onPreExecute() {
        Utils.sendLocalBroadcast(fragment.getActivity(), "showProgress");
    }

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

    SignUpFragment$NewUserAsyncTask(SignUpFragment signupfragment)
    {
        fragment = signupfragment;
    }

}
