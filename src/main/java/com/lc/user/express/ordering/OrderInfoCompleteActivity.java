/*
 * Collects a freight order's details and estimates its price before handing everything to the
 * confirmation screen. The details are an ordered address list (start first, then destinations), a
 * pickup time, the carrying, receipt and returned-money options, and a note to the driver.
 * Picking, deleting or loading addresses calls searchRoute, which asks AMap for a driving route
 * through every point. onDriveRouteSearched passes the first path's distance to getPointMoney,
 * whose success fills in the price and coupon and re-enables the submit view. Other screens report
 * a picked address, the driver note, a chosen saved route or a re-pricing request through four
 * static callback fields, which initView sets and onDestroy clears.
 */
package com.lc.user.express.ordering;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.lc.user.express.BaseSecondActivity;
import com.lc.user.express.R;
import com.lc.user.express.adapter.AddrAdapter;
import com.lc.user.express.app.AppContext;
import com.lc.user.express.httpserver.GetAddrInfo;
import com.lc.user.express.httpserver.GetNeedDetails;
import com.lc.user.express.httpserver.GetPointMoney;
import com.lc.user.express.model.AddrModel;
import com.lc.user.express.my.LoginActivity;
import com.lc.user.express.utils.GetToast;
import com.lc.user.express.utils.Logger;
import com.lc.user.express.utils.PublicMethod;
import com.lc.user.express.view.DatePopup;
import com.lc.user.express.view.MyListView;
import com.lc.user.express.view.dialog.AffirmDialog;
import com.lc.user.express.view.dialog.InPutDialog;
import com.fenrilio.helper.http.AsyCallBack;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class OrderInfoCompleteActivity extends BaseSecondActivity implements
		RouteSearch.OnRouteSearchListener {

	private TextView tv_public, tv_add_end_addr, tv_need_carry, tv_need_receipt, tv_rec_money,
			tv_message_to_diver, tv_shou,tv_details1,tv_details2,tv_details3,tv_shuoming;
	private RelativeLayout rl_need_carry, rl_need_receipt,
	rl_rec_money;
	private ImageView iv_shou;
	private LinearLayout ll_message_to_diver, ll_time, ll_details, ll_details_info;
	private TextView tv_time, tv_money,tv_coupon;
	private ListView lv;
	private AddrAdapter adapter;
	private String cityId = AppContext.myPreferences.getCityId();
	private List<AddrModel> list = new ArrayList<>();

	/**
	 * Compared for equality with the launching intent's flags in initAddrData; when it matches,
	 * the address list is taken from the "addrs" extra instead of starting empty.
	 */
	public static final int TYPE_REORDER = 17;// 重新下单
	/**
	 * tmoney is the returned-money amount from the input dialog. dataTime is "" for an immediate
	 * pickup, or "yyyy-MM-dd" plus hour and minute for a booked one. money, couponid and
	 * couponMoney come from the pricing response and go into the submit bundle.
	 */
	private String tmoney = "",dataTime = "",money,couponid,couponMoney;
	/**
	 * 1 means immediate pickup, 2 means the picker's "tomorrow" label was chosen, and 3 means any
	 * other booked date; set in showTimePopupWindow.
	 */
	private int datetype = 1;
	// 司机帮搬
	public int isMove = 0;
	// 回单
	public int isbackorder = 0;
	// 回款
	public int isbackmoney = 0;
	/**
	 * Index of the list entry whose address is being picked, or -1 when no pick is pending;
	 * onAddrChange ignores results while it is -1.
	 */
	private int tposition = -1;
	/**
	 * The static hooks let other activities reach this instance without a result intent; they are
	 * valid only between initView and onDestroy.
	 */
	public static OnMessageToDiver onMessageToDiver = null;
	private String strMessage;
	public static OnAddrChange onAddrChange = null;
	// 常用线路
	public static OnAddrListChoosed onAddrListChoosed = null;
	public static OnPointMoney onPointMoney = null;
	/**
	 * Id of the saved route currently loaded, or "" when the addresses were entered by hand; it is
	 * sent back to the saved-route picker.
	 */
	private String routeId = "";

	private boolean isBalance = false;

	@SuppressLint("SetTextI18n")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_complete_order_info);
		setTitle("完善订单信息");
		setRightButtonText("常用路线",150);
		// initView wires the views, starts the explanation fetch, fills the address list and
		// installs the static callbacks.
		initView();
	}

	private void initView() {
		tv_public = (TextView) findViewById(R.id.tv_public);
		tv_public.setOnClickListener(this);

		tv_add_end_addr = (TextView) findViewById(R.id.tv_add_end_addr);
		tv_add_end_addr.setOnClickListener(this);

		tv_need_carry = (TextView) findViewById(R.id.tv_need_carry);
		tv_need_receipt = (TextView) findViewById(R.id.tv_need_receipt);
		tv_rec_money = (TextView) findViewById(R.id.tv_rec_money);

		rl_need_carry = (RelativeLayout) findViewById(R.id.rl_need_carry);
		rl_need_receipt = (RelativeLayout) findViewById(R.id.rl_need_receipt);
		rl_rec_money = (RelativeLayout) findViewById(R.id.rl_rec_money);
		rl_need_carry.setOnClickListener(this);
		rl_need_receipt.setOnClickListener(this);
		rl_rec_money.setOnClickListener(this);

		tv_message_to_diver = (TextView) findViewById(R.id.tv_message_to_diver);
		ll_message_to_diver = (LinearLayout) findViewById(R.id.ll_message_to_diver);
		ll_message_to_diver.setOnClickListener(this);

		ll_time = (LinearLayout) findViewById(R.id.ll_time);
		ll_time.setOnClickListener(this);
		tv_time = (TextView) findViewById(R.id.tv_time);

		iv_shou = (ImageView) findViewById(R.id.iv_shou);
		iv_shou.setOnClickListener(this);

		tv_details1 = (TextView) findViewById(R.id.tv_details1);
		tv_details2 = (TextView) findViewById(R.id.tv_details2);
		tv_details3 = (TextView) findViewById(R.id.tv_details3);
		tv_shuoming = (TextView) findViewById(R.id.tv_shuoming);
		// The three explanation texts start hidden and are shown only by stateSelect once an
		// option is selected.
		detailsViewGone();

		ll_details = (LinearLayout) findViewById(R.id.ll_details);
		ll_details_info = (LinearLayout) findViewById(R.id.ll_details_info);
		tv_shou = (TextView) findViewById(R.id.tv_shou);
		iv_shou = (ImageView) findViewById(R.id.iv_shou);
		getNeedDetails();
		tv_money = (TextView) findViewById(R.id.tv_money);
		tv_coupon = (TextView) findViewById(R.id.tv_coupon);
		// Shows the bare currency placeholder until a price arrives.
		setMoneyView("约￥");
		lv = (MyListView) findViewById(R.id.lv);
		adapter = new AddrAdapter(cnt, list, true);
		lv.setAdapter(adapter);
		// Must run after the adapter exists, because it calls adapter.updateListView and may start
		// a price search.
		initAddrData();

		lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
				// Returning true consumes the long press, so the ordinary item click does not also
				// open the address search.
				deleteAddr(i);
				return true;
			}
		});


		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Remembered so that onAddrChange, called later by the search screen, writes into
				// the same entry.
				tposition = position;
				Bundle bundle = new Bundle();
				bundle.putSerializable("addr", list.get(position));
				// Entry 0 is always the start address; every other entry is searched as a
				// destination.
				if (position == 0) {
					show(SearchAddrActivity.class, SearchAddrActivity.TYPE_S, bundle);
				} else {
					show(SearchAddrActivity.class, SearchAddrActivity.TYPE_E, bundle);
				}

			}

		});

		onMessageToDiver = new OnMessageToDiver() {

			@Override
			public void onMessage(String message) {
				// strMessage is kept as well so that reopening the message screen pre-fills the
				// current note.
				tv_message_to_diver.setText(message);
				strMessage = message;
			}

		};

		onAddrChange = new OnAddrChange() {

			@Override
			public void onAddr(AddrModel model) {
				if (tposition != -1) {
					// The fields are copied into the existing entry rather than replacing it, so
					// the entry object in the list keeps its identity.
					list.get(tposition).setAddr(model.getAddr());
					list.get(tposition).setDistrict(model.getDistrict());
					list.get(tposition).setLat(model.getLat());
					list.get(tposition).setLng(model.getLng());
					list.get(tposition).setName(model.getName());
					list.get(tposition).setMobile(model.getMobile());
					list.get(tposition).setPoint(model.getPoint());
					adapter.updateListView(list);
					searchRoute();
					// Used once: addresses picked later for a saved route must not land here.
					tposition = -1;
				}

			}

		};

		onAddrListChoosed = new OnAddrListChoosed() {

			@Override
			public void onChoosed(String tRouteId) {
				// Loads the saved route's addresses, or resets to two empty entries for an empty
				// id.
				getAddrData(tRouteId);
			}

		};

		onPointMoney = new OnPointMoney() {

			@Override
			public void onPoint() {
				// Lets another screen ask for a fresh estimate from the current addresses.
				searchRoute();
			}

		};

	}

	 /**
	  * 详细说明隐藏
	  */
	 private void detailsViewGone() {
		 tv_details1.setVisibility(View.GONE);
		 tv_details2.setVisibility(View.GONE);
		 tv_details3.setVisibility(View.GONE);
	 }
	/**
	 * 设置预估价格
	 */
	private void setMoneyView(String content1){
		// The colour span starts at index 1, so only the leading character stays uncoloured. With
		// "约￥35" the span covers "￥35"; with the bare "约￥" it covers just the currency sign.
		tv_money.setText(content1);
		SpannableStringBuilder builder = new SpannableStringBuilder(tv_money.getText().toString());
		//ForegroundColorSpan 为文字前景色，BackgroundColorSpan为文字背景色
		ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.parseColor("#e78737"));
		builder.setSpan(redSpan, 1, content1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv_money.setText(builder);
	}
	/**
	 * 询价
	 */
	private void searchRoute() {
		// Does nothing on an empty list or when any entry lacks a point, so the previous price
		// text stays until every address is located.
		int size = list.size();
		if (size > 0) {
			boolean allHavePoints = true;		//是否所有地址都有坐标
			for(AddrModel addressModel : list){
				if(TextUtils.isEmpty(addressModel.getPoint())){
					allHavePoints = false;
					break;
				}
			}
			if(allHavePoints) {
				tv_money.setText("正在预估价格...");
				tv_coupon.setText(getResources().getString(R.string.fee_instructions));
				// Submitting is blocked while the price is being estimated. It is re-enabled only
				// in the pricing success callback, so a failed route search or pricing request
				// leaves the button unclickable, with no price and a toast.
				tv_public.setClickable(false);
				mRouteSearch = new RouteSearch(cnt);
				mRouteSearch.setRouteSearchListener(this);
				List<LatLonPoint> passedByPoints = new ArrayList<LatLonPoint>();
				// Every entry, start and end included, is passed as a waypoint, so the route
				// visits the destinations in list order.
				for (int i = 0; i < size; i++) {
					LatLonPoint point = new LatLonPoint(list.get(i).getLat(), list.get(i).getLng());
					passedByPoints.add(point);
				}
				LatLonPoint mStartPoint = new LatLonPoint(list.get(0).getLat(), list.get(0).getLng());
				LatLonPoint mEndPoint = new LatLonPoint(list.get(size - 1).getLat(), list.get(size - 1).getLng());
				RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(mStartPoint, mEndPoint);

				// Drive strategy 0, no avoided areas and an empty avoided road; the answer arrives
				// asynchronously in onDriveRouteSearched.
				RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, 0,
						passedByPoints, null, "");
				mRouteSearch.calculateDriveRouteAsyn(query);
			}

		}
	}

	private RouteSearch mRouteSearch;
	private DriveRouteResult mDriveRouteResult;

	@Override
	public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {

		if (errorCode == AMapException.CODE_AMAP_SUCCESS) {
			if (result != null && result.getPaths() != null) {
				// Only the first path's distance is priced. An error code or an empty result
				// shows that there is no price.
				if (result.getPaths().size() > 0) {
					mDriveRouteResult = result;
					DrivePath drivePath = mDriveRouteResult.getPaths()
							.get(0);
					// The distance is sent as the float's string form, for example 12345.0 becomes
					// "12345.0".
					getPointMoney(drivePath.getDistance());
					return;
				} else if (result != null && result.getPaths() == null) {
				}

			}
		}
		// Reached on any error code, null result, null paths or empty path list.
		setMoneyView("约￥");
		GetToast.useString(cnt, "价格预估失败");
	}

	@Override
	public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {

	}

	@Override
	public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {

			case R.id.tv_public:
				// Every entry needs a non-empty address, including an empty destination added with
				// tv_add_end_addr.
				for (AddrModel model : list) {
					if (TextUtils.isEmpty(model.getAddr())) {
						GetToast.useString(cnt,"请完善地址信息");
						return;
					}
				}
				// Logged-out users are sent to login with TYPE_LOGIN as the flags, and
				// the order data is not passed on.
				if (AppContext.myPreferences.getIsLogin()) {
					Bundle bundle = new Bundle();
					bundle.putString("cid", getIntent().getStringExtra("cid"));
					// The whole address list, the time choice, the options and the pricing values
					// are passed on, so the confirmation screen works from this snapshot.
					bundle.putSerializable("addrs", (Serializable) list);
					bundle.putString("datetime", dataTime);
					bundle.putInt("datetype", datetype);
					bundle.putString("money", money);
					bundle.putInt("ismove", isMove);
					bundle.putInt("isbackorder", isbackorder);
					bundle.putInt("isbackmoney", isbackmoney);
					bundle.putString("backmoney", tmoney);
					bundle.putString("couponid",couponid);
					// The note is read from the text view, trimmed, rather than from strMessage.
					bundle.putString("saycontent", tv_message_to_diver.getText().toString().trim());
					bundle.putString("time", tv_time.getText().toString());
					bundle.putString("car_name", getIntent().getStringExtra("car_name"));
					bundle.putString("coupom_money",couponMoney);
					show(OrderInfoSureActivity.class, bundle);
				} else {
					show(LoginActivity.class, LoginActivity.TYPE_LOGIN);
				}
				break;
			case R.id.ll_time:
				showTimePopupWindow();
				break;
			case R.id.tv_add_end_addr:
				// Appends an empty destination without re-pricing; the price updates once that
				// entry's address is picked.
				AddrModel model = new AddrModel();
				model.setAddr("");
				list.add(model);
				adapter.updateListView(list);
				break;
			case R.id.rl_need_carry:
				// Each option toggles on tap; the same pattern repeats for the receipt option
				// below.
				if(rl_need_carry.isSelected()){
					rl_need_carry.setSelected(false);
					tv_need_carry.setSelected(false);
					isMove = 0;
					stateSelect();
				}else{
					// Hiding all explanation texts first lets stateSelect show exactly the ones
					// for the new combination.
					detailsViewGone();
					rl_need_carry.setSelected(true);
					tv_need_carry.setSelected(true);
					isMove = 1;
					stateSelect();
				}
				// Shows or hides the whole explanation container depending on whether any option
				// remains selected.
				detailsView();
				break;
			case R.id.rl_need_receipt:
				if(rl_need_receipt.isSelected()){
					rl_need_receipt.setSelected(false);
					tv_need_receipt.setSelected(false);
					isbackorder = 0;
					stateSelect();
				}else{
					detailsViewGone();
					rl_need_receipt.setSelected(true);
					tv_need_receipt.setSelected(true);
					isbackorder = 1;
					stateSelect();
				}
				detailsView();
				break;
			case R.id.rl_rec_money:
				if(rl_rec_money.isSelected()){
					rl_rec_money.setSelected(false);
					tv_rec_money.setSelected(false);
					isbackmoney = 0;
					stateSelect();
					detailsView();
				}else{
					// This branch does not select the option. Selection, tmoney and isbackmoney =
					// 1 are set only in the dialog's onYes handler after valid input, and that
					// handler calls stateSelect again.
					showInputDialog();
					stateSelect();
				}

				break;
			case R.id.iv_shou:
				needDetails();
				break;
			case R.id.ll_message_to_diver:
				Bundle bundle = new Bundle();
				bundle.putString("message", strMessage);
				show(MessageToDiverActivity.class, bundle);
				break;
			// The header's right button opens the saved-route picker, passing the current route
			// id; logged-out users go to login instead.
			case R.id.head_right:
				if(AppContext.myPreferences.getIsLogin()){
					Bundle bundle1 = new Bundle();
					bundle1.putString("routeid",routeId);
					show(SelectUsedRouteActivity.class, bundle1);
				} else {
					show(LoginActivity.class, LoginActivity.TYPE_LOGIN);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * 说明显示
	 */
	private void stateSelect() {
		// The checks run from the most specific to the least specific, so the three-way case must
		// stay first. tv_details1 and tv_details2 show carrying (by the driver alone, or with the
		// driver's help) and tv_details3 shows the receipt and the returned money.
		if(rl_need_receipt.isSelected() && rl_need_carry.isSelected() && rl_rec_money.isSelected()){
			detailsViewGone();
			tv_shuoming.setText("搬运,回单,回款详细说明");
			tv_details1.setVisibility(View.VISIBLE);
			tv_details2.setVisibility(View.VISIBLE);
			tv_details3.setVisibility(View.VISIBLE);

		} else if(rl_need_receipt.isSelected() && rl_need_carry.isSelected()){
			detailsViewGone();
			tv_shuoming.setText("搬运,回单详细说明");
			tv_details1.setVisibility(View.VISIBLE);
			tv_details3.setVisibility(View.VISIBLE);

		}else if(rl_need_carry.isSelected() && rl_rec_money.isSelected()){
			tv_shuoming.setText("搬运,汇款详细说明");
			detailsViewGone();
			tv_details1.setVisibility(View.VISIBLE);
			tv_details3.setVisibility(View.VISIBLE);
		}else if(rl_need_receipt.isSelected() && rl_rec_money.isSelected()){
			detailsViewGone();
			tv_shuoming.setText("回单,回款详细说明");
			tv_details3.setVisibility(View.VISIBLE);
		}else if(rl_need_receipt.isSelected()){
			detailsViewGone();
			tv_shuoming.setText("回单详细说明");
			tv_details3.setVisibility(View.VISIBLE);

		}else if(rl_need_carry.isSelected()){
			detailsViewGone();
			tv_shuoming.setText("搬运详细说明");
			tv_details1.setVisibility(View.VISIBLE);
		}else if(rl_rec_money.isSelected()){
			detailsViewGone();
			tv_shuoming.setText("回款详细说明");
			tv_details3.setVisibility(View.VISIBLE);

		}
	}

	/**
	 * 地址布局初始,有2层(目的地 和 送货地 ) <br>
	 */
	private void initTwoAddrData() {
		// Appends rather than replaces, so callers that reuse the list must clear it first, as
		// getAddrData does.
		AddrModel model = new AddrModel();
		model.setAddr("");
		list.add(model);
		AddrModel model1 = new AddrModel();
		model1.setAddr("");
		list.add(model1);
		adapter.updateListView(list);
	}

	/**
	 * 判断启动类型 从首页,explain初始2层;从重新下单,获取已有list再更新
	 */
	private void initAddrData() {
		if (getIntent().getFlags() == TYPE_REORDER) {
			// On a reorder the list object itself is replaced; a null or empty extra falls back to
			// a fresh list with two empty entries.
			list = (List<AddrModel>) getIntent().getSerializableExtra("addrs");
			if (list != null && list.size() > 0) {
				adapter.updateListView(list);
				searchRoute();
			} else {
				list = new ArrayList<>();
				initTwoAddrData();
			}
		} else {
			initTwoAddrData();
		}

	}

	private void showTimePopupWindow() {
		// The popup covers the screen and is anchored to the bottom centre of ll_parent.
		DatePopup popupWindow = new DatePopup(cnt, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow.showAtLocation((LinearLayout) findViewById(R.id.ll_parent),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		popupWindow.setOnClickOk(new DatePopup.OnClickOk() {

			@Override
			public void onClickOk(String strDate, String hour, String minute, int count) {
				// The immediate-pickup label clears any booked time and resets datetype to 1.
				if ("立即用车".equals(hour)) {
					tv_time.setText("现在");
					dataTime = "";
					datetype = 1;
				} else {
					// The last character of hour and minute is dropped, so a three-character hour
					// and minute such as "14" and "30" plus one trailing character each give
					// "14:30".
					tv_time.setText(strDate + " " + hour.substring(0, hour.length() - 1) + ":"
							+ minute.substring(0, minute.length() - 1));
					dataTime = getDateFormat(count) + " " + hour.substring(0, hour.length() - 1) + ":"
							+ minute.substring(0, minute.length() - 1);
					// Any date label other than the "tomorrow" one counts as a later day.
					if ("明天".equals(strDate)) {
						datetype = 2;
					} else {
						datetype = 3;
					}
				}
				Logger.print("lll","dataTime="+dataTime);

			}

		});

	}

	/**
	 * Returns today's date shifted by count days, formatted as yyyy-MM-dd; count 0 gives today and
	 * 1 tomorrow.
	 */
	private String getDateFormat(int count) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");//设置日期格式
		Calendar c = Calendar.getInstance();
		int day = c.get(Calendar.DAY_OF_MONTH);
		day = day + count;
		// Calendar is lenient by default, so a day past the month end rolls over: January 31 plus
		// 1 becomes February 1.
		c.set(Calendar.DAY_OF_MONTH, day);
		return sdf.format(c.getTime());
	}

	@SuppressLint("SetTextI18n")
	private void needDetails() {
		// Toggles the explanation panel and swaps the label text and arrow icon together.
		if (ll_details_info.getVisibility() == View.VISIBLE) {
			ll_details_info.setVisibility(View.GONE);
			tv_shou.setText("展开");
			iv_shou.setBackgroundResource(R.mipmap.zhan);
		} else {
			ll_details_info.setVisibility(View.VISIBLE);
			tv_shou.setText("收起");
			iv_shou.setBackgroundResource(R.mipmap.shou);
		}
	}

	private void deleteAddr(final int position) {
		// The start entry cannot be deleted and at least two entries must remain: with three
		// entries, deleting index 2 leaves two; with two, nothing happens.
		if (position != 0 && list.size() > 2) {
			AffirmDialog dialog = new AffirmDialog(cnt, "确定删除该目的地吗？", "取消", "确定", R.style.MyDialog) {

				@Override
				protected void onYesClick() {
					// Re-pricing after removal keeps the estimate in step with the shorter route.
					list.remove(position);
					adapter.updateListView(list);
					searchRoute();

				}

			};
			dialog.show();

		}

	}

	private void getAddrData(final String tRouteId) {
		// An empty id and the value "-99" both reset the form instead of loading a route.
		if (!TextUtils.isEmpty(tRouteId) && !"-99".equals(tRouteId)) {
			new GetAddrInfo(AppContext.myPreferences.getUid(), tRouteId, new AsyCallBack<GetAddrInfo.Info>() {
				@Override
				public void onSuccess(String toast, int type, GetAddrInfo.Info info) throws Exception {
					// An empty or null result leaves the current addresses and routeId unchanged.
					if (info.dataList != null&&info.dataList.size()>0) {
						list.clear();
						list.addAll(info.dataList);
						adapter.updateListView(list);
						routeId = tRouteId;
						searchRoute();
					}

				}

			}).execute(cnt);
		} else {
			// Clears the addresses, the route id, the price and the coupon so that a later submit
			// cannot carry values priced for the old route.
			list.clear();
			routeId = "";
			initTwoAddrData();
			setMoneyView("约￥");
			tv_coupon.setText(getResources().getString(R.string.fee_instructions));
			couponid = "";
			money = "";
			couponMoney = "";
		}

	}

	/**
	 * 回款填值
	 */
	private void showInputDialog() {
		InPutDialog dialog = new InPutDialog(cnt);
		dialog.setTitle("司机需带回");
		dialog.setInputKey("金额");
		dialog.setHint("最高10000元");
		// Input is capped at 10000 and at most 5 characters.
		dialog.setMaxValue(10000);
		dialog.setMaxLength(5);
		// Pre-fills the last accepted amount, so reopening the dialog edits it.
		dialog.setText(tmoney);
		dialog.setNo("取消");
		dialog.setYes("确认");
		dialog.setDialogOnClickListener(new InPutDialog.DialogOnClickListener() {
			@Override
			public void onYes(String input) {
				// The dialog stays open on empty input, on exactly "0" and on input that
				// PublicMethod.isDecimal rejects; each case shows its own toast.
				if (TextUtils.isEmpty(input)) {
					GetToast.useString(cnt,"请输入金额");
				} else {
					if ("0".equals(input)) {
						GetToast.useString(cnt,"金额不能为0");
					} else if (!PublicMethod.isDecimal(input)) {
						GetToast.useString(cnt,"数字格式错误");
					} else {
						// Only here does the returned-money option become selected, together with
						// its amount and flag.
						rl_rec_money.setSelected(true);
						tv_rec_money.setSelected(true);
						tmoney = input;
						dialog.cancel();
						detailsView();
						isbackmoney = 1;
						stateSelect();
					}
				}
			}
		});
		dialog.show();
	}

	/**
	 * 拿公里数请求订单费用
	 */
	private void getPointMoney(float distance) {
		// The price request sends the user id, the city id, the distance as text and the "cid"
		// extra passed to this activity.
		new GetPointMoney(AppContext.myPreferences.getUid(),
				AppContext.myPreferences.getCityId(),
				String.valueOf(distance),
				getIntent().getStringExtra("cid"), new AsyCallBack<GetPointMoney.Info>() {
			@Override
			public void onSuccess(String toast, int type, GetPointMoney.Info info) throws Exception {
				// The only place that re-enables the submit view after searchRoute blocked it.
				tv_public.setClickable(true);
				setMoneyView("约￥"+info.account);
				money = info.account;
				couponid = info.couponid;
				couponMoney = info.couponmoney;
				// A coupon amount of exactly "0" is shown as no coupon available.
				if("0".equals(info.couponmoney)){
					tv_coupon.setText("暂无优惠券可用");
				} else {
					String name = "优惠券已减免"+info.couponmoney+"元";
					SpannableStringBuilder builder = new SpannableStringBuilder(name);
					//ForegroundColorSpan 为文字前景色，BackgroundColorSpan为文字背景色
					ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.parseColor("#e78737"));
					// The span runs from index 6, just after the six-character prefix, to one
					// before the end, so only the amount is coloured. With couponmoney "5" the
					// text has length 8 and the span covers index 6 to 7, the "5".
					builder.setSpan(redSpan, 6, name.length()-1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					tv_coupon.setText(builder);
				}
			}

			@Override
			public void onEnd(String toast, int type) throws Exception {
				// Still blocked: the request failed, so there is no price.
				if (!tv_public.isClickable()) {
					setMoneyView("约￥");
					GetToast.useString(cnt, "价格预估失败");
				}
			}
		}).execute(cnt,false);

	}

	private void detailsView(){

		// The container is visible while at least one of the three options is selected.
		if(rl_need_receipt.isSelected() || rl_need_carry.isSelected() || rl_rec_money.isSelected()){
			ll_details.setVisibility(View.VISIBLE);
		}else{
			ll_details.setVisibility(View.GONE);
		}
	}

	/**
	 * 需求详细介绍
	 */
	private void getNeedDetails() {
		// Fills the three explanation texts, each with a fixed heading; their visibility is left
		// to stateSelect.
		new GetNeedDetails(new AsyCallBack<GetNeedDetails.Info>() {
			@Override
			public void onSuccess(String toast, int type, GetNeedDetails.Info info) throws Exception {
				tv_details1.setText("司机独立搬运：\n"+info.web_myselftmove);
				tv_details2.setText("司机协助搬运：\n"+info.web_drivermove);
				tv_details3.setText("回单、回款：\n"+info.web_backinfo);

			}
		}).execute(cnt);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The static hooks hold this activity through their anonymous classes, so clearing them
		// stops later calls from touching a destroyed screen.
		onMessageToDiver = null;
		onAddrChange = null;
		onAddrListChoosed = null;
		onPointMoney = null;
	}

	public interface OnMessageToDiver {
		void onMessage(String message);
	}

	/**
	 * Receives the address chosen in the search screen; it is applied to the entry at tposition.
	 */
	public interface OnAddrChange {
		void onAddr(AddrModel model);
	}

	public interface OnAddrListChoosed {
		void onChoosed(String tRouteId);
	}

	/**
	 * Signals that the current addresses should be priced again.
	 */
	public interface OnPointMoney {
		void onPoint();
	}
}
