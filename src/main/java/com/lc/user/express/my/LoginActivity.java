/*
 * Drives one screen in two modes chosen by the launching intent's flags: login with a phone number
 * and SMS code, or verifying the phone number before resetting a forgotten pay password. The
 * get-code button validates the number, requests a code from the service for the current mode and,
 * on success, remembers the number and starts a 60-second countdown that locks the button. The
 * submit button validates again, requiring the number to match the one the code was sent to, then
 * either logs in or forwards the code to SetPayPasswordActivity. After login the user id is saved,
 * waiting listeners are notified and the id is registered as the push alias, with a handler
 * retrying push registrations that time out.
 */
package com.lc.user.express.my;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.lc.user.express.BaseSecondActivity;
import com.lc.user.express.MainActivity;
import com.lc.user.express.R;
import com.lc.user.express.app.AppContext;
import com.lc.user.express.httpserver.GetFgetPayPwd;
import com.lc.user.express.httpserver.GetLogin;
import com.lc.user.express.httpserver.GetVerfyCode;
import com.lc.user.express.ordering.OrderInfoCompleteActivity;
import com.lc.user.express.utils.ExampleUtil;
import com.lc.user.express.utils.GetToast;
import com.lc.user.express.utils.PublicMethod;
import com.fenrilio.helper.http.AsyCallBack;

import java.util.LinkedHashSet;
import java.util.Set;

public class LoginActivity extends BaseSecondActivity {

    /**
     * 输入手机号码页面或验证手机号码页面
     */
    public static final int TYPE_LOGIN = 0x11;
    public static final int TYPE_VERIFY = 0x12;
    /**
     * 当前所在的页面
     */
    private int type = TYPE_LOGIN;

    private TextView tv_getcode;
    private TextView tv_public;
    private EditText et_verify_code;
    private EditText et_mobile;
    /**
     * Number to which the last code was successfully sent; it stays empty until then, so ifCommit
     * fails until a code has been requested.
     */
    private String mobilenumber = "";
    /**
     * The running countdown, replaced on each successful code request and cancelled in onDestroy.
     */
    private TimeCount time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initView();
    }

    private void initView() {
        // The mode comes from the intent flags; any value other than TYPE_VERIFY behaves as login
        // in every check below.
        type = getIntent().getFlags();
        setTitle(type == TYPE_VERIFY ? "验证手机号码" : "登录");
        et_mobile = (EditText) findViewById(R.id.et_mobile);
        et_verify_code = (EditText) findViewById(R.id.et_verify_code);
        tv_getcode = (TextView) findViewById(R.id.tv_getcode);
        tv_getcode.setOnClickListener(this);
        tv_public = (TextView) findViewById(R.id.tv_public);
        tv_public.setOnClickListener(this);
        tv_public.setText(type == TYPE_VERIFY ? "下一步" : "登录");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_public:
                if (ifCommit()) {
                    if (type == TYPE_VERIFY) {
                        Bundle bundle = new Bundle();
                        // In verify mode nothing is sent to the server here; the code travels to
                        // the next screen in the bundle.
                        bundle.putString("code", et_verify_code.getText().toString().trim());
                        show(SetPayPasswordActivity.class, SetPayPasswordActivity.TYPE_FORGET, bundle);
                    } else {
                        login();
                    }
                }
                break;
            case R.id.tv_getcode:
                // The number is checked before any code is requested; in verify mode the request
                // also carries the saved user id.
                if (TextUtils.isEmpty(et_mobile.getText().toString())) {
                    GetToast.useString(cnt, "请输入您的手机号码");
                } else if (!PublicMethod.isMobilePhone(et_mobile.getText().toString())) {
                    GetToast.useString(cnt, "请输入正确的手机号码");
                } else {
                    if (type == TYPE_VERIFY) {
                        getForgetCode();
                    } else {
                        getCode();
                    }
                }
                break;
        }
    }

    /**
     * 获取登陆验证码
     */
    private void getCode() {
        new GetVerfyCode(et_mobile.getText().toString().trim(), new AsyCallBack<GetVerfyCode.Info>() {

            @Override
            public void onSuccess(String toast, int type, GetVerfyCode.Info info) throws Exception {
                // The number is recorded only after the server accepts the request, so a failed
                // request leaves the earlier number in place.
                mobilenumber = et_mobile.getText().toString().trim();
                time = new TimeCount(60000, 1000, false);
                time.start();
            }

            @Override
            public void onEnd(String toast, int type) throws Exception {
                if (!TextUtils.isEmpty(toast)) {
                    GetToast.useString(cnt, toast);
                }
            }
        }).execute(cnt);
    }

    /**
     * 获取找回支付密码的验证码
     */
    private void getForgetCode() {
        new GetFgetPayPwd(AppContext.myPreferences.getUid(), et_mobile.getText().toString().trim(), new AsyCallBack<GetFgetPayPwd.Info>() {
            @Override
            public void onSuccess(String toast, int type, GetFgetPayPwd.Info info) throws Exception {
                mobilenumber = et_mobile.getText().toString().trim();
                time = new TimeCount(60000, 1000, false);
                time.start();
            }

            @Override
            public void onEnd(String toast, int type) throws Exception {
                if (!TextUtils.isEmpty(toast)) {
                    GetToast.useString(cnt, toast);
                }
            }
        }).execute(cnt);
    }

    /**
     * 输入内容是否合格
     *
     * @return true如果满足请求
     */
    private boolean ifCommit() {
        if (TextUtils.isEmpty(et_mobile.getText().toString())) {
            GetToast.useString(cnt, "请输入您的手机号码");
        } else if (!PublicMethod.isMobilePhone(et_mobile.getText().toString())) {
            GetToast.useString(cnt, "请输入正确的手机号码");
        } else if (TextUtils.isEmpty(et_verify_code.getText().toString())) {
            GetToast.useString(cnt, "请输入验证码");
        } else if (!mobilenumber.equals(et_mobile.getText().toString())) {
            GetToast.useString(cnt, "请输入和验证码相匹配的手机号");
        } else {
            return true;
        }
        return false;
    }

    /**
     * 登录
     */
    private void login() {
        new GetLogin(et_mobile.getText().toString().trim(), et_verify_code.getText().toString().trim(), new AsyCallBack<GetLogin.Info>() {
            @Override
            public void onSuccess(String toast, int type, GetLogin.Info info) throws Exception {
                // The user id, the login flag and the number are saved before finish() and before
                // the listeners below run.
                AppContext.myPreferences.setUid(info.userid);
                Log.i("userid", info.userid);
                AppContext.myPreferences.setIsLogin(true);
                AppContext.myPreferences.setUserName(et_mobile.getText().toString());
                finish();
                // Each static listener is optional and is called only when some other screen has
                // set it.
                if (MyFragment.onReFresh != null) {
                    MyFragment.onReFresh.onRefresh();
                }
                if (MainActivity.onLoginListener != null) {
                    MainActivity.onLoginListener.onLogin(true);
                }
                if (OrderInfoCompleteActivity.onPointMoney != null) {
                    OrderInfoCompleteActivity.onPointMoney.onPoint();
                }
                // Push is resumed if it was stopped, then the user id becomes the push alias; a
                // timeout result retries through mAliasCallback.
                if(JPushInterface.isPushStopped(cnt)){ // 获取推送状态
                    JPushInterface.resumePush(cnt);
                }
                if(!TextUtils.isEmpty(AppContext.myPreferences.getUid())) {
                    JPushInterface.setAlias(cnt, AppContext.myPreferences.getUid(),mAliasCallback);
                }
            }

            @Override
            public void onEnd(String toast, int type) throws Exception {
                if (!TextUtils.isEmpty(toast)) {
                    GetToast.useString(cnt, toast);
                }
            }
        }).execute(cnt);
    }

    class TimeCount extends CountDownTimer {
        /**
         * Counts down millisInFuture in countDownInterval steps; here that is 60,000 ms in 1,000
         * ms steps.
         */
        public TimeCount(long millisInFuture, long countDownInterval,boolean ten) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            tv_getcode.setClickable(true);
            tv_getcode.setText("获取验证码");
        }

        @Override
        public void onTick(long millisUntilFinished){//计时过程显示
            tv_getcode.setClickable(false);
            // Whole seconds left, rounded down: 42,500 ms remaining shows 42s.
            tv_getcode.setText(millisUntilFinished / 1000 + "s");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks from changing the button after the screen is gone.
        if (time != null) {
            time.cancel();
        }
        // onLogin(false) is sent on every destroy, so after a successful login the listener
        // receives true and then false.
        if(MainActivity.onLoginListener!=null){
            MainActivity.onLoginListener.onLogin(false);
        }
    }

    private static final int MSG_SET_ALIAS = 1001;
    private static final int MSG_SET_TAGS = 1002;

    /**
     * Handles the result of setting the alias. Code 0 is logged as success. The timeout code 6002
     * schedules another attempt with the same alias 60,000 ms later when a network is connected.
     * Other codes are logged as errors, and the message is logged again after the switch.
     */
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {
        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs ;
            switch (code) {
                case 0:
                    logs = "Set tag and alias success";
                    Log.i(TAG, logs);
                    break;

                case 6002:
                    logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                    Log.i(TAG, logs);
                    if (ExampleUtil.isConnected(getApplicationContext())) {
                        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
                    } else {
                        Log.i(TAG, "No network");
                    }
                    break;

                default:
                    logs = "Failed with errorCode = " + code;
                    Log.e(TAG, logs);
            }

            Log.i(TAG, logs);
        }
    };

    /**
     * Same handling as mAliasCallback but for tags: on timeout the tag set is posted again as
     * MSG_SET_TAGS after 60 seconds.
     */
    private final TagAliasCallback mTagsCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs ;
            switch (code) {
                case 0:
                    logs = "Set tag and alias success";
                    Log.i(TAG, logs);
                    break;

                case 6002:
                    logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                    Log.i(TAG, logs);
                    if (ExampleUtil.isConnected(getApplicationContext())) {
                        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_TAGS, tags), 1000 * 60);
                    } else {
                        Log.i(TAG, "No network");
                    }
                    break;

                default:
                    logs = "Failed with errorCode = " + code;
                    Log.e(TAG, logs);
            }
            Log.i(TAG, "=="+getApplicationContext());
        }

    };

    public static final String TAG = "JPush";

    /**
     * Runs the delayed retries: MSG_SET_ALIAS carries the alias string and MSG_SET_TAGS the tag
     * set. Each call passes the matching callback, so a further timeout schedules yet another
     * retry.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SET_ALIAS:
                    Log.d(TAG, "Set alias in handler.");
                    JPushInterface.setAlias(getApplicationContext(), (String) msg.obj, mAliasCallback);
                    break;

                case MSG_SET_TAGS:
                    Log.d(TAG, "Set tags in handler.");
                    // Only the tag set is supplied here; the alias argument is null.
                    JPushInterface.setAliasAndTags(getApplicationContext(), null, (Set<String>) msg.obj, mTagsCallback);
                    break;

                default:
                    Log.i(TAG, "Unhandled msg - " + msg.what);
            }
        }
    };

    // 调用 JPush 接口来设置标签。
    private void setTag() {
        // The user id is used as a comma-separated tag list; for example, an id of "12,34" yields
        // the tags 12 and 34.
        String tag = AppContext.myPreferences.getUid();
        if (!TextUtils.isEmpty(tag)){
        // ","逗号分隔
            String[] sArray = tag.split(",");
            // LinkedHashSet drops repeated items while keeping their order.
            Set<String> tagSet = new LinkedHashSet<String>();
            for (String sTagItem : sArray) {
                // One invalid item abandons the whole call, so no tags are set at all.
                if (!ExampleUtil.isValidTagAndAlias(sTagItem)) {
                    return ;
                }
                tagSet.add(sTagItem);
            }

        //调用JPush API设置Tag
            mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_TAGS, tagSet));
        }
    }
}
