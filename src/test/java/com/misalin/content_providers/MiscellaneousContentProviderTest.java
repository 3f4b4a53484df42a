/*
 * Tests the miscellaneous content provider through the application's ContentResolver under
 * Robolectric. A helper inserts video rows. The tests then query the list, the next-video URI and
 * a single video, and they update, delete and read the MIME type. A last test checks that the
 * static upsert helper updates a stored video rather than adding a second row.
 */
package com.misalin.content_providers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.misalin.objects.TvVideo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MiscellaneousContentProviderTest {

    /**
     * Names the row "Video " plus its id; the returned Uri's last segment is the row key that the
     * next-video query takes.
     */
    private Uri add(ContentResolver resolver, String videoId, int sortOrder) {
        ContentValues values = new ContentValues();
        values.put("videoId", videoId);
        values.put("name", "Video " + videoId);
        values.put("type", 0);
        values.put("sortOrder", sortOrder);
        return resolver.insert(MiscellaneousContentProvider.miscellaneousUri, values);
    }

    @Test
    public void insertQueryUpdateAndDeleteThroughTheResolver() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri first = add(resolver, "v1", 0);
        Uri second = add(resolver, "v2", 1);

        // With no sort order given, the test expects v1, with sortOrder 0, to come first of the
        // two rows.
        try (Cursor cursor = resolver.query(MiscellaneousContentProvider.miscellaneousUri, null, null, null, null)) {
            assertEquals(2, cursor.getCount());
            cursor.moveToFirst();
            assertEquals("Video v1", cursor.getString(cursor.getColumnIndex("name")));
        }
        // Appends the inserted row's key, not a videoId, and expects the row that follows it, v2.
        try (Cursor next = resolver.query(Uri.withAppendedPath(MiscellaneousContentProvider.nextVideoUri, first.getLastPathSegment()), null, null, null, null)) {
            assertTrue(next.moveToFirst());
            assertEquals("v2", next.getString(next.getColumnIndex("videoId")));
        }

        ContentValues renamed = new ContentValues();
        renamed.put("name", "Renamed");
        // Updating through the row's own Uri changes exactly one row.
        assertEquals(1, resolver.update(second, renamed, null, null));
        // A single video is addressed by its videoId here, unlike the row key used by the
        // next-video query.
        try (Cursor video = resolver.query(Uri.withAppendedPath(MiscellaneousContentProvider.miscellaneousUri, "v2"), null, null, null, null)) {
            assertTrue(video.moveToFirst());
            assertEquals("Renamed", video.getString(video.getColumnIndex("name")));
        }

        assertEquals(1, resolver.delete(first, null, null));
        // Checks the deletion with a selection on videoId rather than by the deleted Uri.
        try (Cursor cursor = resolver.query(MiscellaneousContentProvider.miscellaneousUri, null, "videoId = ?", new String[] {"v1"}, null)) {
            assertFalse(cursor.moveToFirst());
        }
        // The list Uri is reported as a directory type.
        assertEquals("vnd.android.cursor.dir/miscellaneous", resolver.getType(MiscellaneousContentProvider.miscellaneousUri));
    }

    @Test
    public void upsertingAStoredVideoUpdatesItsRow() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        TvVideo video = new TvVideo();
        video.videoId = "v1";
        video.name = "First";
        // Both calls use the same videoId, so the second one is expected to rename the stored row,
        // leaving one row.
        MiscellaneousContentProvider.upsertVideo(video, resolver);
        video.name = "Renamed";
        MiscellaneousContentProvider.upsertVideo(video, resolver);

        try (Cursor cursor = resolver.query(MiscellaneousContentProvider.miscellaneousUri, null, null, null, null)) {
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            assertEquals("Renamed", cursor.getString(cursor.getColumnIndex("name")));
        }
    }
}
