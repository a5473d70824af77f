/*
 * Edits a short note for the driver. It pre-fills any existing text from the intent and keeps a
 * length counter against 60 up to date as the user types. On publish it hands the trimmed text to
 * the static OrderInfoCompleteActivity.onMessageToDiver callback and closes.
 */
package com.lc.user.express.ordering;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lc.user.express.BaseSecondActivity;
import com.lc.user.express.R;
import com.lc.user.express.utils.GetToast;

/**
 * 给司机留言
 */

public class MessageToDiverActivity extends BaseSecondActivity {
    private EditText et_message;
    private TextView tv_count;
    private TextView tv_public;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_to_diver);
        setTitle("给司机捎句话");

        et_message = (EditText) findViewById(R.id.et_message);
        tv_count = (TextView) findViewById(R.id.tv_count);
        tv_public = (TextView) findViewById(R.id.tv_public);

        String message = getIntent().getStringExtra("message");
        et_message.setText(message);
        if (!TextUtils.isEmpty(message)) {
            // Moves the cursor to the end. The counter is only set here when there is prefilled
            // text; otherwise it keeps its layout value until the first edit.
            et_message.setSelection(message.length());
            tv_count.setText(message.length() + "/60");
        }

        tv_public.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whitespace-only input counts as empty: for example "  " trims to "" and is
                // refused with a toast.
                if (TextUtils.isEmpty(et_message.getText().toString().trim())) {
                    GetToast.useString(cnt, "请输入内容");
                } else {
                    // If no callback is registered the text is discarded, but the screen still
                    // closes.
                    if (OrderInfoCompleteActivity.onMessageToDiver != null) {
                        OrderInfoCompleteActivity.onMessageToDiver.onMessage(et_message.getText().toString().trim());
                    }
                    finish();
                }
            }
        });

        et_message.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counts the raw text including spaces, so " hi " shows 4/60 even though "hi" is
                // what gets sent.
                tv_count.setText(s.toString().length() + "/60");
            }
        });
    }
}
