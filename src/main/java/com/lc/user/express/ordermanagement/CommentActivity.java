/*
 * Lets the user rate an order with one to five stars and a short text, then submits both through
 * GetComment for the order id passed in the "orderid" intent extra. A reply whose info equals "1"
 * triggers the static refresh hooks of the order list and the order details screen, so both show
 * the reviewed state, and then closes this screen. The server's message is shown as a toast in
 * either case.
 */
package com.lc.user.express.ordermanagement;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lc.user.express.BaseSecondActivity;
import com.lc.user.express.R;
import com.lc.user.express.app.AppContext;
import com.lc.user.express.httpserver.GetComment;
import com.lc.user.express.utils.GetToast;
import com.lc.user.express.view.StarView;
import com.fenrilio.helper.http.AsyCallBack;
import com.fenrilio.helper.view.StartView;

public class CommentActivity extends BaseSecondActivity {
    private EditText et_input;
    private StarView starView;
    /**
     * Rating sent with the review. It starts at 1, so submitting without touching the stars sends
     * one star.
     */
    private int star = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);
        setTitle("评价");
        initView();
    }

    private void initView() {
        et_input = (EditText) findViewById(R.id.et_input);
        starView = (StarView) findViewById(R.id.sv);
        starView.setOnItemSelectListener(new StartView.OnItemSelectListener() {
            @Override
            public void onItemSelect(int position) {
                // The listener reports a zero-based position, so tapping the third star (position
                // 2) gives a rating of 3.
                star = position + 1;
            }
        });
        ((TextView) findViewById(R.id.tv_public)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                comment();
            }
        });
    }

    private void comment() {
        // The text is trimmed before sending, so whitespace alone becomes an empty comment.
        // Without an "orderid" extra the order id sent is null.
        new GetComment(AppContext.myPreferences.getUid(), getIntent().getStringExtra("orderid"), et_input.getText().toString().trim(), star, new AsyCallBack<Object>() {

            @Override
            public void onSuccess(String toast, int type, Object info) throws Exception {
                super.onSuccess(toast, type, info);
                // Only the string "1" counts as success. Any other info keeps the screen open so
                // the user can try again.
                if ("1".equals(info)) {
                    // Each static hook is null when its screen is not alive (OrderDetailsActivity
                    // clears its own in onDestroy), so both are checked before calling.
                    if (OrderManagementFragment.onRefreshOrderData != null) {
                        OrderManagementFragment.onRefreshOrderData.onRefresh();
                    }
                    if (OrderDetailsActivity.onRefreshView != null) {
                        OrderDetailsActivity.onRefreshView.onRefresh();
                    }
                    finish();
                }
            }

            @Override
            public void onEnd(String toast, int type) throws Exception {
                super.onEnd(toast, type);
                // Runs after success or failure, so a message from the server reaches the user
                // either way.
                if (!TextUtils.isEmpty(toast)) {
                    GetToast.useString(cnt, toast);
                }
            }
        }).execute(cnt);
    }
}
