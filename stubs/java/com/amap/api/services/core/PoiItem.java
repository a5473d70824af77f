// Stand-in for AMap's search SDK (not the real SDK): written from the app's calls.
package com.amap.api.services.core;

public class PoiItem {

    private final LatLonPoint point;

    public PoiItem(String id, LatLonPoint point, String title, String snippet) {
        this.point = point;
    }

    public LatLonPoint getLatLonPoint() {
        return point;
    }
}
