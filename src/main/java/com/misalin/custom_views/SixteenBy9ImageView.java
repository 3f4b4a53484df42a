/*
 * Sizes an ImageView from the height it is offered, making its width 16:9 of that height whatever
 * the width constraint says.
 */
package com.misalin.custom_views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class SixteenBy9ImageView
  extends ImageView
{
  private static String TAG = "TV-" + SixteenBy9ImageView.class.getSimpleName();

  public SixteenBy9ImageView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }

  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
  {
    int height = View.MeasureSpec.getSize(heightMeasureSpec);
    // The width spec is ignored here, so a 90-pixel height yields a width of round(159.99999) =
    // 160.
    setMeasuredDimension(Math.round(1.7777777F * height), height);
  }
}
