/*
 * Holds the runtime state of one overlay: its image and timer views, visibility and enabled flags,
 * layer, position, raw image bytes and public progress flags. The configuration comes from either
 * image info or timer info. Each of these calls replaces any earlier OverlayConfig with a new one,
 * and null input leaves the current config as it was. Both builders convert the SDK corner through
 * mapRegion, so any unknown value becomes NONE. The other accessors read or write fields directly,
 * with no checks.
 */
package com.calrefen.android.plugin.player;

import android.widget.ImageView;

import com.calrefen.android.plugin.sdk.YuMeImageInfo;
import com.calrefen.android.plugin.sdk.YuMeImageRegion;
import com.calrefen.android.plugin.sdk.YuMeTimerInfo;

final class OverlayState
{
  private ImageView imageView;
  private ImageView timerView;
  private boolean visible;
  private boolean enabled;
  private OverlayConfig config;
  private int layer;
  private int position;
  /**
   * Raw image bytes, null until a caller assigns them; this field and the flags below are public,
   * so callers set them without accessors.
   */
  public byte[] imageData;
  public boolean ready;
  public boolean cancelled;
  public boolean paused;
  public boolean hidden;

  /**
   * Views and config start null, layer and position start at 0, and every flag starts false except
   * ready, which starts true.
   */
  OverlayState()
  {
    // The returned logger instance is discarded.
    Logger.getInstance();
    this.imageView = null;
    this.timerView = null;
    this.visible = false;
    this.enabled = false;
    this.config = null;
    this.layer = 0;
    this.position = 0;
    this.imageData = null;
    this.ready = true;
    this.cancelled = false;
    this.paused = false;
    this.hidden = false;
  }

  public final ImageView getImageView()
  {
    return this.imageView;
  }

  public final void setImageView(ImageView imageView)
  {
    this.imageView = imageView;
  }

  public final boolean getVisible()
  {
    return this.visible;
  }

  public final void setVisible(boolean visible)
  {
    this.visible = visible;
  }

  public final boolean getEnabled()
  {
    return this.enabled;
  }

  public final void setEnabled(boolean enabled)
  {
    this.enabled = enabled;
  }

  public final OverlayConfig getConfig()
  {
    return this.config;
  }

  /**
   * Builds a fresh config from image info. visibleAtStart, displayAsZoneOverlay and clickable are
   * copied from the info, timer is cleared, and textColor keeps its default 0. Null info keeps the
   * previous config.
   */
  public final void setImageInfo(YuMeImageInfo info, OverlayType overlayType)
  {
    if (info != null)
    {
      this.config = null;
      this.config = new OverlayConfig();
      this.config.imageId = info.imageID;
      this.config.url = info.imageURL;
      this.config.mimeType = info.mimeType;
      this.config.visibleAtStart = info.bIsVisibleAtStart;
      this.config.displayAsZoneOverlay = info.bDisplayAlsoAsZoneOverlay;
      this.config.clickable = info.bIsClickable;
      this.config.widthPercent = info.widthPercent;
      this.config.heightPercent = info.heightPercent;
      this.config.yPercent = info.yPercent;
      this.config.xPercent = info.xPercent;
      this.config.zIndex = info.zIndex;
      this.config.region = mapRegion(info.eRegion);
      this.config.positionInRegion = info.positionInRegion;
      this.config.width = info.width;
      this.config.height = info.height;
      this.config.overlayType = overlayType;
      this.config.timer = false;
    }
  }

  /**
   * Timer counterpart of setImageInfo. The timer ID becomes imageId and the background image URL
   * becomes url. Zone-overlay display and clicking are forced off, timer is set to true, and the
   * text color is copied. Null info keeps the previous config.
   */
  public final void setTimerInfo(YuMeTimerInfo info, OverlayType overlayType)
  {
    if (info != null)
    {
      this.config = null;
      this.config = new OverlayConfig();
      this.config.imageId = info.timerID;
      this.config.url = info.backgroundImgURL;
      this.config.mimeType = info.mimeType;
      this.config.visibleAtStart = info.bIsVisibleAtStart;
      this.config.displayAsZoneOverlay = false;
      this.config.clickable = false;
      this.config.widthPercent = info.widthPercent;
      this.config.heightPercent = info.heightPercent;
      this.config.yPercent = info.yPercent;
      this.config.xPercent = info.xPercent;
      this.config.zIndex = info.zIndex;
      this.config.region = mapRegion(info.eRegion);
      this.config.positionInRegion = info.positionInRegion;
      this.config.width = info.width;
      this.config.height = info.height;
      this.config.overlayType = overlayType;
      this.config.timer = true;
      this.config.textColor = info.textColor;
    }
  }

  public final int getLayer()
  {
    return this.layer;
  }

  /**
   * Stored as given, with no range check.
   */
  public final void setLayer(int layer)
  {
    this.layer = layer;
  }

  public final int getPosition()
  {
    return this.position;
  }

  /**
   * Stored as given, with no range check.
   */
  public final void setPosition(int position)
  {
    this.position = position;
  }

  public final ImageView getTimerView()
  {
    return this.timerView;
  }

  public final void setTimerView(ImageView timerView)
  {
    this.timerView = timerView;
  }

  /**
   * Matches each SDK corner by identity. BOTTOM_LEFT maps to BOTTOM_LEFT, and any value outside
   * the four corners, including null, maps to NONE.
   */
  private static ImageRegion mapRegion(YuMeImageRegion region)
  {
    ImageRegion imageRegion;
    if (region == YuMeImageRegion.TOP_LEFT)
      imageRegion = ImageRegion.TOP_LEFT;
    else if (region == YuMeImageRegion.TOP_RIGHT)
      imageRegion = ImageRegion.TOP_RIGHT;
    else if (region == YuMeImageRegion.BOTTOM_LEFT)
      imageRegion = ImageRegion.BOTTOM_LEFT;
    else if (region == YuMeImageRegion.BOTTOM_RIGHT)
      imageRegion = ImageRegion.BOTTOM_RIGHT;
    else
      imageRegion = ImageRegion.NONE;
    return imageRegion;
  }
}
