// Stand-in for AMap's search SDK (not the real SDK): written from the app's calls.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

public class DrivePath {

    private final float distance;
    private final List<LatLonPoint> polyline;

    DrivePath(float distance, List<LatLonPoint> polyline) {
        this.distance = distance;
        this.polyline = polyline;
    }

    /** Metres. */
    public float getDistance() {
        return distance;
    }

    /** Not in the real SDK (it has steps): the points the path runs through, start to end. */
    public List<LatLonPoint> getPolyline() {
        return polyline;
    }
}
