// Stand-in for AMap's search SDK (not the real SDK): written from the app's calls.
// A drive path is computed locally: great-circle distance from, via the passed-by points, to,
// times ROAD_FACTOR for the roads' detours.
package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RouteSearch {

    public interface OnRouteSearchListener {
        void onBusRouteSearched(BusRouteResult result, int rCode);

        void onDriveRouteSearched(DriveRouteResult result, int rCode);

        void onWalkRouteSearched(WalkRouteResult result, int rCode);
    }

    public static class FromAndTo {
        final LatLonPoint from;
        final LatLonPoint to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }
    }

    public static class DriveRouteQuery {
        final FromAndTo fromAndTo;
        final List<LatLonPoint> passedByPoints;

        /**
         * The mode, avoidpolygons and avoidRoad arguments are dropped here, whereas the real SDK
         * sends the driving strategy and the areas and road to avoid to its route service, so they
         * can change the route it returns.
         */
        public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedByPoints,
                List<List<LatLonPoint>> avoidpolygons, String avoidRoad) {
            this.fromAndTo = fromAndTo;
            this.passedByPoints = passedByPoints;
        }
    }

    static final double EARTH_RADIUS = 6371000; // metres
    static final double ROAD_FACTOR = 1.3;

    private OnRouteSearchListener listener;

    public RouteSearch(Context context) {
    }

    public void setRouteSearchListener(OnRouteSearchListener listener) {
        this.listener = listener;
    }

    /** Answers on the main thread: code 1000 and one path, or 1901 and no result when a point is missing. */
    public void calculateDriveRouteAsyn(DriveRouteQuery query) {
        List<LatLonPoint> points = new ArrayList<LatLonPoint>();
        points.add(query.fromAndTo.from);
        if (query.passedByPoints != null) {
            points.addAll(query.passedByPoints);
        }
        points.add(query.fromAndTo.to);
        DriveRouteResult result = null;
        int code = AMapException.CODE_AMAP_CLIENT_INVALID_PARAMETER;
        if (!points.contains(null)) {
            List<LatLonPoint> line = new ArrayList<LatLonPoint>();
            double metres = 0;
            for (LatLonPoint p : points) {
                LatLonPoint last = line.isEmpty() ? null : line.get(line.size() - 1);
                if (last == null || last.getLatitude() != p.getLatitude() || last.getLongitude() != p.getLongitude()) {
                    if (last != null) {
                        metres += greatCircle(last, p);
                    }
                    line.add(p);
                }
            }
            metres *= ROAD_FACTOR;
            DrivePath path = new DrivePath((float) metres, line);
            result = new DriveRouteResult(query.fromAndTo.from, query.fromAndTo.to, Collections.singletonList(path));
            code = AMapException.CODE_AMAP_SUCCESS;
        }
        final DriveRouteResult answer = result;
        final int rCode = code;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onDriveRouteSearched(answer, rCode);
            }
        });
    }

    /** Haversine distance in metres. */
    static double greatCircle(LatLonPoint a, LatLonPoint b) {
        double lat1 = Math.toRadians(a.getLatitude());
        double lat2 = Math.toRadians(b.getLatitude());
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS * Math.asin(Math.sqrt(h));
    }
}
