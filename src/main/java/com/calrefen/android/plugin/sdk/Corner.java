/*
 * Five constants; NONE comes first, so its ordinal is 0.
 */
package com.calrefen.android.plugin.sdk;

enum Corner
{
	NONE, TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT
}
