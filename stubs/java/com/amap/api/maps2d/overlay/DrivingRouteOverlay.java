// Stand-in for AMap's route overlay (not the real SDK; the map2d jar has none): written from the app's calls.
// Draws a drive path on the real map2d AMap: a start marker (green), an end marker (red),
// through-point markers (blue) and the polyline.
package com.amap.api.maps2d.overlay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.Polyline;
import com.amap.api.maps2d.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;

import java.util.ArrayList;
import java.util.List;

public class DrivingRouteOverlay {

    private final AMap aMap;
    private final DrivePath path;
    private final LatLonPoint start;
    private final LatLonPoint end;
    private final List<Marker> markers = new ArrayList<Marker>();
    private final List<Marker> throughMarkers = new ArrayList<Marker>();
    private Polyline polyline;
    private boolean throughPointVisible = true;

    public DrivingRouteOverlay(Context context, AMap aMap, DrivePath path, LatLonPoint start, LatLonPoint end) {
        this.aMap = aMap;
        this.path = path;
        this.start = start;
        this.end = end;
    }

    public void addToMap() {
        // The points come from getPolyline, which only this stub's DrivePath has; the real overlay
        // builds the line from the path's steps.
        List<LatLonPoint> line = path.getPolyline();
        List<LatLng> points = new ArrayList<LatLng>();
        for (int i = 0; i < line.size(); i++) {
            LatLng p = latLng(line.get(i));
            points.add(p);
            // Every point between the first and the last gets a through marker here, while the
            // real overlay marks only the through points passed to its constructor.
            if (i > 0 && i < line.size() - 1) {
                Marker m = aMap.addMarker(new MarkerOptions().position(p).icon(dot(Color.BLUE)));
                m.setVisible(throughPointVisible);
                throughMarkers.add(m);
            }
        }
        polyline = aMap.addPolyline(new PolylineOptions().addAll(points).color(Color.rgb(0x33, 0x99, 0xff)).width(8));
        markers.add(aMap.addMarker(new MarkerOptions().position(latLng(start)).icon(dot(Color.GREEN))));
        markers.add(aMap.addMarker(new MarkerOptions().position(latLng(end)).icon(dot(Color.RED))));
    }

    public void removeFromMap() {
        for (Marker m : markers) {
            m.remove();
        }
        for (Marker m : throughMarkers) {
            m.remove();
        }
        markers.clear();
        throughMarkers.clear();
        if (polyline != null) {
            polyline.remove();
            polyline = null;
        }
    }

    public void setThroughPointIconVisibility(boolean visible) {
        throughPointVisible = visible;
        for (Marker m : throughMarkers) {
            m.setVisible(visible);
        }
    }

    private static LatLng latLng(LatLonPoint p) {
        return new LatLng(p.getLatitude(), p.getLongitude());
    }

    /** A round marker icon of the given colour. */
    private static BitmapDescriptor dot(int color) {
        Bitmap bitmap = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        new Canvas(bitmap).drawCircle(16, 16, 14, paint);
        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }
}
