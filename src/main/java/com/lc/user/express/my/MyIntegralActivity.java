/*
 * Shows the user's points total and a list of items that can be exchanged for coupons, loaded for
 * the stored uid. Tapping an item asks for confirmation, then sends an exchange request with that
 * item's id. When the server returns "1", the screen reloads and, if MyFragment has registered its
 * hook, refreshes that header too. The list field is shared with the adapter and refilled in place
 * on each load.
 */
package com.lc.user.express.my;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lc.user.express.BaseSecondActivity;
import com.lc.user.express.R;
import com.lc.user.express.adapter.IntegraAdapter;
import com.lc.user.express.app.AppContext;
import com.lc.user.express.httpserver.GetExchangecoupon;
import com.lc.user.express.httpserver.GetMyIntegral;
import com.lc.user.express.model.MyIntegralModel;
import com.lc.user.express.utils.GetToast;
import com.lc.user.express.view.MyListView;
import com.lc.user.express.view.dialog.AffirmDialog;
import com.fenrilio.helper.http.AsyCallBack;

import java.util.ArrayList;
import java.util.List;

public class MyIntegralActivity extends BaseSecondActivity {

    private TextView number;  //用户积分
    private MyListView list_integral;
    private IntegraAdapter integraAdapter;
    /**
     * Backing list handed to IntegraAdapter. It is cleared and refilled rather than replaced, so
     * the adapter and the tap handler read the same items.
     */
    private List<MyIntegralModel> list = new ArrayList<>();
    TextView text_integral;  //积分说明

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integral);
        setTitle("我的积分");
        initView();
        getData();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        number = (TextView) findViewById(R.id.number);
        list_integral = (MyListView) findViewById(R.id.list_integral);
        integraAdapter = new IntegraAdapter(cnt, list);
        text_integral = (TextView) findViewById(R.id.text_integral);
        list_integral.setAdapter(integraAdapter);
        list_integral.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                new AffirmDialog(cnt, "确定兑换该优惠券吗？", "取消", "确定", R.style.MyDialog) {
                    @Override
                    protected void onYesClick() {
                        // position indexes list directly, which matches the adapter rows because
                        // both use the same list object.
                        new GetExchangecoupon(AppContext.myPreferences.getUid(), list.get(position).getId(),
                                new AsyCallBack<Object>() {
                                    @Override
                                    public void onEnd(String toast, int type) throws Exception {
                                        super.onEnd(toast, type);
                                        // Shows any non-empty server message when the request
                                        // ends.
                                        if (!TextUtils.isEmpty(toast)) {
                                            GetToast.useString(cnt, toast);
                                        }
                                    }

                                    @Override
                                    public void onSuccess(String toast, int type, Object o) throws Exception {
                                        super.onSuccess(toast, type, o);
                                        // Only a result equal to "1" counts as a completed
                                        // exchange; any other value leaves the screen as it is.
                                        if ("1".equals(o)){
                                            // The account tab shows the points balance, so it is
                                            // refreshed if its hook is set.
                                            if (MyFragment.onReFresh != null) {
                                                MyFragment.onReFresh.onRefresh();
                                            }
                                            getData();
                                        }

                                    }
                                }).execute(cnt);
                    }
                }.show();
            }
        });
    }

    /**
     * 获得积分
     */
    private void getData() {
        // Loads the points total, the exchangeable items and the earning rule. For example, number
        // 350 shows "350分", and money 10 with integral 1 gives the line "消费10元得1积分".
        new GetMyIntegral(AppContext.myPreferences.getUid(), new AsyCallBack<GetMyIntegral.Info>() {
            @Override
            public void onSuccess(String toast, int type, GetMyIntegral.Info info) throws Exception {
                super.onSuccess(toast, type, info);
                number.setText(info.number + "分");
                // Clearing before addAll stops a reload after an exchange from duplicating rows.
                list.clear();
                list.addAll(info.datalist);
                integraAdapter.updateListView(list);
                text_integral.setText("积分是用户在168速运消费获得的奖励\n消费"
                        + info.money + "元得" + info.integral + "积分（不包括优惠券消费）\n  可在168速运积分平台兑换优惠券");
            }
        }).execute(cnt);
    }
}
