/*
 * Shows one order, loaded by the "orderid" intent extra: driver, car, time, fee, address list and
 * extra needs, plus a status badge and one action button whose label and visibility depend on the
 * order's status code. getOrderInfo stores the code in checkInfo and the cid, then setInfoView
 * redraws. onClickPublic later branches on the stored code to reorder, cancel, confirm receipt,
 * pay or open CommentActivity. initView also publishes a static OnRefreshView so other screens can
 * make this one reload, and onDestroy clears it. After a successful server action the screen
 * refreshes the order list through its static hook and closes itself, or returns to MainActivity
 * when opened with TYPE_FROM_ORDER_RECEIVED as the intent flags.
 */
package com.lc.user.express.ordermanagement;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lc.user.express.BaseSecondActivity;
import com.lc.user.express.MainActivity;
import com.lc.user.express.R;
import com.lc.user.express.adapter.AddrAdapter;
import com.lc.user.express.app.AppContext;
import com.lc.user.express.app.AppManager;
import com.lc.user.express.httpserver.GetOrderCancel;
import com.lc.user.express.httpserver.GetOrderConfirm;
import com.lc.user.express.httpserver.GetOrderDelete;
import com.lc.user.express.httpserver.GetOrderInfo;
import com.lc.user.express.httpserver.GetOrderPay;
import com.lc.user.express.model.AddrModel;
import com.lc.user.express.ordering.OrderInfoCompleteActivity;
import com.lc.user.express.utils.GetToast;
import com.lc.user.express.utils.image.ImageManager;
import com.lc.user.express.view.MyListView;
import com.lc.user.express.view.RoundedImageView;
import com.lc.user.express.view.dialog.AffirmDialog;
import com.fenrilio.helper.http.AsyCallBack;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OrderDetailsActivity extends BaseSecondActivity {
    private TextView tv_public , tv_status , tv_need;
    private ListView lv;
    private AddrAdapter adapter;
    /**
     * This one instance is handed to the adapter and later put in the reorder bundle. Each load
     * refills it in place, so both always see the current addresses.
     */
    private List<AddrModel> list = new ArrayList<>();
    private RoundedImageView riv_head;
    private RelativeLayout rl_diver;
    private String orderid;
    /**
     * Stays -1 until the first load returns. onClickPublic has no case for -1, so a tap before
     * then does nothing.
     */
    private int checkInfo = -1;
    /**
     * Taken from the last load and passed on unchanged when reordering.
     */
    private String cid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_details);
        setTitle("订单详情");
        initView();
        getOrderInfo();
    }

    private void initView(){
        orderid = getIntent().getStringExtra("orderid");
        riv_head = (RoundedImageView) findViewById(R.id.riv_head);
        rl_diver = (RelativeLayout) findViewById(R.id.rl_diver);
        tv_need = (TextView) findViewById(R.id.tv_need);
        tv_status = (TextView) findViewById(R.id.tv_status);
        tv_public = (TextView) findViewById(R.id.tv_public);
        // Taps go to this activity's onClick below, which sends them to onClickPublic.
        tv_public.setOnClickListener(this);
        lv = (MyListView) findViewById(R.id.lv);
        adapter = new AddrAdapter(cnt , list , false);
        lv.setAdapter(adapter);
        // The hook is static, so the details screen created most recently is the one that others
        // refresh. It reloads from the server instead of patching views.
        onRefreshView = new OnRefreshView() {
            @Override
            public void onRefresh() {
                getOrderInfo();
            }
        };
    }

    /**
     * Compared with the whole value of getFlags(), not tested as a bit, so it matches only when
     * the launcher set exactly these flags.
     */
    public static final int TYPE_FROM_ORDER_RECEIVED = 136;
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_public:
                onClickPublic();
                break;
            // The header's right button. It asks for confirmation first and only then calls
            // deleteOrder.
            case R.id.head_right:
                AffirmDialog affirmDialog = new AffirmDialog(cnt , "您确定要取消该订单吗？" , "取消" , "确定" , R.style.MyDialog){
                    @Override
                    protected void onYesClick() {
                        deleteOrder();
                    }
                };
                affirmDialog.show();
                break;
        }
    }

    private void getOrderInfo(){
        // checkinfo and cid are stored before the redraw, so onClickPublic acts on the status of
        // the latest load.
        new GetOrderInfo(orderid, AppContext.myPreferences.getUid(), new AsyCallBack<GetOrderInfo.Info>() {
            @Override
            public void onSuccess(String toast, int type, GetOrderInfo.Info info) throws Exception {
                super.onSuccess(toast, type, info);
                checkInfo = info.checkinfo;
                cid = info.cid;
                setInfoView(info);
            }

            // No toast here, unlike the action calls, so a load that returns no info changes
            // nothing and checkInfo keeps its earlier value.
            @Override
            public void onEnd(String toast, int type) throws Exception {
                super.onEnd(toast, type);
            }
        }).execute(cnt);
    }

    private void setInfoView(GetOrderInfo.Info info) {
        ((TextView) findViewById(R.id.tv_driver_name)).setText(info.name);
        ((TextView) findViewById(R.id.tv_car_brand_num)).setText(info.license);
        ((TextView) findViewById(R.id.tv_time)).setText(info.posttime);
        ((TextView) findViewById(R.id.tv_car_model)).setText(info.cartype);
        ((TextView) findViewById(R.id.tv_fee)).setText("费用:" + info.account + "元");
        // The list is cleared and refilled rather than replaced, so the adapter's reference stays
        // valid and updateListView redraws the new rows.
        list.clear();
        list.addAll(info.addresslist);
        setNeedView(info.ismove , info.isbackmoney , info.isbackorder , info.backmoney);
        adapter.updateListView(list);
        ImageManager.from(cnt).displayImage(riv_head, info.avatar, R.mipmap.default_pic);
        // Each case sets the badge colour and text, the button label and its visibility. A code
        // with no case leaves those views as the layout or an earlier load left them.
        switch (info.checkinfo){

            // The badge is left alone here. The driver row is hidden, the button offers a new
            // order with the same details, and the header's right button appears for deleting.
            case -10:
                setTitle("订单详情");
                rl_diver.setVisibility(View.GONE);
                tv_public.setText("再次下单");
                tv_public.setVisibility(View.VISIBLE);
                setRightButtonText("删除订单" , 150);
                setNeedView(info.ismove , info.isbackmoney , info.isbackorder , info.backmoney);
                break;
            // The only state that also sets the screen title and shows the needs line explicitly.
            case 0:
                //派单中
                tv_status.setBackgroundColor(getResources().getColor(R.color.green));
                tv_status.setTextColor(getResources().getColor(R.color.white));
                tv_status.setText("派单中");
                setTitle("正在派单");
                rl_diver.setVisibility(View.VISIBLE);
                tv_public.setText("取消订单");
                tv_public.setVisibility(View.VISIBLE);
                tv_need.setVisibility(View.VISIBLE);
                setNeedView(info.ismove , info.isbackmoney , info.isbackorder , info.backmoney);
                break;
            case 1:
                //已接单
                tv_status.setBackgroundColor(getResources().getColor(R.color.green));
                tv_status.setTextColor(getResources().getColor(R.color.white));
                tv_status.setText("已接单");
                tv_public.setText("取消订单");
                tv_public.setVisibility(View.VISIBLE);
                break;
            // No button here. onClickPublic has no case for 2, so hiding it leaves no action to
            // offer.
            case 2:
                //已付款
                tv_status.setBackgroundColor(getResources().getColor(R.color.blue2));
                tv_status.setTextColor(getResources().getColor(R.color.white));
                tv_status.setText("已付款");
                tv_public.setVisibility(View.GONE);
                break;
            case 3:
                //送货中
                tv_status.setBackgroundColor(getResources().getColor(R.color.orange));
                tv_status.setTextColor(getResources().getColor(R.color.white));
                tv_status.setText("送货中");
                tv_public.setText("确认收货");
                tv_public.setVisibility(View.GONE);
                break;
            // Both 3 and 4 map to orderConfirm in onClickPublic.
            case 4:
                //已到达
                tv_status.setBackgroundColor(getResources().getColor(R.color.blue3));
                tv_status.setTextColor(getResources().getColor(R.color.white));
                tv_status.setText("已到达");
                tv_public.setText("确认收货");
                tv_public.setVisibility(View.VISIBLE);
                break;
            // Paying comes after the receipt is confirmed: onClickPublic sends 5 to orderPay.
            case 5:
                //已收货
                tv_status.setBackgroundColor(getResources().getColor(R.color.blue));
                tv_status.setTextColor(getResources().getColor(R.color.white));
                tv_status.setText("已收货");
                tv_public.setText("确认付款");
                tv_public.setVisibility(View.VISIBLE);
                break;
            case 10:
                //已完成
                tv_status.setBackgroundColor(getResources().getColor(R.color.blue4));
                tv_status.setTextColor(getResources().getColor(R.color.white));
                tv_status.setText("已完成");
                tv_public.setText("评价");
                tv_public.setVisibility(View.VISIBLE);
                break;
            // Button hidden. A rated order has no action, and onClickPublic has no case for 20.
            case 20:
                //已评价
                tv_status.setBackgroundColor(getResources().getColor(R.color.blue5));
                tv_status.setTextColor(getResources().getColor(R.color.white));
                tv_status.setText("已评价");
                tv_public.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Each flag is 0 or 1. Example: ismove 0, isbackorder 1, isbackmoney 1 and backmoney "20" give
     * "免费带回执单、需带回款20元". Any other value leaves the text unchanged.
     */
    private void setNeedView(int ismove , int isbackmoney , int isbackorder , String backmoney){
        Log.i("ismove1111" , String.valueOf(ismove));
        // The eight branches cover every 0/1 combination. Parts always appear in the order moving,
        // receipt, collected payment, joined by "、", and backmoney is inserted as given.
        if (ismove == 0 && isbackorder == 0 && isbackmoney == 0){
            tv_need.setText("暂无");
        }else if (ismove == 1 && isbackorder == 0 && isbackmoney == 0){
            tv_need.setText("需要搬运");
        }else if (ismove == 1 && isbackorder == 1 && isbackmoney == 0){
            tv_need.setText("需要搬运、免费带回执单");
        }else if (ismove == 1 && isbackorder == 1 && isbackmoney == 1){
            tv_need.setText("需要搬运、免费带回执单、需带回款" + backmoney + "元");
        }else if (ismove == 1 && isbackorder == 0 && isbackmoney == 1){
            tv_need.setText("需要搬运、需带回款" + backmoney + "元");
        }else if (ismove == 0 && isbackorder == 1 && isbackmoney == 0){
            tv_need.setText("免费带回执单");
        }else if (ismove == 0 && isbackorder == 1 && isbackmoney == 1){
            tv_need.setText("免费带回执单、需带回款" + backmoney + "元");
        }else if (ismove == 0 && isbackorder == 0 && isbackmoney == 1){
            tv_need.setText("需带回款" + backmoney + "元");
        }
    }
    /**
     * Branches on the code from the last load, not on the button text. Codes 2, 20 and -1 fall
     * through without doing anything.
     */
    private void onClickPublic(){
        switch (checkInfo){
            case -10:
                Bundle bundle = new Bundle();
                // list is an ArrayList, so the cast to Serializable holds. The new order screen
                // gets the addresses, the cid and the displayed car model to prefill.
                bundle.putSerializable("addrs" , (Serializable) list);
                bundle.putString("cid" , cid);
                bundle.putString("car_name" , ((TextView)findViewById(R.id.tv_car_model)).getText().toString().trim());
                // TYPE_REORDER tells OrderInfoCompleteActivity it was opened to repeat an existing
                // order.
                show(OrderInfoCompleteActivity.class , OrderInfoCompleteActivity.TYPE_REORDER , bundle);
                break;
            case 0:
                showCancelOrder();
                break;
            case 1:
                showCancelOrder();
                break;
            case 3:
                // Uses the orderid field, which initView read from the same intent extra that the
                // other calls read directly.
                orderConfirm(orderid);
                break;
            case 4:
                orderConfirm(orderid);
                break;
            case 5:
                orderPay(getIntent().getStringExtra("orderid"));
                break;
            case 10:
                Bundle commentBundle = new Bundle();
                commentBundle.putString("orderid" , getIntent().getStringExtra("orderid"));
                show(CommentActivity.class , commentBundle);
                break;
        }
    }

    /**
     * Cancelling runs only after the user confirms in the dialog. Backing out of it changes
     * nothing.
     */
    private void showCancelOrder(){
        AffirmDialog dialog = new AffirmDialog(cnt , "您确定要取消该订单吗？" , "取消" , "确定" , R.style.MyDialog){
            @Override
            protected void onYesClick() {
                cancelOrder();
            }
        };
        dialog.show();
    }

    private void cancelOrder(){
        new GetOrderCancel(AppContext.myPreferences.getUid() , getIntent().getStringExtra("orderid"), new AsyCallBack<Object>() {
            @Override
            public void onSuccess(String toast, int type, Object info) throws Exception {
                super.onSuccess(toast, type, info);
                // Opened with the TYPE_FROM_ORDER_RECEIVED flags: go back to the main screen and tell
                // it to switch tabs, since there is no order list behind this screen to refresh.
                if (getIntent().getFlags() == TYPE_FROM_ORDER_RECEIVED){
                    show(MainActivity.class);
                    sendBroadcast(new Intent("com.lc.user.express.main.switch"));
                    finish();
                }else{
                    // Otherwise the order list is refreshed if its fragment is alive, and any open
                    // OrderSendingDetailsActivity is closed along with this screen, so neither
                    // shows the cancelled order.
                    if (OrderManagementFragment.onRefreshOrderData != null) {
                        OrderManagementFragment.onRefreshOrderData.onRefresh();
                    }
                    AppManager.getAppManager().finishActivity(OrderSendingDetailsActivity.class);
                    finish();
                }
            }

            @Override
            public void onEnd(String toast, int type) throws Exception {
                super.onEnd(toast, type);
                if (!TextUtils.isEmpty(toast)){
                    GetToast.useString(cnt , toast);
                }
            }
        }).execute(cnt);
    }

    private void deleteOrder(){
        new GetOrderDelete(AppContext.myPreferences.getUid() , getIntent().getStringExtra("orderid"), new AsyCallBack<Object>() {
            @Override
            public void onSuccess(String toast, int type, Object info) throws Exception {
                super.onSuccess(toast, type, info);
                // Same follow-up as after cancelling: return to the main screen when opened with
                // those flags, otherwise refresh the list and close the related screens.
                if (getIntent().getFlags() == TYPE_FROM_ORDER_RECEIVED){
                    show(MainActivity.class);
                    sendBroadcast(new Intent("com.lc.user.express.main.switch"));
                    finish();
                }else{
                    if (OrderManagementFragment.onRefreshOrderData != null) {
                        OrderManagementFragment.onRefreshOrderData.onRefresh();
                    }
                    AppManager.getAppManager().finishActivity(OrderSendingDetailsActivity.class);
                    finish();
                }
            }

            @Override
            public void onEnd(String toast, int type) throws Exception {
                super.onEnd(toast, type);
                if (!TextUtils.isEmpty(toast)){
                    GetToast.useString(cnt , toast);
                }
            }
        }).execute(cnt);
    }

    /**
     * Confirms receipt, then closes instead of reloading. The list is refreshed so it shows the
     * new status.
     */
    private void orderConfirm(String orderid){
        new GetOrderConfirm(AppContext.myPreferences.getUid() , orderid , new AsyCallBack<Object>() {
            @Override
            public void onSuccess(String toast, int type, Object info) throws Exception {
                super.onSuccess(toast, type, info);
                if (OrderManagementFragment.onRefreshOrderData != null) {
                    OrderManagementFragment.onRefreshOrderData.onRefresh();
                }
                finish();
            }

            @Override
            public void onEnd(String toast, int type) throws Exception {
                super.onEnd(toast, type);
                if (!TextUtils.isEmpty(toast)){
                    GetToast.useString(cnt , toast);
                }
            }
        }).execute(cnt);
    }

    /**
     * Reports payment for an order in state 5 and then leaves this screen, like orderConfirm.
     */
    private void orderPay(String orderid){
        new GetOrderPay(AppContext.myPreferences.getUid() , orderid , new AsyCallBack<Object>() {
            @Override
            public void onSuccess(String toast, int type, Object info) throws Exception {
                super.onSuccess(toast, type, info);
                if (OrderManagementFragment.onRefreshOrderData != null) {
                    OrderManagementFragment.onRefreshOrderData.onRefresh();
                }
                finish();
            }

            @Override
            public void onEnd(String toast, int type) throws Exception {
                super.onEnd(toast, type);
                if (!TextUtils.isEmpty(toast)){
                    GetToast.useString(cnt , toast);
                }
            }
        }).execute(cnt);
    }

    /**
     * 刷新本界面的接口，用于评价完成后，及时更新界面
     */
    public interface OnRefreshView{
        void onRefresh();
    }
    /**
     * Holds a callback that refers to this activity. It is set in initView and cleared in
     * onDestroy, so any caller must check it for null.
     */
    public static OnRefreshView onRefreshView;
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing it here means the callers' null checks skip the refresh once the screen is
        // gone.
        if (onRefreshView != null){
            onRefreshView = null;
        }
    }
}
