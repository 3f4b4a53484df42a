/*
 * Decides on each call whether to show a rating dialog, counting calls and remembering the
 * first-call time in the "apprater" preferences. Once either 7 calls or 7 days have passed,
 * showRatingPrompt builds the dialog. Its three button listeners share the static dialog and the
 * same preference editor. Rating or declining stores a flag that makes later calls return at once,
 * while postponing only closes the dialog.
 */
package com.misalin.util;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.Window;
import android.widget.Button;

import com.misalin.R;
import android.view.View;
import android.content.Intent;
import android.net.Uri;

public class AppRater{

	 /**
	  * Shared with the listener classes below, which dismiss the prompt through this field, so
	  * only one prompt is tracked at a time.
	  */
	 static Dialog dialog;
	public static void showRatingPrompt(final Context context){

		final SharedPreferences prefs = context.getSharedPreferences("apprater", 
				Context.MODE_PRIVATE); 

		  // Returning here also stops the launch counter from growing once the user has rated or
		  // declined.
		  if (prefs.getBoolean("dontshowagain", false)) { return ; }

		   final SharedPreferences.Editor editor = prefs.edit();

		   // Increment launch counter
		   long launch_count = prefs.getLong("launch_count", 0) + 1;
		   // The first call stores 1, so the seventh call stores 7 and meets the threshold below.
		   editor.putLong("launch_count", launch_count);

		   // Get date of first launch
		   Long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
		   // A zero means no first launch was recorded yet, so this call's time becomes the
		   // reference.
		   if (date_firstLaunch == 0) {
		        date_firstLaunch = System.currentTimeMillis();
		        editor.putLong("date_firstlaunch", date_firstLaunch);
		    }

		   // Show after 7 launches or 7 days since the first launch
		    if (launch_count >= 7 || System.currentTimeMillis() >= date_firstLaunch + 604800000L) {
		        // A new dialog is built only when none exists or the last one is no longer
		        // showing, so repeated calls do not stack prompts; the counter stays above 7, so
		        // each later call reopens it until the flag is set.
		        if(dialog == null ||  ( dialog !=null && !dialog.isShowing()) ){
		        dialog = new Dialog(context);
		        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		        dialog.setContentView(R.layout.modal_rating_window);
		        
		        dialog.findViewById(R.id.rate_dialog_title);
		        dialog.findViewById(R.id.rate_dialog_desc);
		        
		        Button runButton = (Button) dialog.findViewById(R.id.rateButtonRunNow);
		        Button remindButton = (Button) dialog.findViewById(R.id.rateButtonRemindMeLater);
		        Button hideButton = (Button) dialog.findViewById(R.id.rateButtonNo);
		        
		        // The listener gets the same editor used here, so its later commit also writes any
		        // values still pending on it.
		        runButton.setOnClickListener(new RateNowClickListener(context, editor));
		        
		        remindButton.setOnClickListener(new RemindMeLaterClickListener());

		        hideButton.setOnClickListener(new DontShowAgainClickListener(editor));
		        dialog.show();
		        }
		       
		    }
		    // apply saves the counter and first-launch time asynchronously; the listeners commit
		    // the flag synchronously when a button is pressed.
		    editor.apply();
	}
	
	

    /**
     * Only closes the prompt and writes no preference, so the prompt appears again on a later
     * call.
     */
    final static class RemindMeLaterClickListener implements android.view.View.OnClickListener {
    	@Override
    	public final void onClick(View v) {
    		AppRater.dialog.dismiss();
    	}
    }

    final static class RateNowClickListener implements android.view.View.OnClickListener {
    	final Context context;

    	RateNowClickListener(final Context context, final SharedPreferences.Editor editor) {
    		this.context = context;
    		this.editor = editor;
    	}

    	final SharedPreferences.Editor editor;

    	@Override
    	public final void onClick(View v) {
    		AppRater.dialog.dismiss();
    		try {
    			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri
    					.parse("market://details?id=com.misalin")));
    		} catch (ActivityNotFoundException e) {
    			// no app store on the device: the prompt is still not shown again
    		}
    		// Marks the prompt as handled, so showRatingPrompt returns early from now on.
    		if (editor != null) {
    			editor.putBoolean("dontshowagain", true);
    			editor.commit();
    		}
    	}
    }

    /**
     * Declining writes the same flag as rating, then closes the dialog.
     */
    final static class DontShowAgainClickListener implements android.view.View.OnClickListener {

    	DontShowAgainClickListener(final SharedPreferences.Editor editor) {
    		this.editor = editor;
    	}

    	final SharedPreferences.Editor editor;

    	@Override
    	public final void onClick(View v) {
    		if (editor != null) {
    			editor.putBoolean("dontshowagain", true);
    			editor.commit();

    		}
    		AppRater.dialog.dismiss();
    	}
    }
}
