/*
 * Shows an order that is waiting for a driver on a 2D AMap map. It reads the "orderid" and
 * optional "spoint" extras from the launching intent. The start point becomes a marker whose
 * custom info window links to the order details. The activity forwards its lifecycle calls to the
 * MapView. A receiver registered in onCreate and unregistered in onDestroy triggers the driver
 * lookup. The right header button cancels the order, asks OrderManagementFragment to reload
 * through its static hook, and then closes this screen.
 */
package com.lc.user.express.ordermanagement;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.lc.user.express.BaseSecondActivity;
import com.lc.user.express.R;
import com.lc.user.express.app.AppContext;
import com.lc.user.express.httpserver.GetOrderCancel;
import com.lc.user.express.httpserver.GetOrderChoosed;
import com.lc.user.express.utils.GetToast;
import com.lc.user.express.utils.PublicMethod;
import com.lc.user.express.utils.image.ImageManager;
import com.lc.user.express.view.RoundedImageView;
import com.lc.user.express.view.dialog.AffirmDialog;
import com.fenrilio.helper.http.AsyCallBack;

/**
 * Shows an order while it waits for a driver. A SHOW_SELECT_DRIVER broadcast makes it fetch the
 * chosen driver and redraw the map with driver and start markers.
 */
public class OrderSendingDetailsActivity extends BaseSecondActivity implements AMap.OnInfoWindowClickListener, AMap.InfoWindowAdapter{

    /**
     * Used both in the IntentFilter and in the onReceive check, so a sender must broadcast exactly
     * this action.
     */
    public static final String SHOW_SELECT_DRIVER = "com.lc.user.express.details.show.select.diver";


    private MapView mapView;
    private AMap aMap;
    /**
     * Holds the marker whose info window is shown: first the start marker, then the driver marker
     * after orderChoosed replaces it.
     */
    private Marker marker;
    private TextView tv_driver_name,tv_driver_disc,tv_status;
    private RoundedImageView riv_head;
    private ImageView iv_call;
    /**
     * slatLng comes from the spoint extra and stays null when that extra is missing or empty;
     * dlatLng comes from the driver response.
     */
    private LatLng slatLng,dlatLng;
    /**
     * Stays null until orderChoosed succeeds, so the call icon only shows a toast before that.
     */
    private String mobile;
    private BroadcastReceiver mReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_sending_details);
        initView();
        mapView = (MapView)findViewById(R.id.map);
        // MapView must receive onCreate before init calls getMap.
        mapView.onCreate(savedInstanceState);
        init();
        // Registered after the views and map exist, because orderChoosed uses both as soon as a
        // broadcast arrives.
        registerReceiver();
    }

    private void initView() {
        setTitle("正在派单");
        setRightButtonText("取消订单",150);
        tv_driver_name = (TextView)findViewById(R.id.tv_driver_name);
        tv_driver_disc = (TextView)findViewById(R.id.tv_driver_disc);
        riv_head = (RoundedImageView)findViewById(R.id.riv_head);
        iv_call = (ImageView)findViewById(R.id.iv_call);
        iv_call.setOnClickListener(this);

        ImageManager.from(cnt).displayImage(riv_head,"",R.mipmap.default_pic);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.iv_call:
                // Calls only when a number is known; otherwise a toast is shown.
                if(!TextUtils.isEmpty(mobile)){
                    PublicMethod.callPhone(cnt,mobile);
                } else {
                    GetToast.useString(cnt,"暂无电话号码");
                }
                break;
            case R.id.head_right:
                new AffirmDialog(cnt, "您确定要取消该订单吗？", "取消", "确定", R.style.MyDialog) {
                    @Override
                    protected void onYesClick() {
                        cancelOrder();
                    }
                }.show();
                break;
        }

    }

    private void cancelOrder() {
        // The order id comes from the launching intent. A successful cancel refreshes the list if
        // the fragment is alive and then finishes; onEnd shows any server message.
        new GetOrderCancel(AppContext.myPreferences.getUid(), getIntent().getStringExtra("orderid"), new AsyCallBack<Object>() {
            @Override
            public void onSuccess(String toast, int type, Object info) throws Exception {
                super.onSuccess(toast, type, info);
                if(OrderManagementFragment.onRefreshOrderData != null){
                    OrderManagementFragment.onRefreshOrderData.onRefresh();
                }
                finish();
            }

            @Override
            public void onEnd(String toast, int type) throws Exception {
                super.onEnd(toast, type);
                if(!TextUtils.isEmpty(toast)){
                    GetToast.useString(cnt,toast);
                }

            }
        }).execute(cnt);
    }

    private void init() {
        // Guards against a second setUpMap on the same map.
        if (aMap == null) {
            aMap = mapView.getMap();
            setUpMap();
        }
    }


    /**
     * 设置一些amap的属性
     */
    private void setUpMap() {
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.getUiSettings().setMyLocationButtonEnabled(false);
        // Sets an initial zoom of 12; the changeLatLng below recenters without changing it.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(12));
        aMap.setOnInfoWindowClickListener(this);// 设置点击infoWindow事件监听器
        aMap.setInfoWindowAdapter(this);// 设置自定义InfoWindow样式
        String s = getIntent().getStringExtra("spoint");
        if(!TextUtils.isEmpty(s)){
            // Expects a "lat,lng" pair, for example "39.9,116.4" gives LatLng(39.9, 116.4); a
            // value without a comma makes ss[1] throw ArrayIndexOutOfBoundsException.
            String[] ss = s.split(",");
            slatLng = new LatLng(PublicMethod.strToDouble(ss[0]),PublicMethod.strToDouble(ss[1]));
            marker = aMap.addMarker(new MarkerOptions()
                    .position(slatLng)
                    .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.addr_start))));
            marker.setTitle("正在派单");
            aMap.moveCamera(CameraUpdateFactory.changeLatLng(slatLng));
            // Showing the window calls getInfoWindow, which binds tv_status for the later status
            // update.
            marker.showInfoWindow();
        }

    }


    @Override
    protected void onResume() {
        super.onResume();
        // MapView needs onResume, onPause, onSaveInstanceState and onDestroy forwarded to track
        // the activity.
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
        // mReceiver is set in onCreate, so the check only matters if creation failed before
        // registerReceiver.
        if(mReceiver != null){
            unregisterReceiver(mReceiver);
        }
    }

    @Override
    public View getInfoContents(Marker marker) {
        // Unused because getInfoWindow always returns a full custom view.
        return null;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // A fresh view is inflated each time a window is shown, so tv_status always points at the
        // newest one.
        View infoWindow = getLayoutInflater().inflate(R.layout.map_window_sending_order, null);
        AppContext.ScaleScreenHelper.loadView((ViewGroup) infoWindow);
        tv_status = (TextView)infoWindow.findViewById(R.id.tv_status);
        LinearLayout ll_order = (LinearLayout)infoWindow.findViewById(R.id.ll_order);
        ll_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Tapping the window opens the full details for the same order id.
                bundle.putString("orderid",getIntent().getStringExtra("orderid"));
                show(OrderDetailsActivity.class,bundle);

            }
        });
        return infoWindow;
    }

    /**
     * Left empty because clicks are handled by ll_order inside the custom window.
     */
    @Override
    public void onInfoWindowClick(Marker marker) {

    }

    private void registerReceiver(){
        mReceiver = new BroadcastReceiver() { // 注册广播接收器
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // A null action is ignored rather than compared.
                if( action != null){
                    if(action.equals(SHOW_SELECT_DRIVER)){
                        orderChoosed();
                    }
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(SHOW_SELECT_DRIVER);
        registerReceiver(mReceiver, intentFilter);
    }

    private void orderChoosed() {
        // This request takes the order id first and the uid second, the reverse of GetOrderCancel.
        new GetOrderChoosed(getIntent().getStringExtra("orderid"), AppContext.myPreferences.getUid(), new AsyCallBack<GetOrderChoosed.Info>() {
            @Override
            public void onSuccess(String toast, int type, GetOrderChoosed.Info info) throws Exception {
                super.onSuccess(toast, type, info);
                setTitle("司机已接单");
                iv_call.setVisibility(View.VISIBLE);
                tv_driver_name.setText(info.name);
                // Joins the service count, city and licence with single spaces after a fixed
                // prefix.
                tv_driver_disc.setText("近期服务"+info.number+"次 "+info.city+" "+info.license);
                ImageManager.from(cnt).displayImage(riv_head,info.avatar,R.mipmap.default_pic);
                mobile = info.mobile;
                if(aMap!=null){
                    // clear() also removes the start marker, so it is added again below when there
                    // is one. info.point has the same "lat,lng" form as spoint.
                    aMap.clear();
                    String[] ss = info.point.split(",");
                    dlatLng = new LatLng(PublicMethod.strToDouble(ss[0]),PublicMethod.strToDouble(ss[1]));
                    marker = aMap.addMarker(new MarkerOptions()
                            .position(dlatLng)
                            .icon(BitmapDescriptorFactory.fromResource(R.mipmap.cars)));
                    marker.setTitle("司机");
                    if (slatLng != null) {
                        aMap.addMarker(new MarkerOptions()
                                .position(slatLng)
                                .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.addr_start))));
                    }
                    // The window now belongs to the driver marker. tv_status is bound in
                    // getInfoWindow, so it is null while no window has been shown (no start point).
                    marker.showInfoWindow();
                    if (tv_status != null) {
                        tv_status.setText("司机正在赶往发货地址");
                    }
                    // Centers on the driver, then zooms to 11, one step wider than the initial 12,
                    // to make room for both markers.
                    aMap.moveCamera(CameraUpdateFactory.changeLatLng(dlatLng));
                    aMap.moveCamera(CameraUpdateFactory.zoomTo(11));
                }
            }

            @Override
            public void onEnd(String toast, int type) throws Exception {
                super.onEnd(toast, type);

            }
        }).execute(cnt);
    }

}
