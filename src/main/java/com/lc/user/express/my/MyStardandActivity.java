/*
 * Shows the fee standard for one city in three lists: amount notes, freight introduction and
 * operating notes. A custom header holds the city selector and back button. The first load uses
 * the stored city id, and the selector row opens SelectCityActivity. When the static onCityChanged
 * hook is called, it saves the name and id and reloads. onRefreshData reloads for the stored id,
 * and both hooks are cleared in onDestroy.
 */
package com.lc.user.express.my;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lc.user.express.BaseSecondActivity;
import com.lc.user.express.R;
import com.lc.user.express.adapter.StardAdapter;
import com.lc.user.express.adapter.StardandAdapter;
import com.lc.user.express.adapter.StaredTextAdapter;
import com.lc.user.express.app.AppContext;
import com.lc.user.express.httpserver.GetStardand;
import com.lc.user.express.model.MyStardModel;
import com.lc.user.express.model.MyStardandModel;
import com.lc.user.express.model.MyStardtextModel;
import com.lc.user.express.ordering.OnCityChangedListener;
import com.lc.user.express.ordering.SelectCityActivity;
import com.lc.user.express.view.MyListView;
import com.fenrilio.helper.http.AsyCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的-收费标准
 */
public class MyStardandActivity extends BaseSecondActivity {
    private TextView text_city, text_title;
    public LinearLayout lay_city; //选择城市
    private LinearLayout lay_back; //返回
    private MyListView list_stardand, list1_stardand, list2_stardand;  //金额说明，运费介绍、操作简介
    private StardandAdapter stardandAdapter;
    private StaredTextAdapter stared_textAdapter;
    private StardAdapter stardAdapter;
    private List<MyStardandModel> list = new ArrayList<>();
    private List<MyStardModel> addlist = new ArrayList<>();
    private List<MyStardtextModel> infolist = new ArrayList<>();
    /**
     * Static so another screen can report a chosen city; it is null before initview and after
     * onDestroy.
     */
    public static OnCityChangedListener onCityChanged = null;
    /**
     * Static reload hook. Its id argument is ignored in favor of the stored city id.
     */
    public static RefreshData onRefreshData = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stardand);
        // Hides the base header because this layout has its own title, back button and city
        // selector.
        setHeadLayoutVisibility(View.GONE);
        initview();
    }

    /**
     * 初始化控件
     */
    public void initview() {
        //选择城市
        text_city = (TextView) findViewById(R.id.text_city);
        onCityChanged = new OnCityChangedListener() {
            @Override
            public void onCityChanged(String cityName, String id) {
                // An empty name shows a "locating" placeholder instead of a blank.
                text_city.setText(TextUtils.isEmpty(cityName) ? "定位中..." : cityName);
                AppContext.myPreferences.setCity(cityName); //记录最后点击的城市名称
                AppContext.myPreferences.setCityId(id);//记录最后点击的城市id
                // Stores false in the show-city-dialog preference once a city has been reported
                // here.
                AppContext.myPreferences.setIsShowCityDialog(false);
                // Reloads at once with the new id rather than waiting for onRefreshData.
                getData(id);
            }
        };
        onRefreshData = new RefreshData() {
            @Override
            public void onRefresh(String id) {
                getData(AppContext.myPreferences.getCityId());
            }
        };
        text_city.setText(TextUtils.isEmpty(AppContext.myPreferences.getCity()) ?
                "定位中..." : AppContext.myPreferences.getCity());
        lay_city = (LinearLayout) findViewById(R.id.lay_city);
        lay_city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show(SelectCityActivity.class);
            }
        });
        text_title = (TextView) findViewById(R.id.text_title);
        text_title.setText("收费标准");
        lay_back = (LinearLayout) findViewById(R.id.lay_back);
        lay_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        list_stardand = (MyListView) findViewById(R.id.list_stardand);
        list1_stardand = (MyListView) findViewById(R.id.textlist);
        list2_stardand = (MyListView) findViewById(R.id.list2_stardand);
        // Each adapter wraps its own list, which getData refills in place.
        stardandAdapter = new StardandAdapter(cnt, list);
        stardAdapter = new StardAdapter(cnt, addlist);
        stared_textAdapter = new StaredTextAdapter(cnt, infolist);
        list_stardand.setAdapter(stardandAdapter);
        list1_stardand.setAdapter(stared_textAdapter);
        list2_stardand.setAdapter(stardAdapter);
        // The first load uses the last stored city id.
        getData(AppContext.myPreferences.getCityId());
        Log.i("getcityid",AppContext.myPreferences.getCityId());
    }

    /**
     * 获取收费标准数据
     * @param cityid
     */
    private void getData(String cityid) {
        // Requests all three sections for the given city id and replaces the contents of all three
        // lists. Clearing first means a reload after a city change keeps no rows from the previous
        // city.
        new GetStardand(cityid, new AsyCallBack<GetStardand.Info>() {
            @Override
            public void onSuccess(String toast, int type, GetStardand.Info info) throws Exception {
               super.onSuccess(toast, type, info);
                list.clear();
                addlist.clear();
                infolist.clear();
                list.addAll(info.list); //金额说明
                stardandAdapter.updateListView(list);
                addlist.addAll(info.addlist);  //运费介绍
                stardAdapter.updateListView(addlist);
                infolist.addAll(info.infolist); //操作简介
                stared_textAdapter.updateListView(infolist);
            }
        }).execute(cnt);
    }

    /**
     * 界面销毁时调用
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (onCityChanged != null) {
            onCityChanged = null;
        }
        // Clearing the static hooks stops other screens from reloading a destroyed activity.
        onRefreshData = null;
    }
    public interface RefreshData {
        void onRefresh(String id);
    }
}
