/*
 * Three slate kinds: none, image or video.
 */
package com.calrefen.android.plugin.sdk;

enum SlateType
{
    NONE, IMAGE, VIDEO;
}
