package com.calrefen.android.plugin.banner;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationProvider;
import android.os.Bundle;

/**
 * Saves the location values passed in via the LocationListener service
 * into the widget's request parameters.
 */
final class LocationTracker implements LocationListener {

    private YuMeAdWidget widget;

    LocationTracker(YuMeAdWidget widget) {
        this.widget = widget;
    }

    @Override
    public final void onLocationChanged(Location location) {
        String lat = String.valueOf(location.getLatitude());
        String lon = String.valueOf(location.getLongitude());
        this.widget.requestParams.put("lat", lat);
        this.widget.requestParams.put("long", lon);
    }

    @Override
    public final void onProviderDisabled(String provider) {
    }

    @Override
    public final void onProviderEnabled(String provider) {
    }

    @Override
    public final void onStatusChanged(String provider, int status, Bundle extras) {
        // Drop the stored location once the provider is no longer available
        if (status != LocationProvider.AVAILABLE) {
            widget.requestParams.remove("lat");
            widget.requestParams.remove("long");
        }
    }

}
