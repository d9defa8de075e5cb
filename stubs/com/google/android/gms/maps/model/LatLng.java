/*
 * Stand-in for Google Maps (a renderer and a device service that cannot be had here; the served
 * maps library needs AndroidX). Only the members the app calls; see README.md.
 */
package com.google.android.gms.maps.model;

public final class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
