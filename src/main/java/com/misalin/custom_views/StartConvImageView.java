/*
 * Image view whose measured size follows the drawable's proportions at the offered width, shrunk
 * to fit a 16:9 box, falling back to a plain 16:9 box when no drawable is set.
 */
package com.misalin.custom_views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.misalin.util.Log;

public class StartConvImageView
  extends ImageView
{
  public StartConvImageView(Context context)
  {
    super(context);
  }

  public StartConvImageView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }

  public StartConvImageView(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
  }

  // Keeps the drawable's aspect ratio, but never taller than 16:9 of the width
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
  {
    Drawable drawable = getDrawable();
    float width;
    float height;
    if (drawable != null)
    {
      // Ratio is width over height, so a 400x300 drawable gives 1.333.
      float ratio = (float) drawable.getIntrinsicWidth() / drawable.getIntrinsicHeight();
      width = View.MeasureSpec.getSize(widthMeasureSpec);
      height = width / ratio;
      Log.d("Ratio = " + ratio);
      // For a 4:3 drawable at width 320, height 240 exceeds 180, so height drops to 180 and width
      // shrinks to 240, keeping the ratio.
      if (height > width / 1.7777778F)
      {
        height = width / 1.7777778F;
        width = height * ratio;
      }
    }
    else
    {
      width = View.MeasureSpec.getSize(widthMeasureSpec);
      // With no drawable, width 320 gives height 180.
      height = width / 1.7777777F;
    }
    setMeasuredDimension(Math.round(width), Math.round(height));
  }
}
