package com.misalin.ui.frags;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.misalin.R;
import com.misalin.objects.TvVideo;
import com.misalin.ui.activities.MisalinActivity;
import com.misalin.util.Utils;

//frag to handle sharing that shows a list of different ways to share a video
public class ShareFragment extends android.support.v4.app.Fragment {

    private static String baseUrl;

    private ImageView emailButton;

    static String TAG;
    TvVideo video;
    MisalinActivity activity;
    //views
    ImageView facebookButton;
    ImageView twitterButton;
    ImageView smsButton;
    ImageView linkButton;


    @Override
    public void onResume() {
        super.onResume();
        emailButton.setEnabled(true);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        TAG = "TV-ShareFragment";
        this.activity = (MisalinActivity) activity;
        Utils.sendLocalBroadcast(activity, "DisableDrawer");

    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_share, container, false);

        LinearLayout ll = (LinearLayout) (view.findViewById(R.id.ll_share));
        ll.setOnTouchListener(new ShareFragment$1(this));

        View.OnClickListener listener = new ShareFragment$2(this);

        String sharePath = baseUrl + "/video/" + video.videoId + "/" + video.vanityUrl;
        facebookButton = ((ImageView) view.findViewById(R.id.iv_facebook));
        twitterButton = ((ImageView) view.findViewById(R.id.iv_twitter));
        emailButton = ((ImageView) view.findViewById(R.id.iv_email));
        linkButton = ((ImageView) view.findViewById(R.id.iv_link));
        View smsDivider = view.findViewById(R.id.v_divider1);
        smsButton = ((ImageView) view.findViewById(R.id.iv_sms));

        //set the button tag to be the index of the button
        facebookButton.setTag(0);
        twitterButton.setTag(1);
        emailButton.setTag(2);
        smsButton.setTag(3);
        linkButton.setTag(4);

        if (!activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
            smsButton.setVisibility(View.GONE);
            smsDivider.setVisibility(View.GONE);
        }

        linkButton.setOnClickListener(new ShareFragment$3(this, sharePath));

        facebookButton.setOnClickListener(listener);
        twitterButton.setOnClickListener(listener);
        emailButton.setOnClickListener(listener);
        smsButton.setOnClickListener(listener);

        return view;
    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        if (resultCode == 34839) {
            activity.getSupportFragmentManager().popBackStack("shareTag", FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }


    public final boolean copyToClipboard(Context context, String text) {
        boolean success = false;
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(text);
            } else {
                android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
                android.content.ClipData clip = android.content.ClipData.newPlainText(getString(R.string.favorites) + " Link", text);
                clipboard.setPrimaryClip(clip);
            }
            Utils.showToast(context, "Copied link to clipboard successfully", 2);
            success = true;
        } catch (Exception e) {
        }
        return success;
    }

    @Override
    public void onStop() {
        super.onStop();

        Intent intent = new Intent();
        intent.setAction("resumeVideo");
        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }
}
