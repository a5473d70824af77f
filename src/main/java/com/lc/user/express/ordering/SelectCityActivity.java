/*
 * Lets the user pick a city, either from a server-loaded list or from the located city shown in a
 * list header, and reports the choice through static listeners held by MyStardandActivity and
 * OrderingFragment. onCreate builds the views before getData, because the list callback appends to
 * the list the adapter already wraps. The header text starts as the saved location or a
 * placeholder, and is updated later through the static onCityLocation hook, which is cleared in
 * onDestroy.
 */
package com.lc.user.express.ordering;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lc.user.express.BaseSecondActivity;
import com.lc.user.express.R;
import com.lc.user.express.adapter.CityAdapter;
import com.lc.user.express.app.AppContext;
import com.lc.user.express.httpserver.GetCityId;
import com.lc.user.express.httpserver.GetCityList;
import com.lc.user.express.model.CityModel;
import com.lc.user.express.my.MyStardandActivity;
import com.fenrilio.helper.http.AsyCallBack;

import java.util.ArrayList;
import java.util.List;

public class SelectCityActivity extends BaseSecondActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_city);
        setTitle("选择城市");
        setLeftButtonBgResId2(R.mipmap.cha, 60, 60);
        initView();
        getData();
    }

    private ListView lv;
    private CityAdapter adapter;
    private List<CityModel> list = new ArrayList<>();

    private TextView tv_location_city;

    private void initView() {
        lv = (ListView) findViewById(R.id.lv);

        // The header is inflated without a parent and scaled before it is added, so it takes list
        // position 0 and shifts every city row down by one.
        View v = LayoutInflater.from(cnt).inflate(R.layout.header_select_city_list, null);
        AppContext.ScaleScreenHelper.loadView((ViewGroup) v);
        tv_location_city = (TextView) v.findViewById(R.id.tv_city);
        tv_location_city.setText(TextUtils.isEmpty(AppContext.myPreferences.getCityLocation()) ? "定位中..." : AppContext.myPreferences.getCityLocation());
        lv.addHeaderView(v);

        adapter = new CityAdapter(cnt, list);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 头部视图占据位置0
                if (position < 1 || position > list.size()) {
                    return;
                }
                onNotifyCityChanged(list.get(position - 1).getCity(), list.get(position - 1).getId());
            }
        });
        tv_location_city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the placeholder text is still shown there is no located city to look up,
                // so taps do nothing.
                if (!"定位中...".equals(tv_location_city.getText().toString())) {
                    getCityId(tv_location_city.getText().toString());
                }
            }
        });

        // Assigned here so location code elsewhere can push the found city name into this header
        // while the screen is open.
        onCityLocation = new OnCityLocation() {
            @Override
            public void onCity(String location) {
                tv_location_city.setText(location);
            }
        };
    }

    /**
     * Both listeners are told, as both pages share the saved city. If neither is set, the activity
     * stays open.
     */
    private void onNotifyCityChanged(String city, String cityId) {
        if (MyStardandActivity.onCityChanged != null) {
            MyStardandActivity.onCityChanged.onCityChanged(city, cityId);
            finish();
        }
        if (OrderingFragment.onCityChanged != null) {
            OrderingFragment.onCityChanged.onCityChanged(city, cityId);
            finish();
        }
    }

    private void getData() {
        new GetCityList(new AsyCallBack<GetCityList.Info>() {
            @Override
            public void onSuccess(String toast, int type, GetCityList.Info info) throws Exception {
                // Appends to the same list the adapter was built with, then asks the adapter to
                // redraw.
                list.addAll(info.dataList);
                adapter.updateListView(list);
            }
        }).execute(cnt);
    }

    /**
     * 获取当前定位的cityid
     *
     * @param cityname
     */
    private void getCityId(String cityname) {
        new GetCityId(cityname, new AsyCallBack<GetCityId.Info>() {
            @Override
            public void onSuccess(String toast, int type, GetCityId.Info info) throws Exception {
                // The returned id is saved first, so the notification reads both the saved
                // location name and this new id from preferences.
                AppContext.myPreferences.setCityId(info.cityid);
                onNotifyCityChanged(AppContext.myPreferences.getCityLocation(), AppContext.myPreferences.getCityId());
            }

            @Override
            public void onEnd(String toast, int type) throws Exception {
            }
        }).execute(cnt);
    }


    //定位时刷新界面
    public static OnCityLocation onCityLocation = null;

    /**
     * Callback shape for pushing a located city name into this screen.
     */
    public interface OnCityLocation {
        void onCity(String location);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        onCityLocation = null;
    }
}
