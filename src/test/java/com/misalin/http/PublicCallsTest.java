/*
 * Calls the com.misalin.http request classes directly, against a local API server that is started
 * once for the whole class, and checks what each call returns or leaves on the server. The fetched
 * schedule is also written through MiscellaneousContentProvider and read back with a query, so
 * parsing and storage are checked together. Push registration is checked against the server's
 * recorded registrations and its tracking log. That log is polled because the tracking request
 * runs in the background. The list parsers get literal JSON, to show that items with no category
 * colour, a hexadecimal one or a named one all stay in the parsed lists.
 */
package com.misalin.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.database.Cursor;

import com.misalin.content_providers.MiscellaneousContentProvider;
import com.misalin.objects.MainListObject;
import com.misalin.objects.TvVideo;
import com.misalin.objects.TwentyFour7Data;
import com.misalin.objects.VideoList;
import com.misalin.server.MisaLinApiServer;

import com.google.gson.JsonObject;

import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The API calls that no screen of the first commit makes, each through its own class, against the API replacement; and list answers read item by item. */
@RunWith(RobolectricTestRunner.class)
public class PublicCallsTest {

    private static String base;

    @BeforeClass
    public static void startServer() throws Exception {
        // Runs before any test, so every request class below finds the server already listening.
        base = MisaLinApiServer.start();
    }

    @Test
    public void scheduleIsFetchedAndKeptByTheMiscellaneousProvider() throws Exception {
        // The server's schedule holds three items, and the checks below read fields that the
        // request parsed from the first item.
        VideoList schedule = ScheduleRequest.create().fetchSchedule();
        assertEquals(3, schedule.size());
        TvVideo first = schedule.getFirst();
        assertEquals("City Council Passes Budget", first.name);
        assertEquals("s1", first.scheduleId);
        assertEquals(1796450400L, first.startTime);
        assertEquals("6:00 AM", first.formattedStartTime);
        // The second item is flagged hidden but still counts toward the size of 3: hidden items
        // are kept, not filtered out.
        assertTrue(schedule.get(1).hidden);

        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // Every video is upserted so that the query below can find item 103 by its videoId.
        for (TvVideo video : schedule) {
            MiscellaneousContentProvider.upsertVideo(video, resolver);
        }
        // The selection binds "103" to the placeholder. Try-with-resources closes the cursor even
        // when an assertion inside fails.
        try (Cursor cursor = resolver.query(MiscellaneousContentProvider.miscellaneousUri, null, "videoId = ?", new String[] {"103"}, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("s3", cursor.getString(cursor.getColumnIndex("scheduleId")));
            assertEquals("Lions Win the Derby", cursor.getString(cursor.getColumnIndex("name")));
            assertEquals(1796454000L, cursor.getLong(cursor.getColumnIndex("epochEndTime")));
        }
    }

    @Test
    public void weatherForAZipCode() throws Exception {
        // The weather comes back as a map of strings keyed by "city", "currentTemp" and
        // "currentWeather".
        Map<String, String> weather = WeatherRequest.fetchWeather("60661");
        assertEquals("Chicago", weather.get("city"));
        assertEquals("28", weather.get("currentTemp"));
        assertEquals("Light Snow", weather.get("currentWeather"));
        // A ZIP code the server does not know yields null, not an empty map.
        assertNull(WeatherRequest.fetchWeather("99999"));
    }

    @Test
    public void zipCodesAreValidated() throws Exception {
        // A known ZIP code passes validation and an all-zero one fails.
        assertTrue(ValidateZipCode.isValidZipCode("10001"));
        assertFalse(ValidateZipCode.isValidZipCode("00000"));
    }

    @Test
    public void pushRegistrationIsKeptAndTracked() throws Exception {
        // The last argument is a JSON string of brief preferences: the topics to push and the
        // delivery time.
        PushRegistration.register("device-1", "push-token-1", "60661", "{\"topics\":[\"com.misalin.brief.morning\"],\"time\":\"06:30\"}");

        MisaLinApiServer server = MisaLinApiServer.get();
        // Takes the last registration, because the server's list may already hold earlier ones.
        JsonObject registration = server.pushRegistrations.get(server.pushRegistrations.size() - 1);
        assertEquals("push-token-1", registration.get("deviceToken").getAsString());
        assertEquals("60661", registration.get("zipCode").getAsString());
        assertEquals("com.misalin.brief.morning", registration.getAsJsonArray("topics").get(0).getAsString());
        // the tracking request goes out in the background
        for (int i = 0; i < 50 && !server.tracking.toString().contains("briefs=morning&hour=06"); i++) {
            // The loop polls up to 50 times at 100 ms, about five seconds, and ends early once the
            // morning brief query shows up. It never fails by itself when time runs out.
            Thread.sleep(100);
        }
        // The register key sits in the same tracking log that the loop waited on above.
        assertTrue(server.tracking.toString().contains("key=breif_register"));
    }

    @Test
    public void twentyFour7FeedFollowsTheWrapperToTheAd() {
        // The request starts at a wrapper URL and follows it to the ad. adUrl keeps the wrapper's
        // URL, while the rendition and beacon URLs come from the ad it led to.
        TwentyFour7Data ad = new TwentyFour7Request(base + "/ads/wrapper", "102", "Weather").fetch();
        assertEquals(base + "/ads/wrapper", ad.adUrl);
        assertEquals(1, ad.renditions.size());
        assertEquals(base + "/media/ad1-500.mp4", ad.renditions.get(0).url);
        assertEquals(500, ad.renditions.get(0).bitrate);
        assertEquals(15000, ad.adDurationMs);
        // The cue point of 7500 ms is half the 15000 ms ad duration checked above.
        assertEquals(7500, ad.cuePoint);
        assertEquals(3, ad.impressionUrls.size());
        assertEquals(base + "/beacon/midpoint?ad=ad1", ad.clickUrls.get(0));
        assertEquals(base + "/beacon/complete?ad=ad1", ad.trackingUrls.get(0));
        assertEquals(base + "/pages/about", ad.creativeUrl);

        // A display ad URL gives the ADMOB ad type instead of a video ad.
        assertEquals(TwentyFour7Data.AdType.ADMOB, new TwentyFour7Request(base + "/ads/display", "101", "Politics").fetch().adType);
    }

    @Test
    public void listItemsWithoutAValidCategoryColourAreKept() throws Exception {
        // One results array is shared by all three parsers. The first item has no categoryColor,
        // the second a hexadecimal one and the third a colour name.
        String results = "\"results\":[{\"type\":\"video\",\"id\":\"101\",\"name\":\"City Council Passes Budget\"},"
                + "{\"type\":\"video\",\"id\":\"102\",\"name\":\"Snow Expected This Weekend\",\"categoryColor\":\"2980B9\"},"
                + "{\"type\":\"video\",\"id\":\"103\",\"name\":\"Lions Win the Derby\",\"categoryColor\":\"Crimson\"}]";
        // parseResponse is called on a literal string, so no network is involved. Its result is
        // cast to the list type the request builds.
        VideoList playlist = (VideoList) VideosByListNameRequest.createRequest("Weekend", "0")
                .parseResponse("{\"status\":\"ok\",\"categoryName\":\"Weekend\"," + results + "}");
        // The three videos sit at positions 1 to 3, so position 0 of this playlist holds something
        // other than them.
        assertEquals("101", playlist.get(1).videoId);
        assertEquals("102", playlist.get(2).videoId);
        assertEquals("103", playlist.get(3).videoId);
        // The same items wrapped as a tag response, whose status is "OK" rather than "ok". All
        // three must land in the first list.
        MainListObject tag = (MainListObject) VideoByTagNameRequest.create("Politics", "0")
                .parseResponse("{\"status\":\"OK\",\"tag\":{\"name\":\"Politics\"}," + results + "}");
        assertEquals(3, tag.getFirstList().size());

        // The home response with a single video that carries a named colour, plus an empty topnews
        // array.
        MainListObject home = (MainListObject) HomeVideosRequest.create("0").parseResponse(
                "{\"home\":[{\"type\":\"video\",\"id\":\"101\",\"categoryColor\":\"Crimson\"}],\"topnews\":[]}");
        assertEquals("101", home.getFirstList().get(0).videoId);
    }
}
