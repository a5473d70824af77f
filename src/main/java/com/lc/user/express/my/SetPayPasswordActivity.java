/*
 * First step of entering a new six-digit pay password. The intent flag (TYPE_SET, TYPE_RESET or
 * TYPE_FORGET) picks the title and which extras are forwarded. Tapping the digit area opens a
 * keypad popup; each key appends to mList and adds a digit view to ll_container, and delete
 * removes the last of both. The sixth digit joins the list, closes the keypad and opens
 * SurePayPasswordActivity with the same flag; onResume clears both so a return from that step
 * starts empty.
 */
package com.lc.user.express.my;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lc.user.express.BaseSecondActivity;
import com.lc.user.express.R;
import com.lc.user.express.app.AppContext;
import com.lc.user.express.view.PayKeyboardPopupWindow;

import java.util.ArrayList;

/**
 * 设置支付密码
 */
public class SetPayPasswordActivity extends BaseSecondActivity {

	/**
	 * These values travel as the intent flags rather than as extras, and equal
	 * SurePayPasswordActivity's constants, which the forwarded flag is compared against.
	 */
	public static final int TYPE_FORGET = 151;
	public static final int TYPE_RESET = 152;
	public static final int TYPE_SET = 153;

	private LinearLayout ll_container;
	private TextView tv_dic;

	private PayKeyboardPopupWindow popup;

	/**
	 * Entered digits in order; its size matches ll_container's child count so onDelete can remove
	 * the view at the same index.
	 */
	private ArrayList<String> mList = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_pay_password);
		initView();
	}

	private void initView() {
		// Reset and forget share the reset title; TYPE_SET or any other flag gets the set title.
		setTitle(getIntent().getFlags() == TYPE_RESET
				|| getIntent().getFlags() == TYPE_FORGET ? "重置支付密码" : "设置支付密码");
		ll_container = (LinearLayout) findViewById(R.id.ll_container);
		ll_container.setOnClickListener(this);
		tv_dic = (TextView) findViewById(R.id.tv_dic);
		tv_dic.setText("设置6位数字支付密码");
	}

	@Override
	protected void onResume() {
		super.onResume();
		mList.clear();
		ll_container.removeAllViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (popup != null) {
			popup.dismiss();
		}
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

	private void showPasswordPopupWindow() {
		popup = new PayKeyboardPopupWindow(this);
		popup.showAtLocation(findViewById(R.id.ll_root), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		popup.setOnInputFinishListener(new PayKeyboardPopupWindow.OnInputFinish() {

			@Override
			public void onInput(String string) {
				// Branches on digits already held: 0 adds the first digit in a wide cell, 5 adds
				// the sixth in a wide cell and completes, 1 to 4 add a narrow cell. Once six are
				// held, further keys are ignored.
				if (mList.size() <= 0) {
					addTextView(SetPayPasswordActivity.this, 1, string);
					mList.add(string);

				} else if (mList.size() == 5) {
					addTextView(SetPayPasswordActivity.this, 1, string);
					mList.add(string);
					// Keys 1,2,3,4,5,6 give the "pwd" extra "123456".
					StringBuffer buffer = new StringBuffer();
					for(String mString :mList){
						buffer.append(mString);
					}
					Bundle bundle = new Bundle();
					bundle.putString("pwd", buffer.toString());
					popup.dismiss();
					// Each flag forwards what its confirm step needs: card details and code for
					// adding a card, the old password for reset, old password and code for forget.
					// Any other flag forwards nothing; the keypad just closes.
					if (getIntent().getFlags() == TYPE_SET) {// 添加银行卡
						bundle.putString("name", getIntent().getStringExtra("name"));
						bundle.putString("bankcard_num", getIntent().getStringExtra("bankcard_num"));
						bundle.putString("mobile", getIntent().getStringExtra("mobile"));
						bundle.putString("bank", getIntent()
								.getStringExtra("bank"));
						bundle.putString("code", getIntent().getStringExtra("code"));
						show(SurePayPasswordActivity.class, TYPE_SET, bundle);
					} else if (getIntent().getFlags() == TYPE_RESET) {// 重置支付密码
						bundle.putString("oldpwd", getIntent().getStringExtra("oldpwd"));
						show(SurePayPasswordActivity.class,TYPE_RESET, bundle);
					} else if (getIntent().getFlags() == TYPE_FORGET) {// 忘记支付密码
						bundle.putString("oldpwd", getIntent().getStringExtra("oldpwd"));
						bundle.putString("code", getIntent().getStringExtra("code"));
						show(SurePayPasswordActivity.class,TYPE_FORGET, bundle);
					}
				} else if (mList.size() < 6) {
					addTextView(SetPayPasswordActivity.this, 0, string);
					mList.add(string);

				}
			}

			@Override
			public void onDelete() {
				if (mList.size() > 0) {
					// The view at the last index is removed before the list shrinks, keeping both
					// aligned.
					ll_container.removeViewAt(mList.size() - 1);
					mList.remove(mList.size() - 1);
				}
			}
		});
	}
	
	/**
	 * type 1 gets scaled width 116 and any other type 110; the first and sixth digits use type 1.
	 */
	private void addTextView(Activity context, int type, String string) {
		LinearLayout linearLayout = (LinearLayout) View.inflate(context,
				R.layout.item_key, null);
		if (type == 1) {
			linearLayout.setLayoutParams(new LinearLayout.LayoutParams(
					AppContext.ScaleScreenHelper.getWidthHeight(116),
					LinearLayout.LayoutParams.WRAP_CONTENT));

		} else {
			linearLayout.setLayoutParams(new LinearLayout.LayoutParams(
					AppContext.ScaleScreenHelper.getWidthHeight(110),
					LinearLayout.LayoutParams.WRAP_CONTENT));
		}
		AppContext.ScaleScreenHelper.loadView(linearLayout);
		TextView textView = (TextView) linearLayout.findViewById(R.id.tv_key);
		textView.setText(string);
		ll_container.addView(linearLayout);
	}
}
