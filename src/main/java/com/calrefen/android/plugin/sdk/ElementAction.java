/*
 * Twelve constants; NONE comes first, and the order fixes each ordinal.
 */
package com.calrefen.android.plugin.sdk;

enum ElementAction
{
	NONE, REPLAY, PLAY, PAUSE, FLIP, MOREINFO, TIMER, GOTOURL, LINKTOSLATE, CLOSEAD, CALL, CALENDAR
}
