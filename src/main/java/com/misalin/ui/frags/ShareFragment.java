/*
 * Shows a panel of share buttons for one video, taking the video and a base URL from the fragment
 * arguments in onCreateView. The Facebook, Twitter, email and SMS buttons carry integer tags read
 * by a single ShareClickListener, which starts SocialActivity with a method name and the video.
 * The link button copies a link built from the base URL and the video fields. The host must be a
 * MisalinActivity, stored in onAttach and used later for the package manager, the fragment
 * manager, the clipboard and broadcasts. Attaching sends "DisableDrawer" and each stop sends
 * "resumeVideo".
 */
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
import android.view.MotionEvent;
import com.misalin.ui.activities.SocialActivity;
import com.misalin.util.Log;

//frag to handle sharing that shows a list of different ways to share a video
public class ShareFragment extends android.support.v4.app.Fragment {

    /**
     * Static, so it is shared by every instance, and each onCreateView overwrites it with that
     * fragment's argument.
     */
    private static String baseUrl;

    private ImageView emailButton;

    /**
     * Static and assigned on every attach rather than at declaration.
     */
    static String TAG;
    TvVideo video;
    MisalinActivity activity;
    //views
    ImageView facebookButton;
    ImageView twitterButton;
    ImageView smsButton;
    ImageView linkButton;

    public static ShareFragment newInstance(TvVideo video, String shareBaseUrl) {
        ShareFragment fragment = new ShareFragment();
        // kept in the arguments, which also reach the fragment the system makes again (rotation, process death)
        Bundle args = new Bundle();
        args.putParcelable("video", video);
        args.putString("baseUrl", shareBaseUrl);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // emailButton is assigned in onCreateView, which runs before onResume, so it is non-null
        // here.
        emailButton.setEnabled(true);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        TAG = "TV-ShareFragment";
        // The cast throws ClassCastException if the host activity is not a MisalinActivity.
        this.activity = (MisalinActivity) activity;
        // Local broadcast telling receivers to disable the drawer while this panel is attached.
        Utils.sendLocalBroadcast(activity, "DisableDrawer");

    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_share, container, false);
        // The arguments are non-null only when the fragment was built through newInstance.
        video = getArguments().getParcelable("video");
        baseUrl = getArguments().getString("baseUrl");

        LinearLayout ll = (LinearLayout) (view.findViewById(R.id.ll_share));
        // The panel consumes every touch, so taps on its empty areas do not reach views behind it.
        ll.setOnTouchListener(new TouchConsumer(this));

        View.OnClickListener listener = new ShareClickListener(this);

        // With baseUrl "B", videoId 42 and vanityUrl "clip", the path is "B/video/42/clip".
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

        // On devices without telephony, the SMS button and its divider are removed from the
        // layout.
        if (!activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
            smsButton.setVisibility(View.GONE);
            smsDivider.setVisibility(View.GONE);
        }

        linkButton.setOnClickListener(new CopyLinkClickListener(this, sharePath));

        facebookButton.setOnClickListener(listener);
        twitterButton.setOnClickListener(listener);
        emailButton.setOnClickListener(listener);
        smsButton.setOnClickListener(listener);

        return view;
    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        // Only this exact result code closes the panel, by popping the back stack through the
        // entry named "shareTag"; other results leave it open.
        if (resultCode == 34839) {
            activity.getSupportFragmentManager().popBackStack("shareTag", FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }


    public final boolean copyToClipboard(Context context, String text) {
        boolean success = false;
        try {
            // Before Honeycomb, the older android.text clipboard API takes plain text. Later
            // versions need a ClipData, labelled with the favorites string plus " Link".
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(text);
            } else {
                android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
                android.content.ClipData clip = android.content.ClipData.newPlainText(getString(R.string.favorites) + " Link", text);
                clipboard.setPrimaryClip(clip);
            }
            // The toast and the true return happen only if no exception was thrown above; any
            // exception is swallowed and the method returns false.
            Utils.showToast(context, "Copied link to clipboard successfully", 2);
            success = true;
        } catch (Exception e) {
        }
        return success;
    }

    @Override
    public void onStop() {
        super.onStop();

        // Sent on every stop, including when the panel is removed, so local receivers registered
        // for "resumeVideo" are notified.
        Intent intent = new Intent();
        intent.setAction("resumeVideo");
        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    // Class for copying link on click
    static class CopyLinkClickListener implements View.OnClickListener {
        final String url;
        final ShareFragment fragment;

        // On click copy to clipboard
        public void onClick(View v) {
            // The fragment's stored activity serves as the Context for the clipboard and the
            // toast.
            this.fragment.copyToClipboard(this.fragment.activity, this.url);
        }

        CopyLinkClickListener(ShareFragment frag, String url) {
            this.fragment = frag;
            this.url = url;
        }
    }

    // Interfaces for itemclicks
    public interface OnItemSelectedListener {
    }

    // Contract for actions being performed on this fragment
    public interface OnShareListener {
        public void onShareFacebook(TvVideo video);

        public void onVideoSelected(TvVideo video);

        public void onRemoveFromReel(String videoId);

        public void onShareTwitter(TvVideo video);

        public void onAddToReel(TvVideo video);

        public void onShareEmail(TvVideo video);
    }

    // Class for getting touches
    static class TouchConsumer implements View.OnTouchListener {

        final ShareFragment fragment;

        // Consumes every touch
        public boolean onTouch(View v, MotionEvent event) {
            // Returning true marks each touch as handled, so none propagate further.
            return true;
        }

        TouchConsumer(ShareFragment frag) {
            this.fragment = frag;
        }
    }

    // Class for listening for clicks
    static class ShareClickListener implements View.OnClickListener {
        final ShareFragment fragment;

        // Sets onClick listener to determine actions
        public void onClick(View v) {
            // Unboxing throws if a view without an Integer tag is given this listener.
            int i = (Integer) v.getTag();
            Bundle bundle = new Bundle();
            bundle.putParcelable("video", this.fragment.video);
            String methodName = "";
            // The 0 and 1 cases only log their index before picking a method name. Any tag outside
            // 0 to 3 leaves methodName empty, and SocialActivity is still started with it.
            switch (i) {
                case 0:
                    Log.logDebug("0");
                    methodName = "shareFacebook";
                    break;
                case 1:
                    Log.logDebug("1");
                    methodName = "shareTwitter";
                    break;
                case 2:
                    methodName = "shareEmail";
                    break;
                case 3:
                    methodName = "shareText";
                    break;
            }
            // The bundle carries the current video under the key "video" for SocialActivity to
            // read.
            SocialActivity.start(this.fragment.activity, methodName, bundle, true);
        }

        ShareClickListener(ShareFragment frag) {
            this.fragment = frag;
        }
    }
}
