/*
 * Collects card holder, card number, bank, reserved mobile and an SMS code, then passes them in a
 * Bundle to SetPayPasswordActivity in set mode; nothing is submitted from here. The bank comes
 * from a bottom popup whose list is fetched when it is first opened empty. Requesting a code
 * records the mobile number, and on success a 60-second countdown starts that disables the code
 * button. ifCommit later requires the submitted mobile to match the recorded one.
 */
package com.lc.user.express.my;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lc.user.express.BaseSecondActivity;
import com.lc.user.express.R;
import com.lc.user.express.httpserver.GetBankCard;
import com.lc.user.express.httpserver.GetVerfyCode;
import com.lc.user.express.model.BankModel;
import com.lc.user.express.utils.GetToast;
import com.lc.user.express.utils.PublicMethod;
import com.lc.user.express.view.SelectBankPopupWindow;
import com.fenrilio.helper.http.AsyCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加银行卡
 */

public class AddBankCardActivity extends BaseSecondActivity {
    private TextView tv_bank, tv_getcode;
    private EditText et_verify_code, et_mobile, et_bankcard_num;
    private TextView et_name;
    private SelectBankPopupWindow popup;
    private List<BankModel> bankList = new ArrayList<>();
    private TimeCount time;
    /**
     * The mobile text captured when a code was requested. It stays null until then, so submission
     * fails the same-number check if no code was ever requested.
     */
    private String phonenumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_bankcard);
        setTitle("添加银行卡");
        initView();
    }

    private void initView() {
        ((TextView) findViewById(R.id.tv_public)).setOnClickListener(this);
        ((RelativeLayout) findViewById(R.id.rl_bank)).setOnClickListener(this);
        tv_bank = (TextView) findViewById(R.id.tv_bank);
        tv_getcode = (TextView) findViewById(R.id.tv_getcode);
        et_verify_code = (EditText) findViewById(R.id.et_verify_code);
        et_mobile = (EditText) findViewById(R.id.et_mobile);
        et_name = (EditText) findViewById(R.id.et_name);
        et_bankcard_num = (EditText) findViewById(R.id.et_bankcard_num);
        tv_getcode.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_public:
                if (ifCommit()) {
                    //获取银行卡信息跳转设置支付密码页面
                    Bundle bundle = new Bundle();
                    // All values are trimmed except the bank name, which is set from the popup.
                    bundle.putString("name", et_name.getText().toString().trim());
                    bundle.putString("bankcard_num", et_bankcard_num.getText().toString().trim());
                    bundle.putString("mobile", et_mobile.getText().toString().trim());
                    bundle.putString("bank", tv_bank.getText().toString());
                    bundle.putString("code", et_verify_code.getText().toString().trim());
                    show(SetPayPasswordActivity.class, SetPayPasswordActivity.TYPE_SET, bundle);

                }
                break;
            case R.id.rl_bank:
                //选择银行
                showBanksView();
                break;
            case R.id.tv_getcode:
                //获取验证码
                phonenumber = et_mobile.getText().toString();
                getCode();
                break;
        }
    }

    /**
     * 选择银行
     */
    private void showBanksView() {
        // Hides the keyboard before showing the popup. This step is skipped when no view has
        // focus, which avoids calling getWindowToken on null.
        if (getCurrentFocus() != null) {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(AddBankCardActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        // The popup is rebuilt on every open with the shared bankList, so choice flags stored in
        // that list carry over between openings.
        popup = new SelectBankPopupWindow(this, bankList, "选择银行", 1);
        popup.showAtLocation((View) this.findViewById(R.id.ll_container),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        popup.setOnSelectListener(new SelectBankPopupWindow.OnSelectListener() {
            @Override
            public void onSelect(int position) {
                tv_bank.setText(bankList.get(position).getName());
                popup.dismiss();
                // Marks only the chosen bank and clears the rest, so at most one entry is flagged.
                for (int i = 0; i < bankList.size(); i++) {
                    if (i == position) {
                        bankList.get(i).setIsChoosed(true);
                    } else {
                        bankList.get(i).setIsChoosed(false);
                    }
                }
            }
        });
        // The popup is shown before the list loads. When the list is empty, getBanks fills
        // bankList and refreshes this popup; if that fetch fails, the list stays empty and the
        // next open tries again.
        if (bankList.size() <= 0) {
            //获取银行列表
            getBanks();
        }
    }

    private void getBanks() {
        new GetBankCard(new AsyCallBack<GetBankCard.Info>() {
            @Override
            public void onSuccess(String toast, int type, GetBankCard.Info info) throws Exception {
                // Appends rather than replaces. Duplicates are avoided only because getBanks runs
                // when the list is empty.
                bankList.addAll(info.dataList);
                popup.refreshList(bankList);
            }
        }).execute(cnt);
    }

    /**
     * 内容输入验证
     */
    private boolean ifCommit() {
        // Checks run in a fixed order and stop at the first failure, toasting only that message.
        // The order is: name, card number present, card number valid, bank chosen, mobile present
        // and valid, code present, then mobile unchanged.
        if (TextUtils.isEmpty(et_name.getText().toString())) {
            GetToast.useString(cnt, "请输入持卡人姓名");
            return false;
        }

        if (TextUtils.isEmpty(et_bankcard_num.getText().toString())) {
            GetToast.useString(cnt, "请输入卡号");
            return false;
        }
        // Presence is checked on the raw text, but the format is checked on the trimmed text.
        if (!PublicMethod.checkBankCard(et_bankcard_num.getText().toString().trim())) {
            GetToast.useString(cnt, "银行卡号错误");
            return false;
        }
        if (TextUtils.isEmpty(tv_bank.getText().toString())) {
            GetToast.useString(cnt, "请选择卡类型");
            return false;
        }
        if (TextUtils.isEmpty(et_mobile.getText().toString())) {
            GetToast.useString(cnt, "请输入银行预留的手机号码");
            return false;
        } else {
            if (!PublicMethod.isMobilePhone(et_mobile.getText().toString().trim())) {
                GetToast.useString(cnt, "请输入正确的手机号码");
                return false;
            }
        }
        if (TextUtils.isEmpty(et_verify_code.getText().toString())) {
            GetToast.useString(cnt, "请输入验证码");
            return false;
        }
        //判断是否是相同的手机号码
        if (!et_mobile.getText().toString().trim().equals(phonenumber)) {
            // The trimmed mobile is compared with the untrimmed captured value. For example, a
            // trailing space typed before requesting the code makes "138… " differ from "138…", so
            // this check fails.
            GetToast.useString(cnt, "请使用获取验证码的手机号");
            return false;
        }


        return true;
    }

    /**
     * 获取验证码
     */
    private void getCode() {
        new GetVerfyCode(et_mobile.getText().toString().trim(), new AsyCallBack<GetVerfyCode.Info>() {
            @Override
            public void onSuccess(String toast, int type, GetVerfyCode.Info info) throws Exception {
                // Started only after a successful request. Ticks come every 1000 ms for 60000 ms,
                // and integer division drops the fraction, so 45500 ms left shows 45s.
                time = new TimeCount(60000, 1000, false);//60秒计时器
                time.start();
            }

            @Override
            public void onEnd(String toast, int type) throws Exception {
                GetToast.useString(cnt, toast);
            }
        }).execute(cnt);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the countdown so no tick touches the button after the screen is gone. time is
        // null if no code was ever sent.
        if (time != null) {
            time.cancel();
        }
    }

    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval, boolean ten) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程
            // Each tick keeps the button unclickable while showing the seconds left, and onFinish
            // makes it clickable again and restores its label.
            tv_getcode.setClickable(false);
            tv_getcode.setText(millisUntilFinished / 1000 + "s");

        }

        @Override
        public void onFinish() {
            tv_getcode.setClickable(true);
            tv_getcode.setText("获取验证码");
        }
    }

}
