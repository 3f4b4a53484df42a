/*
 * Plain data holder for one overlay's source, placement and behaviour, filled in by OverlayState
 * from image or timer info.
 */
package com.calrefen.android.plugin.player;

final class OverlayConfig
{
  public int imageId;
  public String url;
  public String mimeType;
  public Boolean visibleAtStart;
  public Boolean displayAsZoneOverlay;
  public Boolean clickable;
  public int widthPercent;
  public int heightPercent;
  public int yPercent;
  public int xPercent;
  public int zIndex;
  public ImageRegion region;
  public int positionInRegion;
  public int width;
  public int height;
  OverlayType overlayType;
  public boolean timer;
  public int textColor;

  /**
   * displayAsZoneOverlay starts false and overlayType starts NONE, while visibleAtStart,
   * clickable, region and url stay null until set.
   */
  OverlayConfig()
  {
    this.displayAsZoneOverlay = false;
    this.overlayType = OverlayType.NONE;
    this.timer = false;
  }
}
