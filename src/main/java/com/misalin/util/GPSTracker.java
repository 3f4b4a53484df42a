/*
 * Obtains a device location from Android's LocationManager and keeps it current through
 * LocationListener callbacks. getLocation, run by the constructor, checks which providers are
 * enabled, registers this object for updates and takes the last known fix, trying the network
 * provider before GPS. getPostalCode creates a second tracker, reads its location, unregisters it
 * and reverse-geocodes the coordinates. It returns a fixed fallback code when no address is found
 * or a step throws.
 */
package com.misalin.util;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;

import java.util.List;
import java.util.Locale;
import android.content.DialogInterface;
import android.provider.Settings;

public class GPSTracker extends Service implements LocationListener {

    /**
     * Used for the location system service and, through the dialog listener below, to start
     * activities.
     */
    final Context context;
 
    // flag for GPS status
    boolean gpsEnabled = false;
 
    // flag for network status
    boolean networkEnabled = false;
 
    // flag set when any location provider is enabled
    boolean canGetLocation = false;
 
    Location location; // location
    double latitude; // latitude
    double longitude; // longitude
 
    // The minimum distance to change Updates in meters
    private static final long minDistanceChangeForUpdates = 10; // 10 meters
 
    // The minimum time between updates in milliseconds
    private static final long minTimeForUpdates = 1000 * 60 * 1; // 1 minute
 
    // Declaring a Location Manager
    protected LocationManager locationManager;
    
    /**
     * Construction already requests updates, so each instance receives callbacks until its updates
     * are removed.
     */
    public GPSTracker(Context context1) {
        this.context = context1;
        getLocation();
    }
 
    /**
     * Returns the last known fix. It returns null when no provider is enabled, when no enabled
     * provider has a cached fix, or when an exception, such as a SecurityException from a missing
     * location permission, is caught below.
     */
    public final Location getLocation() {
        try {
            locationManager = (LocationManager) context.getSystemService(LOCATION_SERVICE);
            // getting GPS status
            gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            // getting network status
            networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            // With neither provider enabled, canGetLocation stays false and the method returns the
            // current location field, which is null on a fresh instance.
            if (!gpsEnabled && !networkEnabled) {
                // no network provider is enabled
            } else {
                this.canGetLocation = true; 
                // First get location from Network Provider
                if (networkEnabled) {
                    	// Updates arrive at most once per minute and only after a move of at least
                    	// 10 meters, as set by the constants above.
                    	locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, minTimeForUpdates, minDistanceChangeForUpdates, this);
                    	Log.logVerbose("Network");
                    	if(locationManager != null){ 
                    		location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                    		if (location != null) {
                    			latitude = location.getLatitude();
                                longitude = location.getLongitude();
                            }
                    	}
                }
                // if GPS Enabled get lat/long using GPS Services
                if (gpsEnabled && !(location!=null)) {
                    	// GPS is queried only when the network provider gave no cached fix, so a
                    	// network fix takes precedence.
                    	locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, minTimeForUpdates, minDistanceChangeForUpdates, this);
                    	Log.logVerbose("GPS Enabled");
                    	if(locationManager != null){ 
                    		location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                    		if (location != null) {
                    			this.latitude = location.getLatitude();
                    			this.longitude = location.getLongitude();
                    		}
                    	}
                }
            }
 
        } catch (Exception e) {
	        // The exception is swallowed after logging, so callers get whatever location was
	        // stored before the failure.
	        Log.logCaller();
        }
 
        return location;
    }
    
    @Override
    public void onLocationChanged(Location location) {
    	// Replaces the snapshot taken in getLocation, so later reads of these fields reflect the
    	// newest fix.
    	this.location = location;
    	latitude = location.getLatitude();
    	longitude = location.getLongitude();
    }
 
    @Override
    public void onProviderDisabled(String provider) {
    	
    }
 
    @Override
    public void onProviderEnabled(String provider) {
    	
    }
 
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    	
    }
 
    @Override
    public IBinder onBind(Intent arg0) {
        // Returning null means clients cannot bind to this service; getPostalCode instead creates
        // instances directly with new.
        return null;
    }
    
    public final String getPostalCode(){
    	// A fresh tracker is used rather than this one, so the lookup uses a newly requested fix.
    	GPSTracker gps = new GPSTracker(context);

    	try {
    		Geocoder geocoder = new Geocoder(context, Locale.US);
    			Location location = gps.getLocation();
    			// Stops the temporary tracker's callbacks right after its fix is read, so it does
    			// not stay registered.
    			gps.locationManager.removeUpdates(gps);
    			// Only the first match is requested. A null location throws here, and the catch
    			// falls through to the fallback.
    			List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);

    			if (addresses.size() > 0) {
    				return addresses.get(0).getPostalCode();
    			}
    		} catch (Exception e) {
    			Log.logCaller();
    		}
    	// Reached when the geocoder returns no address or any step above throws.
    	return "60661";
    }
    
    
 

    static class LocationSettingsClickListener implements android.content.DialogInterface.OnClickListener {
    	GPSTracker tracker;

    	@Override
    	public void onClick(DialogInterface dialog, int id) {
    		Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
    		tracker.context.startActivity(intent);
    	}
    }

    static class CancelClickListener implements android.content.DialogInterface.OnClickListener {
    	@Override
    	public void onClick(DialogInterface dialog, int id) {
    		// Closes the dialog without opening the settings screen.
    		dialog.cancel();
    	}
    }
}
