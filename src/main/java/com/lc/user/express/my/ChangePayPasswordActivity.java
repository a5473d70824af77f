/*
 * Collects a six-digit current pay password from a popup keypad, shows each digit in a row of
 * cells, and once the sixth digit arrives sends its double MD5 hash to the server for checking.
 * Tapping the container opens the keypad. The list mList and the child views of ll_container grow
 * and shrink together, so the digit at index i is shown by child i. On a successful check the
 * plain digits go to SetPayPasswordActivity in reset mode, and onResume empties both list and row
 * so that returning starts a fresh entry.
 */
package com.lc.user.express.my;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lc.user.express.BaseSecondActivity;
import com.lc.user.express.R;
import com.lc.user.express.app.AppContext;
import com.lc.user.express.httpserver.GetCheckOldPayPwd;
import com.lc.user.express.utils.GetToast;
import com.lc.user.express.utils.image.MD5;
import com.lc.user.express.view.PayKeyboardPopupWindow;
import com.fenrilio.helper.http.AsyCallBack;

import java.util.ArrayList;

public class ChangePayPasswordActivity extends BaseSecondActivity {

    private LinearLayout ll_container;
    private PayKeyboardPopupWindow popup;
    /**
     * Digits typed so far, at most six; its size picks the cell width and decides when the check
     * is sent.
     */
    private ArrayList<String> mList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pay_password);
        initView();
    }

    private void initView() {
        setTitle("修改支付密码");
        ll_container = (LinearLayout) findViewById(R.id.ll_container);
        ll_container.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing both together keeps list indexes and child view indexes aligned for onDelete.
        mList.clear();
        ll_container.removeAllViews();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_container:
                showPasswordPopupWindow();
                break;
        }
    }

    /**
     * A new popup is built on every tap; the field keeps only the latest one, for onDestroy to
     * dismiss.
     */
    private void showPasswordPopupWindow() {
        popup = new PayKeyboardPopupWindow(this);
        popup.showAtLocation(findViewById(R.id.ll_root), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        popup.setOnInputFinishListener(new PayKeyboardPopupWindow.OnInputFinish() {
            @Override
            public void onInput(final String password) {
                // Size 0 and size 5 use the wider cell type 1 for the first and last positions,
                // and sizes 1 to 4 use type 0. At size 6 no branch matches, so further digits are
                // ignored until one is deleted.
                if (mList.size() <= 0) {
                    addTextView(ChangePayPasswordActivity.this, 1, password);
                    mList.add(password);
                } else if (mList.size() == 5) {
                    addTextView(ChangePayPasswordActivity.this, 1, password);
                    mList.add(password);
                    // Example: inputs 1, 2, 3, 4, 5 then 6 give the string 123456, which is
                    // checked right away.
                    StringBuffer sb = new StringBuffer();
                    for (String string : mList) {
                        sb.append(string);
                    }
                    checkOldPwd(sb.toString());
                } else if (mList.size() < 6) {
                    addTextView(ChangePayPasswordActivity.this, 0, password);
                    mList.add(password);
                }
            }

            @Override
            public void onDelete() {
                // Removing at size - 1 relies on one child view per list entry; a delete on an
                // empty list does nothing.
                if (mList.size() > 0) {
                    ll_container.removeViewAt(mList.size() - 1);
                    mList.remove(mList.size() - 1);
                }
            }
        });

    }

    /**
     * Type 1 gives a cell 116 scaled units wide and any other type gives 110, before the screen
     * scaler adjusts the inflated view.
     */
    private void addTextView(Activity context, int type, String s) {
        LinearLayout ll = (LinearLayout) View.inflate(context, R.layout.item_key, null);
        if (type == 1) {
            ll.setLayoutParams(new LinearLayout.LayoutParams(AppContext.ScaleScreenHelper.getWidthHeight(116), LinearLayout.LayoutParams.WRAP_CONTENT));
        } else {
            ll.setLayoutParams(new LinearLayout.LayoutParams(AppContext.ScaleScreenHelper.getWidthHeight(110), LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        AppContext.ScaleScreenHelper.loadView(ll);

        TextView textView = (TextView) ll.findViewById(R.id.tv_key);
        textView.setText(s);
        ll_container.addView(ll);
    }

    private void checkOldPwd(final String pwd) {
        // The server receives MD5 applied twice to the digits, while onSuccess passes the unhashed
        // digits on as oldpwd.
        new GetCheckOldPayPwd(AppContext.myPreferences.getUid(), MD5.Md5(MD5.Md5(pwd)), new AsyCallBack<Object>() {
            @Override
            public void onSuccess(String toast, int type, Object o) throws Exception {
                Bundle bundle = new Bundle();
                bundle.putString("oldpwd", pwd);
                show(SetPayPasswordActivity.class, SetPayPasswordActivity.TYPE_RESET, bundle);
            }

            @Override
            public void onEnd(String toast, int type) throws Exception {
                // Any non-empty server message is shown, whether the check passed or failed.
                super.onEnd(toast, type);
                if (!TextUtils.isEmpty(toast)) {
                    GetToast.useString(cnt, toast);
                }
            }
        }).execute(cnt);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // popup is null if the keypad was never opened.
        if (popup != null) {
            popup.dismiss();
        }
    }
}
