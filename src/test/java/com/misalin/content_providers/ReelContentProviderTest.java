/*
 * Tests the reel content provider through the application's ContentResolver under Robolectric.
 * Rows are inserted with a mediatype and a sortOrder. The tests check the list query, the
 * next-item and next-video queries keyed by the inserted row's last path segment, the static
 * hasVideo lookup by videoId before and after a delete, and the list's MIME type.
 */
package com.misalin.content_providers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReelContentProviderTest {

    /**
     * mediatype 0 is used for the video rows; the second test adds a row with a different type
     * between two of them.
     */
    private Uri add(ContentResolver resolver, String videoId, int sortOrder) {
        ContentValues values = new ContentValues();
        values.put("videoId", videoId);
        values.put("name", "Video " + videoId);
        values.put("mediatype", 0);
        values.put("sortOrder", sortOrder);
        return resolver.insert(ReelContentProvider.reelUri, values);
    }

    @Test
    public void insertQueryNextAndDeleteThroughTheResolver() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri first = add(resolver, "v1", 0);
        add(resolver, "v2", 1);

        try (Cursor cursor = resolver.query(ReelContentProvider.reelUri, null, null, null, null)) {
            assertEquals(2, cursor.getCount());
            cursor.moveToFirst();
            assertEquals("Video v1", cursor.getString(cursor.getColumnIndex("name")));
        }
        String firstId = first.getLastPathSegment();
        // nextUri gives the row after the given row key, here v2 with sortOrder 1.
        try (Cursor next = resolver.query(Uri.withAppendedPath(ReelContentProvider.nextUri, firstId), null, null, null, null)) {
            assertTrue(next.moveToFirst());
            assertEquals("v2", next.getString(next.getColumnIndex("videoId")));
        }
        // hasVideo looks up by videoId and is expected to turn false once the row is deleted
        // through its Uri.
        assertTrue(ReelContentProvider.hasVideo("v1"));

        assertEquals(1, resolver.delete(first, null, null));
        assertFalse(ReelContentProvider.hasVideo("v1"));
        assertEquals("vnd.android.cursor.dir/reel", resolver.getType(ReelContentProvider.reelUri));
    }

    @Test
    public void theNextVideoSkipsItemsThatAreNotVideos() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri first = add(resolver, "v1", 0);
        // A row with mediatype 2 and sortOrder 1 sits between the two videos.
        ContentValues article = new ContentValues();
        article.put("videoId", "a2");
        article.put("mediatype", 2);
        article.put("sortOrder", 1);
        resolver.insert(ReelContentProvider.reelUri, article);
        add(resolver, "v3", 2);

        // nextVideoUri is expected to pass over that row and give v3.
        try (Cursor next = resolver.query(Uri.withAppendedPath(ReelContentProvider.nextVideoUri, first.getLastPathSegment()), null, null, null, null)) {
            assertTrue(next.moveToFirst());
            assertEquals("v3", next.getString(next.getColumnIndex("videoId")));
        }
    }
}
