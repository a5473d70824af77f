/*
 * Builds the ordering tab: the current city, the number of nearby trucks, and a list of vehicle
 * types from GetIndex for a city id. The list loads on creation when a city id is stored. It
 * reloads when connectivity comes back, through a receiver registered in getContentView and
 * unregistered in onDestroy. It also reloads when another screen calls the static onRefreshData
 * hook, or calls onCityChanged, which first saves the new city to preferences. Tapping a row opens
 * OrderInfoCompleteActivity with that row's id and car name.
 */
package com.lc.user.express.ordering;

import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lc.user.express.BaseFragment;
import com.lc.user.express.R;
import com.lc.user.express.adapter.HomeAdapter;
import com.lc.user.express.app.AppContext;
import com.lc.user.express.httpserver.GetIndex;
import com.lc.user.express.model.HomeModel;
import com.lc.user.express.utils.NetworkFlux;
import com.fenrilio.helper.http.AsyCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * 下单
 */
public class OrderingFragment extends BaseFragment {

	private TextView tv_city;
	private TextView tv_car_count;
	private ImageView iv_top;
	private ListView lv;
	/**
	 * The adapter shares this list; getData clears it and refills it in place before telling the
	 * adapter to update.
	 */
	private List<HomeModel> list=new ArrayList<>();
	private HomeAdapter homeAdapter;
	/**
	 * Static hooks that other screens call. initView sets both, and onDestroy resets both.
	 */
	public static OnCityChangedListener onCityChanged = null;
	public static RefreshData onRefreshData = null;


	private NetworkFlux networkFlux = new NetworkFlux() {
		@Override
		protected void onConnectChange(boolean isConnect) {
			// Each change to connected state refetches with the stored city id, so data lost while
			// offline is loaded again.
			if (isConnect)
				getData(AppContext.myPreferences.getCityId());
		}
	};


	@Override
	public View getContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_ordering, container, false);
		setTitle("下单");
		setHeadLayoutVisibility(View.GONE);
		initView(v);
		// With no stored city id the first fetch is skipped; it happens later through
		// onCityChanged or a connectivity change.
		if (!TextUtils.isEmpty(AppContext.myPreferences.getCityId()))
			getData(AppContext.myPreferences.getCityId());


		getActivity().registerReceiver(networkFlux, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		return v;
	}

	private void initView(View v) {

		onRefreshData = new RefreshData() {
			@Override
			public void onRefresh(String id) {
				// The id argument is not used; the reload always takes the city id stored in
				// preferences.
				getData(AppContext.myPreferences.getCityId());
			}
		};
		LinearLayout ll_city = (LinearLayout) v.findViewById(R.id.ll_city);
		ll_city.setOnClickListener(this);
		tv_city = (TextView) v.findViewById(R.id.tv_city);
		tv_car_count = (TextView) v.findViewById(R.id.tv_car_count);
		iv_top=(ImageView)v.findViewById(R.id.iv_top);
		iv_top.setOnClickListener(this);
		lv=(ListView)v.findViewById(R.id.lv);
		tv_car_count.setOnClickListener(this);
		homeAdapter=new HomeAdapter(getActivity(),list);
		lv.setAdapter(homeAdapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
				Bundle bundle=new Bundle();
				bundle.putString("cid",list.get(position).getId());
				bundle.putString("car_name",list.get(position).getCarName());
				show(OrderInfoCompleteActivity.class,bundle);
			}
		});

		onCityChanged = new OnCityChangedListener() {
			@Override
			public void onCityChanged(String cityName, String cityId) {
				// An empty city name shows the placeholder text, but the empty name and id are
				// still saved and fetched below.
				tv_city.setText(TextUtils.isEmpty(cityName) ? "定位中..." : cityName);
				AppContext.myPreferences.setCity(cityName);
				AppContext.myPreferences.setCityId(cityId);
				AppContext.myPreferences.setIsShowCityDialog(false);
				getData(cityId);
			}
		};

		tv_city.setText(TextUtils.isEmpty(AppContext.myPreferences.getCity()) ? "定位中..." : AppContext.myPreferences.getCity());

	}
	private void getData(String id){

		new GetIndex(id,new AsyCallBack<GetIndex.Info>(){
			@Override
			public void onSuccess(String toast, int type, GetIndex.Info info) throws Exception {
				// Only success is handled here, so on failure the count label and the list keep
				// their previous contents.
				tv_car_count.setText("您的附近有超过"+info.number+"辆货车可提供服务");
				list.clear();
				list.addAll(info.dataList);
				homeAdapter.updateListView(list);
			}
		}).execute(activity);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.ll_city:
				show(SelectCityActivity.class);
				break;
			case R.id.iv_top:
				show(FurnitureActivity.class);
				break;
			case R.id.tv_car_count:
				show(NearbyCarsActivity.class);
				break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		onCityChanged = null;
		onRefreshData = null;
		// Undoes the registration in getContentView; the static hooks are cleared first so that
		// other screens stop calling into this destroyed fragment.
		getActivity().unregisterReceiver(networkFlux);
	}

	/**
	 * 刷新数据监听
	 */
	public interface RefreshData {
		public void onRefresh(String cityId);
	}
}
