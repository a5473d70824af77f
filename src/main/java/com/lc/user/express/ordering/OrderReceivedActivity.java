/*
 * Shows an accepted order: a map with the driver's marker at the "dpoint" extra, the start marker
 * at the "spoint" extra, and a driving route drawn from driver to start, plus the driver's profile
 * loaded from GetOrderChoosed. onCreate must attach the MapView before init() reads its map, and
 * must run initView() before orderChoosed(), because the request callback writes into the views
 * that initView() binds. The call button uses the mobile number that this callback stores. The
 * head_right button asks for confirmation, then cancels through GetOrderCancel. The driver
 * marker's info window opens OrderDetailsActivity, and the activity lifecycle is forwarded to the
 * MapView.
 */
package com.lc.user.express.ordering;

import android.content.Intent;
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
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.overlay.DrivingRouteOverlay;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.lc.user.express.BaseSecondActivity;
import com.lc.user.express.MainActivity;
import com.lc.user.express.R;
import com.lc.user.express.app.AppContext;
import com.lc.user.express.httpserver.GetOrderCancel;
import com.lc.user.express.httpserver.GetOrderChoosed;
import com.lc.user.express.ordermanagement.OrderDetailsActivity;
import com.lc.user.express.utils.GetToast;
import com.lc.user.express.utils.PublicMethod;
import com.lc.user.express.utils.image.ImageManager;
import com.lc.user.express.view.RoundedImageView;
import com.lc.user.express.view.StarViewNotClick;
import com.lc.user.express.view.dialog.AffirmDialog;
import com.fenrilio.helper.http.AsyCallBack;

/**
 * 司机已接单
 */
public class OrderReceivedActivity extends BaseSecondActivity implements AMap.OnMarkerClickListener, RouteSearch.OnRouteSearchListener, AMap.OnInfoWindowClickListener, AMap.InfoWindowAdapter {

	private MapView mapView;
	private AMap aMap;
	private Marker marker;
	/**
	 * Driver position from the "dpoint" extra; it is the camera target and the route origin.
	 */
	private LatLng dlatLng;
	private DriveRouteResult mDriveRouteResult;
	private RouteSearch mRouteSearch;
	/**
	 * Start address position from the "spoint" extra; it is the route destination.
	 */
	private LatLng slatLng;
	private StarViewNotClick starView;
	private RoundedImageView riv_head;
	private TextView tv_driver_name;
	private TextView tv_driver_disc;
	private ImageView iv_call;
	/**
	 * Stays empty until orderChoosed() succeeds, so a tap on the call button before that only
	 * shows a toast.
	 */
	private String mobile = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_received);
		mapView = (MapView) findViewById(R.id.map);
		// The MapView must receive onCreate with the saved state before getMap() is used in
		// init().
		mapView.onCreate(savedInstanceState);
		setTitle("司机已接单");
		init();
		initView();
		orderChoosed();
	}

	private void initView() {

		starView = (StarViewNotClick) findViewById(R.id.sv);
		riv_head = (RoundedImageView) findViewById(R.id.riv_head);
		tv_driver_name = (TextView) findViewById(R.id.tv_driver_name);
		tv_driver_disc = (TextView) findViewById(R.id.tv_driver_disc);
		iv_call = (ImageView) findViewById(R.id.iv_call);

		iv_call.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.iv_call:

				if (!TextUtils.isEmpty(mobile)) {
					PublicMethod.callPhone(cnt, mobile);
				} else {
					GetToast.useString(cnt, "暂无电话号码");
				}
				break;
			case R.id.head_right:
				// The dialog runs onYesClick, and so cancels the order, only when the user
				// confirms.
				new AffirmDialog(cnt, "您确定要取消该订单吗？", "取消", "确定", R.style.MyDialog) {
					@Override
					protected void onYesClick() {
						cancelOrder();
					}
				}.show();
				break;
		}
	}


	private void orderChoosed() {

		new GetOrderChoosed(getIntent().getStringExtra("orderid"), AppContext.myPreferences.getUid(),
				new AsyCallBack<GetOrderChoosed.Info>() {
					@Override
					public void onSuccess(String toast, int type, GetOrderChoosed.Info info) throws Exception {
						super.onSuccess(toast, type, info);
						tv_driver_name.setText(info.name);
						// The rating is rounded and then reduced by one before setSelect, so a
						// star value of 4.6 becomes 5 and is passed as 4.
						starView.setSelect((int) Math.round(info.star) - 1);
						tv_driver_disc.setText("近期服务" + info.number + "次 " + info.city + " " + info.license);
						ImageManager.from(cnt).displayImage(riv_head, info.avatar, R.mipmap.default_pic);
						// Stored for the call button; until this runs, mobile keeps its empty
						// default.
						mobile = info.mobile;
					}

					@Override
					public void onEnd(String toast, int type) throws Exception {
						super.onEnd(toast, type);
					}
				}

		).execute(cnt);
	}

	private void cancelOrder() {

		new GetOrderCancel(AppContext.myPreferences.getUid(), getIntent().getStringExtra("orderid"),
				new AsyCallBack<Object>() {
					@Override
					public void onSuccess(String toast, int type, Object info) throws Exception {
						super.onSuccess(toast, type, info);
						// On success the user goes back to MainActivity, the same switch broadcast
						// as in onBackPressed is sent, and this screen is closed.
						show(MainActivity.class);
						sendBroadcast(new Intent("com.lc.user.express.main.switch"));
						finish();
					}

					@Override
					public void onEnd(String toast, int type) throws Exception {
						super.onEnd(toast, type);
						// onEnd shows the server message whether or not the cancel succeeded, but
						// only if the message is non-empty.
						if (!TextUtils.isEmpty(toast)) {
							GetToast.useString(cnt, toast);
						}
					}
				}

		).execute(cnt);
	}


	/**
	 * 初始化AMap对象
	 */
	private void init() {
		// Guards against setting up listeners, markers and the route search a second time if
		// init() runs again.
		if (aMap == null) {
			aMap = mapView.getMap();
			setUpMap();
		}

	}

	/**
	 * 设置一些amap的属性
	 */
	private void setUpMap() {
		aMap.setOnInfoWindowClickListener(this);// 设置点击infoWindow事件监听器
		aMap.setInfoWindowAdapter(this);
		String spoint = getIntent().getStringExtra("spoint");
		String dpoint = getIntent().getStringExtra("dpoint");
		// Each point is a comma-separated pair; the first part is used as latitude and the second
		// as longitude in the LatLng constructor.
		String[] s = spoint.split(",");
		String[] d = dpoint.split(",");


		slatLng = new LatLng(PublicMethod.strToDouble(s[0]), PublicMethod.strToDouble(s[1]));
		dlatLng = new LatLng((PublicMethod.strToDouble(d[0])), PublicMethod.strToDouble(d[1]));
		// The driver marker is kept in a field so that its title can be set and its info window
		// opened below.
		marker = aMap.addMarker(new MarkerOptions().position(dlatLng).icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.cars))));
		marker.setTitle("司机");

		aMap.addMarker(new MarkerOptions().position(slatLng).icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.addr_start))));

		aMap.moveCamera(CameraUpdateFactory.zoomTo(11F));
		UiSettings uiSettings = aMap.getUiSettings();
		uiSettings.setZoomControlsEnabled(false);// 设置缩放按钮是否显示
		uiSettings.setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示

		// Opening the info window makes the map call getInfoWindow, which builds the clickable
		// order view.
		marker.showInfoWindow();

		// 规划司机到起点的路线
		mRouteSearch = new RouteSearch(this);
		mRouteSearch.setRouteSearchListener(this);
		RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(new LatLonPoint(dlatLng.latitude, dlatLng.longitude),
				new LatLonPoint(slatLng.latitude, slatLng.longitude));
		// The drive query uses mode 0 and passes no via points, avoid areas or avoid road; the
		// answer arrives in onDriveRouteSearched.
		mRouteSearch.calculateDriveRouteAsyn(new RouteSearch.DriveRouteQuery(fromAndTo, 0, null, null, ""));

		// Centers on the driver right away; the camera is centered again once the route has been
		// drawn.
		zoomToSpan();
	}

	/**
	 * 路线规划回调
	 *
	 * @param result
	 * @param rCode
	 */
	@Override
	public void onDriveRouteSearched(DriveRouteResult result, int rCode) {
		// Only result code 1000 leads to drawing; any other code, a null result or an empty path
		// list leaves the map without a route.
		if (rCode == 1000) {
			if (result != null && result.getPaths() != null) {

				if (result.getPaths().size() > 0) {
					mDriveRouteResult = result;
					// Only the first returned path is drawn.
					final DrivePath drivePath = mDriveRouteResult.getPaths().get(0);

					// The overlay takes its end points from the result, so it runs from the
					// driver's position to the start address, as in the query.
					DrivingRouteOverlay drivingRouteOverlay = new DrivingRouteOverlay(this, aMap, drivePath, mDriveRouteResult.getStartPos(), mDriveRouteResult.getTargetPos());

					drivingRouteOverlay.removeFromMap();
					drivingRouteOverlay.addToMap();
					drivingRouteOverlay.setThroughPointIconVisibility(false);
					zoomToSpan();
				}
			} else if (result != null && result.getPaths() == null) {
			} else {
			}
		}
	}


	/**
	 * 将地图视角移到司机位置
	 */
	public void zoomToSpan() {
		// aMap is null until init() runs, so the check keeps an early call from failing.
		if (aMap != null) {
			aMap.moveCamera(CameraUpdateFactory.changeLatLng(dlatLng));
		}
	}

	/**
	 * 方法必须重写
	 */
	@Override
	public View getInfoContents(Marker marker) {
		// Returning null here is fine because getInfoWindow supplies the whole window view.
		return null;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		// A new view is inflated each time the map asks for the window, and its click listener is
		// attached again.
		View view = getLayoutInflater().inflate(R.layout.map_window_view, null);
		AppContext.ScaleScreenHelper.loadView((ViewGroup) view);

		LinearLayout ll_order = (LinearLayout) view.findViewById(R.id.ll_order);
		ll_order.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Bundle bundle = new Bundle();
				// The details screen receives the same order id that this activity got in its
				// intent.
				bundle.putString("orderid", getIntent().getStringExtra("orderid"));
				show(OrderDetailsActivity.class, OrderDetailsActivity.TYPE_FROM_ORDER_RECEIVED, bundle);
			}
		});

		return view;
	}

	@Override
	public void onInfoWindowClick(Marker marker) {

	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// Returning false does not consume the event, so the map keeps its default marker click
		// handling.
		return false;
	}

	@Override
	public void onWalkRouteSearched(WalkRouteResult result, int rCode) {

	}

	@Override
	public void onBusRouteSearched(BusRouteResult result, int rCode) {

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

	@Override
	public void onBackPressed() {
		// Back does not return to the previous screen: it opens MainActivity, sends the switch
		// broadcast and closes this activity, just as a successful cancel does.
		show(MainActivity.class);
		sendBroadcast(new Intent("com.lc.user.express.main.switch"));
		finish();
	}
}
