/*
 * Order form for one goods item, with name, phone, address, style and an optional remark. Tapping
 * the submit button runs ifCommit, and only if that passes does commit send a GetGoodsPay request.
 * The request carries the form values, the logged-in uid and the "goodsid" extra; on success it
 * toasts the server message and closes the screen.
 */
package com.lc.user.express.ordering;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lc.user.express.BaseSecondActivity;
import com.lc.user.express.R;
import com.lc.user.express.app.AppContext;
import com.lc.user.express.httpserver.GetGoodsPay;
import com.lc.user.express.my.LoginActivity;
import com.lc.user.express.utils.GetToast;
import com.lc.user.express.utils.PublicMethod;
import com.fenrilio.helper.http.AsyCallBack;

public class FuniturePayActivity extends BaseSecondActivity {
    private EditText et_name;
    private EditText et_mobile;
    private EditText et_addr;
    private EditText et_style;
    private EditText et_beizhu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_funiture_pay);
        setTitle(getIntent().getStringExtra("title"));
        initView();
    }

    private void initView() {
        findViewById(R.id.tv_public).setOnClickListener(this);
        et_name = (EditText) findViewById(R.id.et_name);
        et_mobile = (EditText) findViewById(R.id.et_mobile);
        et_addr = (EditText) findViewById(R.id.et_addr);
        et_style = (EditText) findViewById(R.id.et_style);
        et_beizhu = (EditText) findViewById(R.id.et_beizhu);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_public:
                //确认下单
                if (ifCommit()) {
                    commit();
                }
                break;
            default:
                break;
        }
    }

    /**
     * The checks run in a fixed order and stop at the first failure: name, phone format via
     * PublicMethod.isMobilePhone, address, login, then style. The remark field is never checked.
     */
    private boolean ifCommit() {
        if (TextUtils.isEmpty(et_name.getText().toString().trim())) {
            GetToast.useString(cnt, "请填写姓名");
            return false;
        }
        if (!PublicMethod.isMobilePhone(et_mobile.getText().toString().trim())) {
            GetToast.useString(cnt, "请填写正确的电话号码");
            return false;
        }
        if (TextUtils.isEmpty(et_addr.getText().toString().trim())) {
            GetToast.useString(cnt, "请填写详细地址");
            return false;
        }
        if (!AppContext.myPreferences.getIsLogin()) {
            //用户未登录
            show(LoginActivity.class, LoginActivity.TYPE_LOGIN);
            return false;
        }
        if (TextUtils.isEmpty(et_style.getText().toString().trim())){
            GetToast.useString(cnt, "款式和型号不能为空");
            return false;
        }
        return true;
    }

    private void commit() {
        // The constructor receives the trimmed name, mobile, address, uid and goodsid along with
        // two fixed "1" values; the style and remark are supplied only through the fields set
        // below.
        GetGoodsPay goodsPay = new GetGoodsPay(et_name.getText().toString().trim(),
                et_mobile.getText().toString().trim(),
                et_addr.getText().toString().trim(),
                AppContext.myPreferences.getUid(),
                getIntent().getStringExtra("goodsid"),
                "1","1",
                new AsyCallBack<Object>() {
                    @Override
                    public void onSuccess(String toast, int what, Object o) throws Exception {
                        GetToast.useString(cnt, toast);
                        finish();
                    }
                });
        // Fields are assigned directly before execute.
        goodsPay.userid = AppContext.myPreferences.getUid();
        goodsPay.name = et_name.getText().toString().trim();
        goodsPay.mobile = et_mobile.getText().toString().trim();
        goodsPay.address = et_addr.getText().toString().trim();
        goodsPay.goodid = getIntent().getStringExtra("goodsid");
        goodsPay.content = et_beizhu.getText().toString().trim();
        // Unlike the other fields, the style text is sent untrimmed, although ifCommit accepted it
        // only once its trimmed form was non-empty.
        goodsPay.type = et_style.getText().toString();
        goodsPay.execute(cnt);
    }
}
