/*
 * Stand-in for Google Maps (a renderer and a device service that cannot be had here; the served
 * maps library needs AndroidX). Only the members the app calls; see README.md.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdateFactory {
    public static CameraUpdate newCameraPosition(CameraPosition cameraPosition) {
        return new CameraUpdate(cameraPosition);
    }
}
