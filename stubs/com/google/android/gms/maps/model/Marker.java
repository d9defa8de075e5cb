/*
 * Stand-in for Google Maps (a renderer and a device service that cannot be had here; the served
 * maps library needs AndroidX). Only the members the app calls; see README.md.
 */
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

public final class Marker {
    private final GoogleMap map;
    private final MarkerOptions options;

    public Marker(GoogleMap map, MarkerOptions options) {
        this.map = map;
        this.options = options;
    }

    public String getTitle() {
        return options.title;
    }

    public String getSnippet() {
        return options.snippet;
    }

    /** Asks the map's info window adapter for the window, as a tap on the marker would. */
    public void showInfoWindow() {
        map.showInfoWindow(this);
    }
}
