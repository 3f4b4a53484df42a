/*
 * Shows a dark bottom sheet of share targets for one TvVideo as soon as it is constructed. Picking
 * a target either copies the video's web link to the clipboard through copyLink, or starts
 * SocialActivity with a mode string and a Bundle holding the video under the key "video". The text
 * entry is removed from the sheet on devices without telephony.
 */
package com.misalin.custom_views;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.cocosw.bottomsheet.BottomSheet;
import com.misalin.R;
import com.misalin.MisaLinApplication;
import com.misalin.objects.TvVideo;
import com.misalin.ui.activities.SocialActivity;
import com.misalin.util.Utils;

public class ShareDialog {
    BottomSheet sheet;
    public ShareDialog(final Activity activity, final TvVideo video) {
        // show() runs inside the constructor, so creating a ShareDialog is what displays it; the
        // returned sheet is kept so its menu can still be trimmed afterwards.
        sheet = new BottomSheet.Builder(activity).
                title("Share Via...").
                sheet(R.menu.share_sheet).
                listener(new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int which) {
                        Bundle b = new Bundle();
                        b.putParcelable("video", video);

                        // An id that matches no case leaves mode empty and still reaches
                        // SocialActivity.start below.
                        String mode = "";

                        switch (which) {
                            case R.id.sheet_facebook:
                                mode = "shareFacebook";
                                break;
                            case R.id.sheet_twitter:
                                mode = "shareTwitter";
                                break;
                            case R.id.sheet_text:
                                mode = "shareText";
                                break;
                            case R.id.sheet_email:
                                mode = "shareEmail";
                                break;
                            case R.id.sheet_copy:
                                String base_web_url = "http://video-site.example/video";
                                // The link is the base address, then videoId and vanityUrl, each
                                // after a slash.
                                String link = base_web_url + "/" + video.videoId + "/" + video.vanityUrl;
                                copyLink(activity, link);
                                // Returning here keeps the copy action from opening
                                // SocialActivity.
                                return;
                        }

                        SocialActivity.start(activity, mode, b, true);
                    }
                }).
                darkTheme().
                show();

        // Text sharing needs telephony support
        if (!activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
            sheet.getMenu().removeItem(R.id.sheet_text);
        }


    }

    /**
     * Copies link to the clipboard and shows a confirmation toast, returning true; if any step
     * throws it returns false with no toast. Devices before Honeycomb only have the text
     * ClipboardManager, while newer ones get a ClipData labelled with the app name plus " Link".
     */
    public static boolean copyLink(Context context, String link){
        try {
            int sdk = android.os.Build.VERSION.SDK_INT;
            if(sdk < android.os.Build.VERSION_CODES.HONEYCOMB) {
                android.text.ClipboardManager clipboard = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(link);
            } else {
                android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                android.content.ClipData clip = android.content.ClipData.newPlainText(MisaLinApplication.getAppContext().getString(R.string.app_name) + " Link", link);
                clipboard.setPrimaryClip(clip);
            }
            Utils.showToast(context, "Copied link to clipboard successfully", 2);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
