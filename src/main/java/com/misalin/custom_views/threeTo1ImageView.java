/*
 * ImageView that always takes the full width it is offered and a height of a third of it, ignoring
 * the height spec; 900 px wide measures 900 by 300.
 */
package com.misalin.custom_views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class threeTo1ImageView
  extends ImageView
{
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
  {
    int width = View.MeasureSpec.getSize(widthMeasureSpec);
    setMeasuredDimension(width, Math.round(width / 3.0F));
  }

  public threeTo1ImageView(Context context)
  {
    super(context);
  }

  public threeTo1ImageView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }
}
