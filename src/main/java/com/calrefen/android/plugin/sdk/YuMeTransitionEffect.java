/*
 * Lists the two transition effects, none or flip, as enum constants.
 */
package com.calrefen.android.plugin.sdk;

public enum YuMeTransitionEffect
{
	NONE, FLIP
}
