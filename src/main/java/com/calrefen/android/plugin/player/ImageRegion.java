/*
 * Corner an overlay is anchored to; NONE covers any unmatched SDK region.
 */
package com.calrefen.android.plugin.player;

enum ImageRegion
{
  NONE,
  TOP_LEFT,
  TOP_RIGHT,
  BOTTOM_LEFT,
  BOTTOM_RIGHT
}
