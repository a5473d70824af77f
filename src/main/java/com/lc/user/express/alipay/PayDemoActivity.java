/*
 * Recharge screen. tv_public checks the typed amount, asks GetZhiFu for an order number for the
 * stored uid, then hands that number and the same amount to PayService.pay. tv_bank opens
 * RechargeActivity instead. After a successful payment it shows a toast, asks
 * AccountBalanceActivity's static onRefreshData hook to reload when one is set, and closes.
 */
package com.lc.user.express.alipay;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lc.user.express.BaseSecondActivity;
import com.lc.user.express.R;
import com.lc.user.express.app.AppContext;
import com.lc.user.express.httpserver.GetZhiFu;
import com.lc.user.express.my.AccountBalanceActivity;
import com.lc.user.express.my.RechargeActivity;
import com.lc.user.express.utils.GetToast;
import com.lc.user.express.utils.PublicMethod;
import com.fenrilio.helper.http.AsyCallBack;

import paystub.PayService;

/**
 * 充值: a recharge order from the server (GetZhiFu), paid through the payment service;
 * or on to the bank card recharge.
 */
public class PayDemoActivity extends BaseSecondActivity {

    private EditText et_money;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_demo);
        setTitle("充值");
        et_money = (EditText) findViewById(R.id.et_money);
        ((TextView) findViewById(R.id.tv_public)).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_bank)).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_public:
                String money = et_money.getText().toString().trim();
                if (TextUtils.isEmpty(money)) {
                    GetToast.useString(cnt, "请填写充值金额");
                } else if (money.equals("0")) {
                    GetToast.useString(cnt, "充值金额不能为0");
                } else if (!PublicMethod.isDecimal(money)) {
                    GetToast.useString(cnt, "数字格式错误");
                } else {
                    // The trimmed text goes unchanged both to the server request and to the
                    // payment call.
                    recharge(money);
                }
                break;
            case R.id.tv_bank:
                show(RechargeActivity.class);
                break;
        }
    }

    private void recharge(final String money) {
        // Runs without a progress dialog and with type 0; with no result, only onEnd runs and
        // nothing is shown.
        new GetZhiFu(AppContext.myPreferences.getUid(), money, new AsyCallBack<GetZhiFu.Info>() {
            @Override
            public void onSuccess(String toast, int type, GetZhiFu.Info info) throws Exception {
                super.onSuccess(toast, type, info);
                // Called on the main thread inside onSuccess; only a true result counts as paid
                // and closes the screen.
                if (PayService.pay(info.ordernumber, money)) {
                    GetToast.useString(cnt, "充值成功");
                    if (AccountBalanceActivity.onRefreshData != null) {
                        AccountBalanceActivity.onRefreshData.setData();
                    }
                    finish();
                } else {
                    GetToast.useString(cnt, "支付未完成，充值未到账");
                }
            }
        }).execute(cnt);
    }
}
