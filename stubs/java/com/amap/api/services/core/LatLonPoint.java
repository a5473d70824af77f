// Stand-in for AMap's search SDK (not the real SDK): written from the app's calls.
package com.amap.api.services.core;

public class LatLonPoint {

    private final double latitude;
    private final double longitude;

    public LatLonPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** "lat,lng", as the app stores and parses points. */
    @Override
    public String toString() {
        return latitude + "," + longitude;
    }
}
