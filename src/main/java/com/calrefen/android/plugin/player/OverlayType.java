/*
 * Kind of overlay a config belongs to; NONE is OverlayConfig's default.
 */
package com.calrefen.android.plugin.player;

enum OverlayType
{
  NONE,
  ZONE_OVERLAY,
  CONTROLBAR_OVERLAY
}
