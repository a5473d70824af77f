/*
 * Shows the start point of an order just committed, reading orderid, spoint, start_addr and cid
 * from the launching intent, and marks the vans round it that the ordering request returns. The
 * user moves on to SelectDriverActivity either by tapping tv_public or when a
 * SelectDriverActivity.REFRESH broadcast arrives. Both paths pass orderid and spoint and then
 * finish this screen. Back instead opens MainActivity and sends a switch broadcast. The receiver
 * is registered in onCreate and unregistered in onDestroy, and every map lifecycle call is
 * forwarded to the MapView.
 */
package com.lc.user.express.ordering;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.lc.user.express.BaseSecondActivity;
import com.lc.user.express.MainActivity;
import com.lc.user.express.R;
import com.lc.user.express.app.AppContext;
import com.lc.user.express.httpserver.GetUserOrdering;
import com.lc.user.express.ordermanagement.OrderManagementFragment;
import com.lc.user.express.utils.PublicMethod;
import com.fenrilio.helper.http.AsyCallBack;

/**
 * 正在派单: the committed order's start point with the vans round it. Leads on to
 * SelectDriverActivity by "选择司机" or when a driver grabs the order (REFRESH push).
 */
public class SendingOrderActivity extends BaseSecondActivity {

    private MapView mapView;
    private AMap aMap;
    private BroadcastReceiver mReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sending_order);
        setTitle("正在派单");
        ((TextView) findViewById(R.id.tv_public)).setOnClickListener(this);
        mapView = (MapView) findViewById(R.id.map);
        mapView.onCreate(savedInstanceState);
        // setUpMap assigns aMap, which the ordering callback draws on, so it has to run before the
        // request is started.
        setUpMap();
        getUserOrdering();
        // The new order is in the list as "派单中".
        if (OrderManagementFragment.onRefreshOrderData != null) {
            OrderManagementFragment.onRefreshOrderData.onRefresh();
        }
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A broadcast that arrives after finish has begun, for example after the button
                // already opened SelectDriverActivity, is ignored so the next screen opens only
                // once.
                if (!isFinishing()) {
                    selectDriver();
                }
            }
        };
        // The receiver stays registered for the whole activity life, not only while the screen is
        // visible, so a grab that arrives while the screen is paused still moves on.
        registerReceiver(mReceiver, new IntentFilter(SelectDriverActivity.REFRESH));
    }

    private void setUpMap() {
        aMap = mapView.getMap();
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.getUiSettings().setMyLocationButtonEnabled(false);
        aMap.moveCamera(CameraUpdateFactory.zoomTo(12));
        // spoint is "lat,lng".
        String[] s = getIntent().getStringExtra("spoint").split(",");
        LatLng start = new LatLng(PublicMethod.strToDouble(s[0]), PublicMethod.strToDouble(s[1]));
        Marker marker = aMap.addMarker(new MarkerOptions().position(start)
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.addr_start)));
        marker.setTitle(getIntent().getStringExtra("start_addr"));
        // The info window opens without a tap, showing start_addr as the marker title.
        marker.showInfoWindow();
        aMap.moveCamera(CameraUpdateFactory.changeLatLng(start));
    }

    private void getUserOrdering() {
        Intent intent = getIntent();
        // Sends the start point, the city id from the preferences, and the orderid and cid extras.
        new GetUserOrdering(intent.getStringExtra("spoint"), AppContext.myPreferences.getCityId(),
                intent.getStringExtra("orderid"), intent.getStringExtra("cid"), new AsyCallBack<GetUserOrdering.Info>() {
            @Override
            public void onSuccess(String toast, int type, GetUserOrdering.Info info) throws Exception {
                super.onSuccess(toast, type, info);
                // Reuses the marker drawing of NearbyCarsActivity, so the vans appear with the
                // same car icon.
                NearbyCarsActivity.addCars(aMap, info.dataList);
            }
        }).execute(cnt, false);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_public:
                selectDriver();
                break;
        }
    }

    private void selectDriver() {
        Bundle bundle = new Bundle();
        bundle.putString("orderid", getIntent().getStringExtra("orderid"));
        bundle.putString("spoint", getIntent().getStringExtra("spoint"));
        show(SelectDriverActivity.class, bundle);
        // finish removes the dispatch screen, so Back from the driver list does not return here.
        finish();
    }

    /** Back goes to the order tab; the order keeps being dispatched. */
    @Override
    public void onBackPressed() {
        // This replaces the default, which would only finish, with a return to MainActivity.
        showOrderFragment();
    }

    private void showOrderFragment() {
        show(MainActivity.class);
        sendBroadcast(new Intent("com.lc.user.express.main.switch"));
        // The dispatch screen is dropped after MainActivity is started and told to switch.
        finish();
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
        // Unregisters the receiver registered in onCreate. Without this, the receiver would
        // outlive the activity.
        unregisterReceiver(mReceiver);
    }
}
