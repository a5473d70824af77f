/*
 * Final order confirmation: shows the time, vehicle, price, coupon discount and address list
 * passed in the intent, then collects a payment time, a payment method and an optional tip. A
 * GetIsBalance check runs at start and again after tip changes. It records whether the account
 * balance covers price plus tip, and forces offline payment when it does not. Submission needs
 * both selections made. The reusable orderCommit request is then filled from intent extras and the
 * current fields, and on success it opens SendingOrderActivity using the first address.
 */
package com.lc.user.express.ordering;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lc.user.express.BaseSecondActivity;
import com.lc.user.express.R;
import com.lc.user.express.adapter.AddrAdapter;
import com.lc.user.express.app.AppContext;
import com.lc.user.express.httpserver.GetAddrAdd;
import com.lc.user.express.httpserver.GetIsBalance;
import com.lc.user.express.httpserver.GetOrderCommit;
import com.lc.user.express.model.AddrModel;
import com.lc.user.express.utils.GetToast;
import com.lc.user.express.utils.PublicMethod;
import com.lc.user.express.view.MyListView;
import com.lc.user.express.view.dialog.InPutDialog;
import com.fenrilio.helper.http.AsyCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单确认
 */

public class OrderInfoSureActivity extends BaseSecondActivity {
    private TextView tv_time;
    private TextView tv_car_name;
    private TextView tv_price;
    private TextView tv_tip_money;
    private TextView tv_tip;
    private TextView tv_coupon;

    private ListView lv;
    private AddrAdapter adapter;

    //付费时间：1-发货时付费，2-收货时付费
    private TextView tv_send_pay;
    private TextView tv_rec_pay;

    //付费方式和余额信息
    private LinearLayout ll_pay_method_container;
    private RelativeLayout rl_cash_pay;
    private RelativeLayout rl_acount_pay;
    private TextView tv_cash_pay;
    private TextView tv_acount_pay;
    private TextView tv_balance_pay;
    private ImageView iv_alert;

    private int paytype;//1:使用余额 2:线下支付 0:未选择
    private int payttime;//1:发货时 2:收货时
    /**
     * Tip as typed in the dialog, empty when there is none; it is added to money for the balance
     * check and sent unchanged with the order.
     */
    private String tip = "";
    /**
     * Order price string from the intent, read in initView; payBalance parses it, so initView must
     * run first, as onCreate does.
     */
    private String money;
    /**
     * Starts true so the account option is selectable before the first balance answer; an answer
     * of "2" sets it false and only an answer of "1" sets it back.
     */
    private boolean balanceEnough = true;

    private List<AddrModel> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_info_sure);
        setTitle("订单确认");
        initView();
        payBalance();
    }

    private void initView() {
        findViewById(R.id.tv_public).setOnClickListener(this);
        tv_tip_money = (TextView) findViewById(R.id.tv_tip_money);
        tv_tip = (TextView) findViewById(R.id.tv_tip);
        tv_tip.setOnClickListener(this);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_car_name = (TextView) findViewById(R.id.tv_car_name);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_coupon = (TextView) findViewById(R.id.tv_coupon);

        tv_time.setText(getIntent().getStringExtra("time"));
        tv_car_name.setText(getIntent().getStringExtra("car_name"));
        tv_price.setText(getIntent().getStringExtra("money") + "元");
        // A coupon amount of exactly "0" hides the discount note; any other value, such as "5",
        // shows it as a reduction.
        if ("0".equals(getIntent().getStringExtra("coupom_money"))) {
            tv_coupon.setVisibility(View.GONE);
        } else {
            tv_coupon.setVisibility(View.VISIBLE);
            tv_coupon.setText("(已减免" + getIntent().getStringExtra("coupom_money") + "元)");
        }

        findViewById(R.id.ll_send_pay).setOnClickListener(this);
        findViewById(R.id.ll_rec_pay).setOnClickListener(this);
        tv_send_pay = (TextView) findViewById(R.id.tv_send_pay);
        tv_rec_pay = (TextView) findViewById(R.id.tv_rec_pay);

        ll_pay_method_container = (LinearLayout) findViewById(R.id.ll_pay_method_container);
        rl_cash_pay = (RelativeLayout) findViewById(R.id.rl_cash_pay);
        rl_acount_pay = (RelativeLayout) findViewById(R.id.rl_acount_pay);
        rl_acount_pay.setOnClickListener(this);
        rl_cash_pay.setOnClickListener(this);
        tv_acount_pay = (TextView) findViewById(R.id.tv_acount_pay);
        tv_cash_pay = (TextView) findViewById(R.id.tv_cash_pay);
        tv_balance_pay = (TextView) findViewById(R.id.tv_balance_pay);
        iv_alert = (ImageView) findViewById(R.id.iv_alert);

        money = getIntent().getStringExtra("money");

        lv = (MyListView) findViewById(R.id.lv);
        // Replaces the initial empty list with the addresses passed in; submission serializes this
        // list and the success handler takes its first entry as the start point.
        list = (List<AddrModel>) getIntent().getSerializableExtra("addrs");
        adapter = new AddrAdapter(cnt, list, false);
        lv.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_public://提交订单
                // Time is checked before method, and picking a time is what reveals the method
                // section, so the prompts follow the order in which the form is filled.
                if (payttime == 0) {
                    GetToast.useString(cnt, "请选择付费时间");
                } else if (paytype == 0) {
                    GetToast.useString(cnt, "请选择付费方式");
                } else {
                    getOrderCommit();
                }
                break;
            case R.id.tv_tip://加小费
                showInputDialog();
                break;
            case R.id.ll_send_pay://付费时间-发货时付费
                tv_send_pay.setSelected(true);
                tv_rec_pay.setSelected(false);
                // Both time choices reveal the method section; the selected states are toggled in
                // pairs so only one option looks chosen.
                ll_pay_method_container.setVisibility(View.VISIBLE);
                payttime = 1;
                break;
            case R.id.ll_rec_pay://付费时间-收货时付费
                tv_send_pay.setSelected(false);
                tv_rec_pay.setSelected(true);
                ll_pay_method_container.setVisibility(View.VISIBLE);
                payttime = 2;
                break;
            case R.id.rl_acount_pay://付费方式-余额支付
                // Ignored while the balance is insufficient, which leaves offline payment as the
                // only choice then.
                if (balanceEnough) {
                    tv_acount_pay.setSelected(true);
                    tv_cash_pay.setSelected(false);
                    paytype = 1;
                }
                break;
            case R.id.rl_cash_pay://付费方式-线下支付
                tv_cash_pay.setSelected(true);
                tv_acount_pay.setSelected(false);
                paytype = 2;
                break;
        }
    }

    /**弹出加小费输入框*/
    private void showInputDialog() {
        final InPutDialog dialog = new InPutDialog(cnt);
        dialog.setTitle("提示：优惠券不能抵扣小费费用");
        dialog.setInputKey("加小费");
        dialog.setHint("最高200元");
        // Passes the 200 ceiling and the three-character limit to the dialog; onYes adds its own
        // checks on top.
        dialog.setMaxValue(200);
        dialog.setMaxLength(3);
        // Pre-fills the current tip so reopening the dialog edits it.
        dialog.setText(tip);
        dialog.setNo("取消");
        dialog.setYes("确认");

        dialog.setDialogOnClickListener(new InPutDialog.DialogOnClickListener() {
            @Override
            public void onYes(String temp) {
                // Only the literal "0" is rejected here; a value such as "0.0" is left to
                // isDecimal.
                if ("0".equals(temp)) {
                    GetToast.useString(cnt, "金额不能为0");
                } else if (!PublicMethod.isDecimal(temp)) {
                    GetToast.useString(cnt, "数字格式错误");
                } else {
                    dialog.cancel();
                    // The tip is stored before the labels change so the following balance check
                    // and any later submission use it.
                    tip = temp;
                    if (!temp.equals("")) {
                        //设置加小费成功
                        tv_tip_money.setText("+" + temp + "元");
                    }

                    if (temp.equals("")) {
                        tv_tip_money.setText("");
                        tv_tip.setText("加小费");
                    } else {
                        tv_tip.setBackgroundResource(R.mipmap.tip_change);
                        tv_tip.setText("改小费");
                    }

                    // Rechecks with the new total: for example, money "30" plus tip "20" sends
                    // "50.0". Once the balance has been reported short, no recheck happens here.
                    if (balanceEnough) {
                        payBalance();
                    }
                }
            }
        });
        dialog.show();
    }

    /**提交订单请求*/
    private GetOrderCommit orderCommit = new GetOrderCommit(1, "", "", "", "", "", "", "", "", "", 0,
            0, 0, 0, 0,
            new AsyCallBack<GetOrderCommit.Info>() {
                // Opens the waiting screen with the new order id, the first address's point and
                // text as the start, and the city id forwarded from this screen's intent.
                @Override
                public void onSuccess(String toast, int type, GetOrderCommit.Info info) throws Exception {
                    Bundle bundle = new Bundle();
                    bundle.putString("orderid", info.orderid);
                    bundle.putString("spoint", list.get(0).getPoint());
                    bundle.putString("start_addr", list.get(0).getAddr());
                    bundle.putString("cid", getIntent().getStringExtra("cid"));
                    show(SendingOrderActivity.class, bundle);
                }

                @Override
                public void onEnd(String toast, int type) throws Exception {
                    // Any non-empty message from the response is shown as a toast.
                    super.onEnd(toast, type);
                    if (!TextUtils.isEmpty(toast))
                        GetToast.useString(cnt, toast);
                }
            });

    /**提交订单并进行网络请求*/
    private void getOrderCommit() {
        Intent intent = getIntent();
        Log.i("backmoney",intent.getStringExtra("backmoney"));
        Log.i("ismove",""+intent.getIntExtra("ismove",0));
        // Refills the one shared request object on every submit, so values from an earlier attempt
        // are overwritten; missing int extras default to 0, except datetype, which defaults to 1.
        orderCommit.userid = AppContext.myPreferences.getUid();
        orderCommit.datetype = intent.getIntExtra("datetype", 1);
        orderCommit.datetime = intent.getStringExtra("datetime");
        orderCommit.account = intent.getStringExtra("money");
        orderCommit.cid = intent.getStringExtra("cid");
        orderCommit.saycontent = intent.getStringExtra("saycontent");
        orderCommit.couponid = intent.getStringExtra("couponid");
        orderCommit.backmoney = intent.getStringExtra("backmoney");
        orderCommit.isbackmoney = intent.getIntExtra("isbackmoney", 0);
        orderCommit.isbackorder = intent.getIntExtra("isbackorder", 0);
        orderCommit.ismove = intent.getIntExtra("ismove", 0);
        orderCommit.address = GetAddrAdd.addrListTojson(list);
        orderCommit.tip = tip;
        orderCommit.paytype = paytype;
        orderCommit.payttime = payttime;

        orderCommit.execute(cnt);
    }

    /**检测余额是否充足*/
    private void payBalance() {
        // Prices are strings; both are parsed with strToDouble and summed, and the total goes to
        // the server as a string.
        double pay = PublicMethod.strToDouble(money) + PublicMethod.strToDouble(tip);
        new GetIsBalance(AppContext.myPreferences.getUid(), String.valueOf(pay), new AsyCallBack<Object>() {
            @Override
            public void onSuccess(String toast, int type, Object info) throws Exception {
                // An answer of "2" also switches the selection to offline payment (paytype 2), so
                // account payment cannot be submitted.
                if ("2".equals(info)) {//余额不足
                    tv_balance_pay.setText(getResources().getString(R.string.account_not_enough));
                    iv_alert.setVisibility(View.VISIBLE);
                    tv_cash_pay.setSelected(true);
                    tv_acount_pay.setSelected(false);
                    paytype = 2;
                    balanceEnough = false;
                } else if ("1".equals(info)) {//余额充足
                    tv_balance_pay.setText(getResources().getString(R.string.account_enough));
                    iv_alert.setVisibility(View.GONE);
                    balanceEnough = true;
                } else {
                    // Any other answer shows a failure text and leaves balanceEnough and the
                    // payment choice untouched.
                    tv_balance_pay.setText(getResources().getString(R.string.account_fail));
                    iv_alert.setVisibility(View.VISIBLE);
                }
            }
        }).execute(cnt);
    }
}
