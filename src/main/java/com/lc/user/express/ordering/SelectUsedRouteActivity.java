/*
 * Lists the user's saved routes from the server and passes the tapped route's id, or "-99" from
 * the footer, to OrderInfoCompleteActivity's static listener before closing. A single GetMyAddr
 * request, built when the activity is created, is run by getRoute at start and again whenever
 * another screen calls the static onRefreshView hook, which is cleared in onDestroy. Each reply
 * replaces the list, shows a manage button only when routes exist, and marks the route whose id
 * matches the "routeid" extra.
 */
package com.lc.user.express.ordering;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lc.user.express.BaseSecondActivity;
import com.lc.user.express.R;
import com.lc.user.express.adapter.UsedRouteAdapter;
import com.lc.user.express.app.AppContext;
import com.lc.user.express.httpserver.GetMyAddr;
import com.lc.user.express.model.UsedRouteModel;
import com.fenrilio.helper.http.AsyCallBack;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SelectUsedRouteActivity extends BaseSecondActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_used_route);
        setTitle("选择常用路线");
        initView();
        getRoute();
    }

    private RelativeLayout rl_add;
    private ListView lv;
    private LinearLayout ll_empty;
    private TextView tv_footer;
    private UsedRouteAdapter addrAdapter = null;
    private List<UsedRouteModel> list = new ArrayList<>();

    /**
     * The field initializer runs before onCreate, but the callbacks touch views only after
     * initView has set them, because getRoute is first called after it.
     */
    private GetMyAddr getMyAddr = new GetMyAddr(AppContext.myPreferences.getUid(), new AsyCallBack<GetMyAddr.Info>() {
        @Override
        public void onSuccess(String toast, int type, GetMyAddr.Info info) throws Exception {
            tv_footer.setText("不使用常用路线");
            list.clear();
            list.addAll(info.dataList);
            if (list.size() > 0) {
                setRightButtonVisibility(View.VISIBLE);
                setRightButtonText("管理", 100);
            } else {
                setRightButtonVisibility(View.GONE);
            }
            markSelected();
        }

        @Override
        public void onEnd(String toast, int type) throws Exception {
            super.onEnd(toast, type);
            // The empty view is attached here, after the first load, so the list shows it only
            // when the reply left no routes.
            ll_empty.setVisibility(View.VISIBLE);
            lv.setEmptyView(ll_empty);
            addrAdapter.updateListView(list);
        }
    });

    private void initView() {
        rl_add = (RelativeLayout) findViewById(R.id.rl_add);
        rl_add.setOnClickListener(this);

        ll_empty = (LinearLayout) findViewById(R.id.ll_empty);

        lv = (ListView) findViewById(R.id.lv);
        View v = LayoutInflater.from(cnt).inflate(R.layout.footer_select_used_addr_list, null);
        AppContext.ScaleScreenHelper.loadView((ViewGroup) v);
        tv_footer = (TextView) v.findViewById(R.id.tv_dic);
        // The footer is added after the rows, so item positions still match list indexes.
        lv.addFooterView(v);
        tv_footer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (OrderInfoCompleteActivity.onAddrListChoosed != null) {
                    // The footer passes a fixed "-99" in place of a route id.
                    OrderInfoCompleteActivity.onAddrListChoosed.onChoosed("-99");
                }
                finish();
            }
        });
        addrAdapter = new UsedRouteAdapter(cnt, list);
        lv.setAdapter(addrAdapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (OrderInfoCompleteActivity.onAddrListChoosed != null) {
                    OrderInfoCompleteActivity.onAddrListChoosed.onChoosed(list.get(position).getRouteId());
                }
                finish();
            }
        });

        // Exposed statically so that another screen can re-run getRoute while this one is open.
        onRefreshView = new OnRefreshView() {
            @Override
            public void onRefresh() {
                getRoute();
            }
        };
    }

    private void getRoute() {
        getMyAddr.execute(cnt);
    }

    /**
     * 选中
     */
    private void markSelected() {
        for (UsedRouteModel model : list) {
            // Stops at the first route whose id matches the extra, so at most one route is marked
            // per reply.
            if (getIntent().getStringExtra("routeid").equals(model.getRouteId())) {
                model.setIsSelect(true);
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_add:
                show(AddUsedRouteActivity.class, AddUsedRouteActivity.TYPE_ADD);
                break;
            case R.id.head_right:
                //管理
                Bundle bundle = new Bundle();
                // list is an ArrayList, which is Serializable, so this cast holds.
                bundle.putSerializable("routelist", (Serializable) list);
                show(ManageUsedRouteActivity.class, bundle);
                break;
        }
    }

    public interface OnRefreshView {
        void onRefresh();
    }

    public static OnRefreshView onRefreshView = null;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        onRefreshView = null;
    }
}
