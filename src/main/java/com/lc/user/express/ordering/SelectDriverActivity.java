/*
 * Shows the drivers offered for the order named by the "orderid" intent extra, and lets the user
 * mark one and assign it, cancel the order, or leave and have a driver assigned automatically. The
 * list is loaded in onCreate and loaded again whenever a REFRESH broadcast arrives, through a
 * receiver registered in onCreate and unregistered in onDestroy. Row taps only record tposition
 * and the select flags; the server calls come from the assign button, the cancel dialog or the
 * back dialog. Leaving by cancel or by auto-assignment opens MainActivity and sends its switch
 * broadcast.
 */
package com.lc.user.express.ordering;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lc.user.express.BaseSecondActivity;
import com.lc.user.express.MainActivity;
import com.lc.user.express.R;
import com.lc.user.express.adapter.DriverAdapter;
import com.lc.user.express.app.AppContext;
import com.lc.user.express.httpserver.GetAutoSelectDriver;
import com.lc.user.express.httpserver.GetChooseDiver;
import com.lc.user.express.httpserver.GetChooseDriverInfo;
import com.lc.user.express.httpserver.GetOrderCancel;
import com.lc.user.express.model.DriverModel;
import com.lc.user.express.ordermanagement.OrderManagementFragment;
import com.lc.user.express.utils.GetToast;
import com.lc.user.express.view.dialog.AffirmDialog;
import com.fenrilio.helper.http.AsyCallBack;

import java.util.ArrayList;
import java.util.List;

public class SelectDriverActivity extends BaseSecondActivity {

    //刷新数据
    public static final String REFRESH = "com.lc.user.express.select.diver.refresh";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_driver);
        setTitle("选择司机");
        // The right header button cancels the order, and its clicks reach onClick as head_right.
        setRightButtonText("取消订单", 150);
        initView();
        getData();
        registerReceiver();
    }

    private ListView lv;
    private DriverAdapter adapter;
    private List<DriverModel> list = new ArrayList<>();

    private void initView() {
        ((TextView) findViewById(R.id.tv_public)).setOnClickListener(this);

        lv = (ListView) findViewById(R.id.lv);
        adapter = new DriverAdapter(cnt, list);
        lv.setAdapter(adapter);
        // No header is added, so position is the list index directly.
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Exactly one row ends up selected: tapping row 2 of 4 sets the flag true on index
                // 2, false on 0, 1 and 3, and stores 2 in tposition.
                for (int i = 0; i < list.size(); i++) {
                    if (position == i) {
                        list.get(i).setIsSelect(true);
                        tposition = position;
                    } else {
                        list.get(i).setIsSelect(false);
                    }
                }
                adapter.updateListView(list);
            }
        });
    }

    /**
     * Starts at -1, so assigning before any tap asks for a driver.
     */
    private int tposition = -1;

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_public://点击指派
                // The size check also covers an empty list, so chooseDriver never indexes out of
                // range.
                if (tposition == -1 || tposition >= list.size()) {
                    GetToast.useString(cnt, "请选择司机");
                } else {
                    chooseDriver();
                }
                break;
            case R.id.head_right://点击取消订单
                // The cancel request is only sent after the user confirms in the dialog.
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
        // On success the user is taken back to MainActivity and the switch broadcast is sent
        // before this screen closes; any server message is toasted in onEnd.
        new GetOrderCancel(AppContext.myPreferences.getUid(), getIntent().getStringExtra("orderid"), new AsyCallBack<Object>() {
            @Override
            public void onSuccess(String toast, int type, Object info) throws Exception {
                super.onSuccess(toast, type, info);
                show(MainActivity.class);
                sendBroadcast(new Intent("com.lc.user.express.main.switch"));
                finish();
            }

            @Override
            public void onEnd(String toast, int type) throws Exception {
                super.onEnd(toast, type);
                if (!TextUtils.isEmpty(toast)) {
                    GetToast.useString(cnt, toast);
                }
            }
        }).execute(cnt);
    }

    private void getData() {
        new GetChooseDriverInfo(AppContext.myPreferences.getUid(), getIntent().getStringExtra("orderid"), new AsyCallBack<GetChooseDriverInfo.Info>() {
            @Override
            public void onSuccess(String toast, int type, GetChooseDriverInfo.Info info) throws Exception {
                super.onSuccess(toast, type, info);
                // The fetched drivers replace the current ones rather than being appended, so
                // repeated REFRESH broadcasts do not duplicate rows.
                list.clear();
                list.addAll(info.list);
            }

            @Override
            public void onEnd(String toast, int type) throws Exception {
                super.onEnd(toast, type);
                // The adapter is redrawn in onEnd rather than in onSuccess.
                adapter.updateListView(list);
            }
        }).execute(cnt, false);
    }

    private void chooseDriver() {
        // Sends the driver at tposition, which onClick has already checked lies inside the list.
        new GetChooseDiver(AppContext.myPreferences.getUid(), getIntent().getStringExtra("orderid"), list.get(tposition).getDriverId(), new AsyCallBack<Object>() {
            @Override
            public void onSuccess(String toast, int type, Object info) throws Exception {
                super.onSuccess(toast, type, info);
                // Only a result of "1" moves on to OrderReceivedActivity, carrying the start point
                // from this intent, the chosen driver's point and the order id; the order list
                // refresh below runs either way.
                if ("1".equals(info)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("spoint", getIntent().getStringExtra("spoint"));
                    bundle.putString("dpoint", list.get(tposition).getPoint());
                    bundle.putString("orderid", getIntent().getStringExtra("orderid"));
                    show(OrderReceivedActivity.class, bundle);
                    finish();
                }
                // The static hook is only set while OrderManagementFragment has registered it,
                // hence the null check.
                if (OrderManagementFragment.onRefreshOrderData != null) {
                    OrderManagementFragment.onRefreshOrderData.onRefresh();
                }
            }

            @Override
            public void onEnd(String toast, int type) throws Exception {
                super.onEnd(toast, type);
                if (!TextUtils.isEmpty(toast)) {
                    GetToast.useString(cnt, toast);
                }
            }
        }).execute(cnt);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so back never closes the page directly; it only
        // leaves through the dialog's auto-assignment path.
        new AffirmDialog(cnt, "离开该页面，系统将自动为您分配司机，是否离开？", "取消", "离开", R.style.MyDialog) {
            @Override
            protected void onYesClick() {
                autoSelectDriver();
            }
        }.show();
    }

    private void autoSelectDriver() {
        // The server picks the driver, and on success the page goes to the order screen the same
        // way as after a cancel.
        new GetAutoSelectDriver(AppContext.myPreferences.getUid(), getIntent().getStringExtra("orderid"), new AsyCallBack<Object>() {
            @Override
            public void onSuccess(String toast, int type, Object info) throws Exception {
                super.onSuccess(toast, type, info);
                showOrderFragment();
            }

            @Override
            public void onEnd(String toast, int type) throws Exception {
                super.onEnd(toast, type);
                if (!TextUtils.isEmpty(toast)) {
                    GetToast.useString(cnt, toast);
                }
            }
        }).execute(cnt);
    }

    /**
     * 跳转到订单界面
     */
    private void showOrderFragment() {
        show(MainActivity.class);
        sendBroadcast(new Intent("com.lc.user.express.main.switch"));
        finish();
    }

    private BroadcastReceiver mReceiver;

    private void registerReceiver() {
        // Reacts only to REFRESH; any other action is ignored.
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (action != null && action.equals(REFRESH)) {
                    getData();
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(REFRESH);
        registerReceiver(mReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here pairs with registerReceiver in onCreate, so the receiver does not
        // outlive the activity.
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }
    }
}
