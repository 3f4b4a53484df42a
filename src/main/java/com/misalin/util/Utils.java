/*
 * Collects static Android helpers: soft-keyboard control, colour and drawable tweaks, Picasso
 * image loading, duration, date, size and elapsed-time formatting, shared-preference access,
 * toasts and dialogs, local broadcasts, and height animations. Every image load ends in
 * loadImageWithPlaceholder on the shared picasso field, which initPicasso must set before any load
 * runs. Each request is tagged with the ImageView's context, so activityPaused, activityResumed
 * and activityDestroyed can pause, resume or cancel one screen's loads. All preference helpers use
 * one named store, and broadcastAction and broadcastIntent use appContext, which must be assigned
 * elsewhere first.
 */
package com.misalin.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.StateListDrawable;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.misalin.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import android.view.animation.Animation;
import android.content.DialogInterface;

public class Utils {
    private static final AtomicInteger nextId;
    public static Context appContext;
    /**
     * Shared loader set by initPicasso; the load methods use it without a null check, so loading
     * before initialisation throws, while the cancel, pause and resume helpers skip a null
     * instance.
     */
    public static Picasso picasso;
    /**
     * Identity transformation passed to every non-circular load.
     */
    private static Transformation defaultTransformation;

    static {
        nextId = new AtomicInteger(1);
        Utils.defaultTransformation = new DefaultTransformation();
    }

    public static void hideKeyboard(final Activity activity) {
        // Any exception, for example when no view has focus and getCurrentFocus() returns null, is
        // swallowed after Log.logCaller(), so callers never see a failure.
        try {
            ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }
        catch (Exception ex) {
            Log.logCaller();
        }
    }

    public static void showKeyboard(final Activity activity, final View view) {
        try {
            ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(view, 0);
        }
        catch (Exception ex) {
            Log.logCaller();
        }
    }

    public static void initPicasso(final Context context) {
        // Replaces any earlier instance; loads started before this call use whichever instance was
        // set then.
        Utils.picasso = new Picasso.Builder(context).build();
    }

    public static int darkenColor(final int color) {
        final float[] array = new float[3];
        Color.colorToHSV(color, array);
        // Scales HSV value by 0.7, so value 1.0 becomes 0.7; hue and saturation stay, and the
        // one-argument HSVToColor returns a fully opaque colour.
        array[2] *= 0.7;
        return Color.HSVToColor(array);
    }

    public static int subtractBrightness(final int color, final float amount) {
        final float[] array = new float[3];
        final int alpha = Color.alpha(color);
        Color.colorToHSV(color, array);
        // Unlike darkenColor, this subtracts a fixed amount and keeps the original alpha; value
        // 0.2 minus 0.5 would be -0.3 and is clamped to 0, giving black at the same alpha.
        array[2] -= amount;
        if (array[2] < 0.0f) {
            array[2] = 0.0f;
        }
        return Color.HSVToColor(alpha, array);
    }

    public static Drawable scaleDrawable(final int width, final int height, final Drawable drawable, final Context context) {
        // The drawable must be a BitmapDrawable, otherwise the cast throws ClassCastException.
        final Bitmap bitmap = ((BitmapDrawable)drawable).getBitmap();
        drawable.getIntrinsicHeight();
        drawable.getIntrinsicWidth();
        // Scales to exactly width by height with filtering off, so aspect ratio is not preserved.
        final Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, width, height, false);
        return new BitmapDrawable(context.getResources(), scaledBitmap);
    }

    public static void setRippleForeground(final FrameLayout frameLayout, final int color) {
        final ColorStateList value = ColorStateList.valueOf(color);
        // On Lollipop and later a RippleDrawable with no content or mask supplies the effect; the
        // state-list branch below is only the fallback for older versions.
        if (isLollipopOrLater()) {
            frameLayout.setForeground((Drawable)new RippleDrawable(value, (Drawable)null, (Drawable)null));
            return;
        }
        // android.R.attr.state_pressed
        final StateListDrawable stateListDrawable = new StateListDrawable();
        // A StateListDrawable uses the first state that matches, so pressed is checked before
        // selected and focused.
        stateListDrawable.addState(new int[] { 16842919 }, (Drawable)new ColorDrawable(color));
        // android.R.attr.state_selected
        final int[] array = { 16842913 };
        final int darkenColor = darkenColor(color);
        stateListDrawable.addState(array, (Drawable)new ColorDrawable(darkenColor));
        // android.R.attr.state_focused
        final int stateFocused = 16842908;
        final float[] array2 = new float[3];
        Color.colorToHSV(color, array2);
        // Focused state brightens the value by 1.3, the mirror of darkenColor's 0.7.
        array2[2] *= 1.3;
        stateListDrawable.addState(new int[] { stateFocused }, (Drawable)new ColorDrawable(Color.HSVToColor(array2)));
        // Alpha 127 makes every state colour roughly half transparent over the frame's content.
        stateListDrawable.setAlpha(127);
        frameLayout.setForeground((Drawable)stateListDrawable);
    }

    public static void setRippleBackground(final View view, final int color) {
        final ColorStateList value = ColorStateList.valueOf(color);
        Drawable drawable;
        if (isLollipopOrLater()) {
            drawable = (Drawable)new RippleDrawable(value, (Drawable)null, (Drawable)null);
        }
        else {
            // Older versions get only a pressed-state colour, with no selected or focused states.
            drawable = (Drawable)new StateListDrawable();
            // android.R.attr.state_pressed
            ((StateListDrawable)drawable).addState(new int[] { 16842919 }, (Drawable)new ColorDrawable(color));
            // setBackground exists only from Jelly Bean on, so earlier versions use
            // setBackgroundDrawable and return early.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                view.setBackgroundDrawable(drawable);
                return;
            }
        }
        view.setBackground(drawable);
    }

    public static void loadImage(final String url, final ImageView imageView) {
        // Equivalent to loadImage(url, imageView, false, null): default placeholder, no callback.
        loadImageDefault(url, imageView, false, null);
    }

    public static void loadImage(final String url, final ImageView imageView, final boolean noPlaceholder, final Callback callback) {
        loadImageWithPlaceholder(url, imageView, noPlaceholder, callback, -1, Utils.defaultTransformation);
    }

    private static void loadImageWithPlaceholder(final String url, final ImageView imageView, final boolean noPlaceholder, final Callback callback, final int placeholderResId, final Transformation transformation) {
        final Context context = imageView.getContext();
        int placeholder;
        // fall back to the default placeholder drawable
        if ((placeholder = placeholderResId) <= 0) {
            placeholder = 2130837862;
        }
        if (noPlaceholder) {
            // Tagging with the view's context is what lets cancelRequests, pauseRequests and
            // resumeRequests act on all loads of one screen.
            Utils.picasso.load(url).noPlaceholder().transform(transformation).tag(context).into(imageView, callback);
        }
        else {
            Utils.picasso.load(url).placeholder(placeholder).transform(transformation).tag(context).into(imageView, callback);
        }
    }

    public static void loadImageDefault(final String url, final ImageView imageView, final boolean noPlaceholder, final Callback callback) {
        loadImageWithPlaceholder(url, imageView, noPlaceholder, callback, -1, Utils.defaultTransformation);
    }

    // Always loads without a placeholder, whatever the flag says.
    public static void loadImageWithoutCallback(final String url, final ImageView imageView, final boolean noPlaceholder) {
        loadImageDefault(url, imageView, true, (Callback)null);
    }

    /**
     * Safe to call before initPicasso; a null loader means there is nothing to cancel.
     */
    public static void cancelRequests(final Context context) {
        if (Utils.picasso != null) {
            Utils.picasso.cancelTag(context);
        }
    }

    public static void pauseRequests(final Context context) {
        if (Utils.picasso != null) {
            Utils.picasso.pauseTag(context);
        }
    }

    public static void resumeRequests(final Context context) {
        if (Utils.picasso != null) {
            Utils.picasso.resumeTag(context);
        }
    }

    /**
     * Call from the activity's onResume so paused loads tagged with it continue.
     */
    public static void activityResumed(final Activity activity) {
        resumeRequests(activity);
    }

    public static void activityPaused(final Activity activity) {
        pauseRequests(activity);
    }

    /**
     * Call from onDestroy so pending loads do not deliver into destroyed views.
     */
    public static void activityDestroyed(final Activity activity) {
        cancelRequests(activity);
    }

    public static void loadCircleImage(String uri, final ImageView imageView) {
        // anything but a remote URL is treated as a local file path
        if (!uri.contains("http") || uri.contains("temp.jpg")) {
            uri = Uri.fromFile(new File(uri)).toString();
        }
        // Uses a fixed placeholder and a CircleTransform in place of the identity transformation.
        loadImageWithPlaceholder(uri, imageView, false, null, 2130837690, new CircleTransform());
    }

    /** Copies the content at the uri to a temporary file in the cache; null when it can't be read. */
    public static File copyToCache(final Context context, final Uri uri, final String suffix) {
        try {
            // The file name starts with "picked" and ends with the suffix; the file lives in the
            // app cache directory.
            File file = File.createTempFile("picked", suffix, context.getCacheDir());
            // try-with-resources closes both streams even when a read or write fails.
            try (InputStream in = context.getContentResolver().openInputStream(uri);
                 FileOutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[4096];
                // Copies in 4096-byte chunks until read returns -1 at end of stream.
                for (int count; (count = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, count);
                }
            }
            return file;
        } catch (IOException e) {
            Log.logCaller();
            return null;
        }
    }

    public static void loadImageWithFallback(final String url, final String secondUrl, final ImageView imageView, final boolean noPlaceholder) {
        // A fallback callback is attached only when secondUrl is non-null and non-empty; otherwise
        // a failed load simply shows nothing further.
        loadImage(url, imageView, noPlaceholder, (secondUrl != null && !secondUrl.isEmpty()) ? new FallbackImageCallback(secondUrl, imageView) : null);
    }

    public static boolean isWifiConnected(final Context context) {
        final ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = null;
        // A null ConnectivityManager leaves networkInfo null, so the method returns false rather
        // than throwing.
        if (connectivityManager != null) {
            networkInfo = connectivityManager.getNetworkInfo(1);
        }
        return networkInfo != null && networkInfo.isConnected();
    }

    // Parses "hh:mm:ss" into milliseconds.
    public static int parseDurationMillis(final String duration) {
        final String[] split = duration.split(":");
        // For "01:02:03" this computes (3600 + 120 + 3) * 1000 = 3,723,000; fewer than three parts
        // throws ArrayIndexOutOfBoundsException, non-numeric parts throw NumberFormatException,
        // and int arithmetic overflows above about 596 hours.
        return (Integer.parseInt(split[0]) * 3600 + Integer.parseInt(split[1]) * 60 + Integer.parseInt(split[2])) * 1000;
    }

    public static Bitmap fixOrientation(Bitmap bitmap, final String path) {
        final Matrix matrix = new Matrix();
        try {
            // EXIF orientation values: 3 = 180, 6 = 90, 8 = 270 degrees
            switch (new ExifInterface(path).getAttributeInt("Orientation", 1)) {
                case 3:
                    matrix.postRotate(180.0f);
                    // createBitmap with the rotation matrix returns a new rotated bitmap; for 90
                    // and 270 degrees width and height swap.
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                    break;
                case 6:
                    matrix.postRotate(90.0f);
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                    break;
                case 8:
                    matrix.postRotate(270.0f);
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                    break;
                default:
                    break;
            }
        }
        catch (IOException ex) {
            // If the EXIF data cannot be read, the bitmap is returned unrotated.
            Log.logCaller();
        }
        return bitmap;
    }

    // Turns "yyyy-mm-dd" into "mm/dd/yy".
    public static String formatDate(final String date) {
        final String[] split = date.split("-");
        String string = null;
        if (split.length == 3) {
            // Only a four-character first part is shortened to its last two characters; a
            // two-character year passes through unchanged.
            if (split[0].length() == 4) {
                split[0] = split[0].substring(2);
            }
            string = split[1] + "/" + split[2] + "/" + split[0];
        }
        // Input that does not split into exactly three parts on "-" returns null.
        return string;
    }

    public static boolean isValidEmail(final CharSequence charSequence) {
        // Null returns false instead of reaching the matcher.
        return charSequence != null && Patterns.EMAIL_ADDRESS.matcher(charSequence).matches();
    }

    public static String join(final String[] array, final String separator) {
        String string = "";
        // An empty array yields the empty string; one element yields it alone with no separator.
        if (array.length > 0) {
            final StringBuilder sb = new StringBuilder();
            sb.append(array[0]);
            for (int length = array.length, i = 1; i < length; ++i) {
                sb.append(separator);
                sb.append(array[i]);
            }
            string = sb.toString();
        }
        return string;
    }

    public static int dpToPx(final int dp, final Context context) {
        // Rounds to the nearest whole pixel after scaling by the display metrics.
        return Math.round(TypedValue.applyDimension(1, (float)dp, context.getResources().getDisplayMetrics()));
    }

    public static float pxToDp(final float px, final Context context) {
        // Uses densityDpi over 160, so on a 480 dpi screen density is 3.0 and 90 px becomes 30 dp.
        final float density = context.getResources().getDisplayMetrics().densityDpi / 160.0f;
        return px / density;
    }

    public static void showAlertDialog(final Context context, final String message) {
        // The positive button cancels the dialog through CancelClickListener.
        new AlertDialog.Builder(context).setTitle(R.string.alert_title).setMessage(message).setPositiveButton(R.string.alert_ok, new CancelClickListener()).create().show();
    }

    // iconType selects the toast icon: 0, 1, or anything else for the default one.
    public static void showToast(final Context context, final String text, final int iconType) {
        final Toast toast = new Toast(context);
        toast.setDuration(Toast.LENGTH_LONG);
        final View inflate = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.custom_toast, null);
        final ImageView imageView = (ImageView)inflate.findViewById(R.id.toast_icon);
        ((TextView)inflate.findViewById(R.id.toast_text)).setText(text);
        if (iconType == 0) {
            imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_toast_error));
        }
        else if (iconType == 1) {
            imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_toast_info));
        }
        else {
            imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_toast_success));
        }
        toast.setView(inflate);
        // Shows the toast at the top, 100 dp down, converted to pixels for the current screen.
        toast.setGravity(Gravity.TOP, 0, dpToPx(100, context));
        toast.show();
    }

    public static void showToastResource(final Context context, final int resId, final int iconType) {
        showToast(context, context.getString(resId), iconType);
    }

    public static void savePreference(final Context context, final String key, final String value) {
        final SharedPreferences sharedPreferences = context.getSharedPreferences("misaLinSharedPreferences", 0);
        // A null value removes the key, so getPreference afterwards returns the caller's default.
        if (value == null) {
            // apply() writes asynchronously; the in-memory preferences change immediately.
            sharedPreferences.edit().remove(key).apply();
        }
        else {
            sharedPreferences.edit().putString(key, value).apply();
        }
    }

    public static void resetBooleanPreference(final Context context, final String key) {
        // Stores false rather than removing the key.
        context.getSharedPreferences("misaLinSharedPreferences", 0).edit().putBoolean(key, false).apply();
    }

    public static String getPreference(final Context context, final String key, final String defaultValue) {
        String result;
        if (context != null) {
            final SharedPreferences sharedPreferences = context.getSharedPreferences("misaLinSharedPreferences", 0);
            result = sharedPreferences != null ? sharedPreferences.getString(key, defaultValue) : defaultValue;
        }
        else {
            // A null context returns null, not defaultValue, so callers must handle null even when
            // they supply a default.
            result = null;
        }
        return result;
    }

    public static long bytesToKb(final long bytes) {
        // Integer division truncates: 1023 bytes gives 0, 2047 gives 1.
        return bytes / 1024L;
    }

    public static float bytesToMb(final long bytes) {
        // Rounds to one decimal place: 1,572,864 bytes is 1.5 MB, times 10 is 15, rounded 15,
        // divided by 10 gives 1.5; 1,000,000 bytes is about 0.954, giving 10 and then 1.0.
        return (float)Math.round(bytes / 1024.0f / 1024.0f * 10.0f) / 10;
    }

    public static void sendLocalBroadcast(final Context context, final String action) {
        // A null context or action sends nothing.
        if (context != null && action != null) {
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent().setAction(action));
        }
    }

    public static void broadcastAction(final String action) {
        sendLocalBroadcast(Utils.appContext, action);
    }

    public static void broadcastIntent(final Intent intent) {
        // Unlike broadcastAction, this path has no null check on appContext or the intent.
        sendIntentBroadcast(Utils.appContext, intent);
    }

    public static void sendIntentBroadcast(final Context context, final Intent intent) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static CharSequence timeAgo(final Long timestamp) {
        // Unboxing a null timestamp throws NullPointerException; a timestamp in the future gives a
        // negative elapsed value, which falls into "just now".
        final Long elapsed = System.currentTimeMillis() - timestamp;
        String str;
        // Each branch truncates to whole units: 90 minutes gives 1 hour and "1 hour ago", 59
        // seconds gives "just now".
        if (TimeUnit.MILLISECONDS.toSeconds(elapsed) < 60L) {
            str = "just now";
        }
        else if (TimeUnit.MILLISECONDS.toMinutes(elapsed) < 60L) {
            final long minutes = TimeUnit.MILLISECONDS.toMinutes(elapsed);
            final StringBuilder sb = new StringBuilder();
            if (minutes == 1L) {
                str = "1 minute ago";
            }
            else {
                str = sb.append(minutes).append(" minutes ago").toString();
            }
        }
        else if (TimeUnit.MILLISECONDS.toHours(elapsed) < 24L) {
            final long hours = TimeUnit.MILLISECONDS.toHours(elapsed);
            final StringBuilder sb2 = new StringBuilder();
            if (hours == 1L) {
                str = "1 hour ago";
            }
            else {
                str = sb2.append(hours).append(" hours ago").toString();
            }
        }
        else if (TimeUnit.MILLISECONDS.toDays(elapsed) < 7L) {
            final long days = TimeUnit.MILLISECONDS.toDays(elapsed);
            final StringBuilder sb3 = new StringBuilder();
            if (days == 1L) {
                str = "1 day ago";
            }
            else {
                str = sb3.append(days).append(" days ago").toString();
            }
        }
        else if (TimeUnit.MILLISECONDS.toDays(elapsed) >= 7L && TimeUnit.MILLISECONDS.toDays(elapsed) < 30L) {
            // Weeks are whole days divided by 7, so 13 days, caught by the day branch as "13 days
            // ago", never reaches here, while 20 days gives "2 weeks ago".
            final long weeks = TimeUnit.MILLISECONDS.toDays(elapsed) / 7L;
            final StringBuilder sb4 = new StringBuilder();
            if (weeks == 1L) {
                str = "1 week ago";
            }
            else {
                str = sb4.append(weeks).append(" weeks ago").toString();
            }
        }
        else if (TimeUnit.MILLISECONDS.toDays(elapsed) >= 30L && TimeUnit.MILLISECONDS.toDays(elapsed) < 365L) {
            // Months are counted as 30 days: 45 days gives "1 month ago", 364 days gives "12
            // months ago".
            final long months = TimeUnit.MILLISECONDS.toDays(elapsed) / 30L;
            final StringBuilder sb5 = new StringBuilder();
            if (months == 1L) {
                str = "1 month ago";
            }
            else {
                str = sb5.append(months).append(" months ago").toString();
            }
        }
        else {
            // Years are counted as 365 days: 400 days gives "1 year ago", 730 gives "2 years ago".
            final long years = TimeUnit.MILLISECONDS.toDays(elapsed) / 365L;
            final StringBuilder sb6 = new StringBuilder();
            if (years == 1L) {
                str = "1 year ago";
            }
            else {
                str = sb6.append(years).append(" years ago").toString();
            }
        }
        return str;
    }

    public static boolean isJellyBeanOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    public static boolean isLollipopOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * Picasso callback that, when the first load fails, retries once with the second URL.
     */
    final static class FallbackImageCallback implements Callback {
        final String url;
        final ImageView imageView;

        FallbackImageCallback(String url, ImageView imageView) {
            this.url = url;
            this.imageView = imageView;
        }

        @Override
        public final void onSuccess() {
        }

        @Override
        public final void onError() {
            // The retry uses no placeholder and no callback, so a second failure is final rather
            // than looping.
            Utils.loadImage(this.url, this.imageView, true, null);
        }
    }

    /**
     * Shrinks a view's layout height linearly from initialHeight to zero; view and initialHeight
     * must be set before the animation starts.
     */
    final static class CollapseHeightAnimation extends Animation {
        View view;
        int initialHeight;
        @Override
        public boolean willChangeBounds() {
            return true;
        }

        @Override
        protected void applyTransformation(final float n, final android.view.animation.Transformation transformation) {
            // At the last frame the view is hidden with GONE rather than left at height zero.
            if (n == 1.0f) {
                this.view.setVisibility(View.GONE);
                return;
            }
            // At n = 0.25 with initialHeight 200 the height becomes 200 - 50 = 150.
            this.view.getLayoutParams().height = this.initialHeight - (int)(this.initialHeight * n);
            this.view.requestLayout();
        }
    }

    final static class CancelClickListener implements DialogInterface.OnClickListener {
        @Override
        public final void onClick(final DialogInterface dialogInterface, final int which) {
            // Cancelling dismisses the dialog and fires any cancel listener.
            dialogInterface.cancel();
        }
    }

    /**
     * Returns the bitmap unchanged; its key "default" becomes part of Picasso's cache key for
     * these loads.
     */
    final static class DefaultTransformation implements Transformation {
        @Override
        public final Bitmap transform(final Bitmap bitmap) {
            return bitmap;
        }

        @Override
        public final String key() {
            return "default";
        }
    }

    /**
     * Grows a view's layout height from zero towards targetHeight; view and targetHeight must be
     * set before the animation starts.
     */
    final static class ExpandHeightAnimation extends Animation {
        View view;
        int targetHeight;
        @Override
        public boolean willChangeBounds() {
            return true;
        }

        @Override
        protected void applyTransformation(final float n, final android.view.animation.Transformation transformation) {
            // At n = 0.5 with targetHeight 300 the height is 150; on the last frame it switches to
            // WRAP_CONTENT so the view takes its natural height.
            this.view.getLayoutParams().height = ((n == 1.0f) ? ViewGroup.LayoutParams.WRAP_CONTENT : ((int)(this.targetHeight * n)));
            this.view.requestLayout();
        }
    }
}
