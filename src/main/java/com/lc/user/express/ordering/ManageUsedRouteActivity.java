/*
 * Lists the user's saved routes and lets them add one or edit one. A single GetMyAddr request
 * object fetches the routes into a list shared with the adapter. The add row and item taps open
 * AddUsedRouteActivity in add or edit mode. A static refresh callback set up in initView reruns
 * the same request until onDestroy clears it.
 */
package com.lc.user.express.ordering;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.lc.user.express.BaseSecondActivity;
import com.lc.user.express.R;
import com.lc.user.express.adapter.ManageUsedRouteAdapter;
import com.lc.user.express.app.AppContext;
import com.lc.user.express.httpserver.GetMyAddr;
import com.lc.user.express.model.UsedRouteModel;
import com.fenrilio.helper.http.AsyCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理常用路线
 */

public class ManageUsedRouteActivity extends BaseSecondActivity {
    private RelativeLayout rl_add;
    private LinearLayout ll_empty;
    private ListView lv;
    private ManageUsedRouteAdapter adapter = null;

    private List<UsedRouteModel> list = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_used_route);
        setTitle("管理常用路线");

        initView();
        getRoute();
    }

    private void initView() {
        rl_add = (RelativeLayout) findViewById(R.id.rl_add);
        rl_add.setOnClickListener(this);
        ll_empty = (LinearLayout) findViewById(R.id.ll_empty);
        lv = (ListView) findViewById(R.id.lv);
        adapter = new ManageUsedRouteAdapter(cnt, list);
        lv.setAdapter(adapter);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                bundle.putString("routename", list.get(position).getName());
                bundle.putString("routeId", list.get(position).getRouteId());
                show(AddUsedRouteActivity.class, AddUsedRouteActivity.TYPE_EDIT, bundle);
            }
        });

        // Published through the public static field so code outside this activity can trigger a
        // reload without holding the instance; it just reruns getRoute.
        onRefreshView = new OnRefreshView() {
            @Override
            public void onRefresh() {
                getRoute();
            }
        };
    }

    /**
     * Built once when the activity instance is created, so the uid is read at that moment, and
     * every getRoute call reuses this object.
     */
    private GetMyAddr getMyAddr = new GetMyAddr(AppContext.myPreferences.getUid(), new AsyCallBack<GetMyAddr.Info>() {
        @Override
        public void onSuccess(String toast, int type, GetMyAddr.Info info) throws Exception {
            // Clearing first keeps repeated refreshes from duplicating routes.
            list.clear();
            list.addAll(info.dataList);
        }

        @Override
        public void onEnd(String toast, int type) throws Exception {
            super.onEnd(toast, type);
            // Runs after success or failure, so the empty view is attached even when the request
            // fails; the ListView decides from the adapter's count whether it is shown.
            ll_empty.setVisibility(View.VISIBLE);
            lv.setEmptyView(ll_empty);
            adapter.updateListView(list);
        }
    });

    private void getRoute() {
        getMyAddr.execute(cnt);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_add://添加路线
                show(AddUsedRouteActivity.class, AddUsedRouteActivity.TYPE_ADD);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping the static reference stops later callers from reloading a destroyed screen.
        onRefreshView = null;
    }

    /**刷新回调*/
    public static OnRefreshView onRefreshView = null;

    /**
     * Single-method callback for asking this screen to reload its routes.
     */
    public interface OnRefreshView {
        void onRefresh();
    }
}
