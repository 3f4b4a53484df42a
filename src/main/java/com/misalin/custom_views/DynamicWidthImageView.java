package com.misalin.custom_views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Used for banners that are a fixed height but need to be expanded horizontally
 * to fill the screen width.
 */
public class DynamicWidthImageView extends ImageView {
    public DynamicWidthImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable d = getDrawable();

        if (d != null) {
            // Width follows the drawable's aspect at the given height, and the width spec is
            // ignored. Example: a 600x100 drawable at height 80 measures 480x80.
            float ratio = ((float) d.getIntrinsicWidth()) / d
                    .getIntrinsicHeight();
            float parentHeight = MeasureSpec.getSize(heightMeasureSpec);
            int width = Math.round(ratio * parentHeight);
            setMeasuredDimension(width, Math.round(parentHeight));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
