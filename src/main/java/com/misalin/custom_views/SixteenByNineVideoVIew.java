/*
 * VideoView that, once it knows the video's size, takes its height as 16:9 of the available width
 * and its width from the video's aspect ratio; until then it measures as a plain VideoView.
 * setVideoURI(Uri) fills the stored width and height by resolving the uri to a file path through
 * the media store and reading that file's metadata, and onMeasure then uses them.
 */
package com.misalin.custom_views;

import android.content.Context;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.View;
import android.widget.VideoView;

public class SixteenByNineVideoVIew extends VideoView
{
  private int videoHeight;
  private int videoWidth;

  public SixteenByNineVideoVIew(Context context)
  {
    super(context);
  }

  public SixteenByNineVideoVIew(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }

  public SixteenByNineVideoVIew(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
  }

  public void setVideoUrl(String url)
  {
    // This goes straight to VideoView's setVideoURI, not the override below, so no size is read
    // here and measuring is unchanged.
    super.setVideoURI(Uri.parse(url));
  }

	@Override
	public void setVideoURI( Uri uri ) {
		super.setVideoURI( uri );
    String[] filePathColumn = {MediaStore.Video.Media.DATA};
    Cursor cursor = getContext().getContentResolver().query(uri, filePathColumn, null, null, null);
    // a uri the media store does not know keeps the view's default measuring
    if (cursor == null) {
      return;
    }
    if (!cursor.moveToFirst()) {
      cursor.close();
      return;
    }
    String videoFilePath  = cursor.getString(cursor.getColumnIndex(filePathColumn[0]));
    MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
    mediaMetadataRetriever.setDataSource(videoFilePath);
    videoHeight = Integer.parseInt(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
    videoWidth = Integer.parseInt(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
    int orientation = Integer.parseInt(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
    // A quarter-turn rotation means the frame is shown on its side, so width and height swap: a
    // 1920x1080 file with rotation 90 becomes 1080 wide and 1920 tall.
    if(orientation == 90 || orientation == 270) {
      int tmp = videoWidth;
      videoWidth = videoHeight;
      videoHeight = tmp;
    }
    cursor.close();
  }

  // Height is derived from the available width; width follows the video's aspect ratio
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if( videoWidth == 0 || videoHeight == 0 ) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		} else if(videoHeight > videoWidth) {
      // Both branches take height from the width spec alone, e.g. 1080 px gives round(1080 /
      // 1.77777) = 608; a 1080x1920 video then gets width round(608 / 1.778) = 342, while a
      // 1920x1080 one gets round(608 * 1.778) = 1081.
      float ratio = (float)videoHeight / videoWidth;
      int height = Math.round(View.MeasureSpec.getSize(widthMeasureSpec) / 1.77777F);
      int width = Math.round(height / ratio);
      setMeasuredDimension(width, height);
    } else {
      float ratio = (float)videoWidth / videoHeight;
      int height = Math.round(View.MeasureSpec.getSize(widthMeasureSpec) / 1.77777F);
      int width = Math.round(height * ratio);
      setMeasuredDimension(width, height);
    }
  }

}
