/*
 * Lets a caller fix the video's measured size. setDimensions stores a width and height and
 * requests layout, and onMeasure then uses them in place of the parent's measure specs.
 */
package com.misalin.custom_views;

import android.content.Context;
import android.net.Uri;
import android.widget.VideoView;

// The video of a comment, played in place of its thumbnail at the thumbnail's size
public class CommentVideoView extends VideoView
{
  private int videoWidth;
  private int videoHeight;

  public CommentVideoView(Context context)
  {
    super(context);
  }

  public void setVideoUrl(String url)
  {
    super.setVideoURI(Uri.parse(url));
  }

  public void setDimensions(int width, int height)
  {
    videoWidth = width;
    videoHeight = height;
    requestLayout();
  }

  public void startPlayback()
  {
    start();
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // While either dimension is zero, the default, normal VideoView measuring applies;
    // setDimensions(320, 0) keeps the standard sizing.
    if( videoWidth == 0 || videoHeight == 0 ) {
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    } else {
      setMeasuredDimension(videoWidth, videoHeight);
    }
  }
}
