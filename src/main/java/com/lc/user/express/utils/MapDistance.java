/*
 * A lazily created single instance that turns two coordinates into a short distance label, using
 * the haversine formula on a sphere.
 */
package com.lc.user.express.utils;

import java.util.Locale;

/**
 * Distance between two points on the earth.
 */
public class MapDistance {

    /**
     * Equatorial radius in metres, used here as the radius of the sphere.
     */
    private static final double EARTH_RADIUS = 6378137.0;
    private static MapDistance instance;

    public static MapDistance getInstance() {
        if (instance == null) {
            instance = new MapDistance();
        }
        return instance;
    }

    /**
     * Points as longitude, latitude; "850m" below a kilometre, else "1.2km".
     */
    public String getLongDistance(double lng1, double lat1, double lng2, double lat2) {
        double radLat1 = Math.toRadians(lat1);
        double radLat2 = Math.toRadians(lat2);
        double a = radLat1 - radLat2;
        double b = Math.toRadians(lng1) - Math.toRadians(lng2);
        // Haversine: for points 0.01 degrees of latitude apart, s is about 0.0001745 rad. Times
        // the radius that is about 1113 m, so the result is "1.1km".
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
                + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
        double meters = s * EARTH_RADIUS;
        if (meters < 1000) {
            // Rounded to whole metres, so 850.4 gives "850m".
            return Math.round(meters) + "m";
        }
        return String.format(Locale.CHINA, "%.1fkm", meters / 1000);
    }
}
