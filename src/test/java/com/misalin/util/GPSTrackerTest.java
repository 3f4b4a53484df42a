/*
 * Sets up a location manager with only the network provider on and a known Chicago fix. It then
 * checks that GPSTracker reports that fix, follows a simulated update to New York, and keeps one
 * update listener across repeated getPostalCode calls.
 */
package com.misalin.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

@RunWith(RobolectricTestRunner.class)
public class GPSTrackerTest {

    private static Location at(double latitude, double longitude) {
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    @Test
    public void locationFromTheNetworkProviderAndItsUpdates() {
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ShadowLocationManager locationManager = shadowOf((LocationManager) application.getSystemService(Context.LOCATION_SERVICE));
        locationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // With GPS off and the network on, only the network provider's last known fix is set, so
        // the tracker has to read that one.
        locationManager.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location chicago = at(41.8827, -87.6406);
        locationManager.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, chicago);

        GPSTracker tracker = new GPSTracker(application);
        assertEquals(41.8827, tracker.getLocation().getLatitude(), 1e-6);
        assertEquals(-87.6406, tracker.longitude, 1e-6);

        Location newYork = at(40.7506, -73.9972);
        locationManager.simulateLocation(newYork);
        // The simulated update is handed to listeners through the main looper, so it is idled
        // before latitude is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(40.7506, tracker.latitude, 1e-6);

        tracker.getPostalCode();
        tracker.getPostalCode();
        // Two getPostalCode calls must leave the single listener the tracker already had, not add
        // more.
        assertEquals(1, locationManager.getLocationUpdateListeners().size());
    }
}
