/*
 * Checks TvVideo's choice of rendition by bandwidth and network, Comment.getImageAt on a comment
 * without images, and a TvVideo's round trip through a Parcel.
 */
package com.misalin.objects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VideoTest {

    /**
     * Builds a Rendition with only its bitrate and URL set, which is all that selectRendition
     * reads in these checks.
     */
    private static Rendition rendition(long bitrate, String url) {
        Rendition rendition = new Rendition();
        rendition.bitrate = bitrate;
        rendition.url = url;
        return rendition;
    }

    @Test
    public void renditionSelection() {
        Application application = RuntimeEnvironment.getApplication();
        TvVideo video = new TvVideo();
        video.renditions.add(rendition(400000, "low.mp4"));
        video.renditions.add(rendition(1200000, "high.mp4"));
        // At a bandwidth of 3000000, half of it (1500000) is above the 1200000 bitrate, so the
        // higher rendition is chosen.
        assertEquals("high.mp4", video.selectRendition(3000000, application));
        // half of a low bandwidth is below every bitrate: the lowest rendition plays
        assertEquals("low.mp4", video.selectRendition(600000, application));

        // unknown bandwidth on a slow connection, an item without renditions (an article)
        shadowOf((ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // With no active network and no renditions at all, the result is null rather than a URL.
        assertNull(new TvVideo().selectRendition(0, application));
    }

    @Test
    public void aCommentWithoutImagesHasNoImage() {
        assertNull(new Comment().getImageAt(0));
    }

    @Test
    public void anUnparcelledVideoKeepsItsIdAndLists() {
        TvVideo video = new TvVideo();
        video.itemId = "7";
        video.videoId = "101";
        Parcel parcel = Parcel.obtain();
        video.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        // CREATOR reads from position 0, which is why setDataPosition(0) comes first.
        TvVideo copy = TvVideo.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        assertEquals("101", copy.videoId);
        // The copy compares equal to the original, so compareTo uses fields that survive the
        // parcel.
        assertEquals(0, copy.compareTo(video));
        // The ad and tag lists come back as empty lists, not null, even though none were written.
        assertTrue(copy.ads.isEmpty() && copy.tags.isEmpty());
    }
}
