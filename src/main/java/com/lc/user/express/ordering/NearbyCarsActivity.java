/*
 * Shows a map centred on the last position held by LocationUtils and puts a car marker at every
 * point that the nearby-cars request returns. onCreate sets up the map view and the camera, then
 * starts the request. Its success callback hands the list to the static addCars, which
 * SendingOrderActivity also uses for its own map. The remaining overrides forward each activity
 * lifecycle call to the MapView, which needs them to draw, save its state and release its
 * resources.
 */
package com.lc.user.express.ordering;

import android.os.Bundle;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.lc.user.express.BaseSecondActivity;
import com.lc.user.express.R;
import com.lc.user.express.app.AppContext;
import com.lc.user.express.httpserver.GetNearByCars;
import com.lc.user.express.utils.LocationUtils;
import com.fenrilio.helper.http.AsyCallBack;

import java.util.List;

/**
 * 附近车辆: the map round the phone's position with the nearby vans.
 */
public class NearbyCarsActivity extends BaseSecondActivity {

    private MapView mapView;
    private AMap aMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nearby_cars);
        setTitle("附近车辆");
        mapView = (MapView) findViewById(R.id.map);
        // The saved state must reach mapView.onCreate before getMap is used.
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.getUiSettings().setMyLocationButtonEnabled(false);
        aMap.moveCamera(CameraUpdateFactory.zoomTo(12));
        LocationUtils location = LocationUtils.getInstance();
        // If LocationUtils.start never found a position, lat and lng are still 0. The camera then
        // goes to 0,0, and the request asks for cars round that point.
        aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(location.lat, location.lng)));
        // Point text is "lat,lng", for example lat 31.2 and lng 121.4 give "31.2,121.4".
        getCars(location.lat + "," + location.lng);
    }

    private void getCars(String point) {
        new GetNearByCars(AppContext.myPreferences.getUid(), point, new AsyCallBack<GetNearByCars.Info>() {
            @Override
            public void onSuccess(String toast, int type, GetNearByCars.Info info) throws Exception {
                super.onSuccess(toast, type, info);
                // This runs only on a successful response. Markers are added to the existing map,
                // and none are cleared first.
                addCars(aMap, info.dataList);
            }
        }).execute(cnt);
    }

    /** A car marker at each point (also used by SendingOrderActivity). */
    static void addCars(AMap aMap, List<PoiItem> cars) {
        // An empty list adds no markers. Each call adds new markers on top of any already drawn.
        for (PoiItem item : cars) {
            LatLonPoint p = item.getLatLonPoint();
            aMap.addMarker(new MarkerOptions()
                    .position(new LatLng(p.getLatitude(), p.getLongitude()))
                    .icon(BitmapDescriptorFactory.fromResource(R.mipmap.cars)));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }
}
