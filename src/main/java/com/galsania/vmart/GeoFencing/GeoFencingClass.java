package com.galsania.vmart.GeoFencing;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * Keeps the device's last known location for the store locator. Home_Activity starts it once the
 * location permission is granted.
 */
public class GeoFencingClass {

    public static Location mLastLocation;

    public static void start(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location == null) {
                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            if (location != null) {
                mLastLocation = location;
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }
}
