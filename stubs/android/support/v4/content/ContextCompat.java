// Stand-in for android.support.v4.content.ContextCompat (support-v4, not served): hands on to android.content.Context.
package android.support.v4.content;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

public class ContextCompat {

    public static boolean startActivities(Context context, Intent[] intents) {
        context.startActivities(intents);
        return true;
    }

    public static Drawable getDrawable(Context context, int id) {
        return context.getDrawable(id);
    }
}
