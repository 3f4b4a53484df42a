/*
 * Six named constants with no fields or behavior of their own.
 */
package com.calrefen.android.plugin.sdk;

enum OverlayAction
{
	ZONE_OVERLAY, TIMER, FLIP_ACTION, BUTTONS_ICONS, DISPLAY, CONTROL
}
