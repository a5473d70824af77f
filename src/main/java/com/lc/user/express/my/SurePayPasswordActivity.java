/*
 * Second step: the user re-enters the six-digit pay password and it is compared with the "pwd"
 * extra from SetPayPasswordActivity. Keypad input fills mList and digit views as in that screen;
 * the sixth digit stores the joined string in pwd and compares it at once, closing the keypad only
 * on a match. Submit repeats the comparison and, by intent flag, adds a bank card, updates the
 * password using the old one, or sets it with a verification code. Each request sends passwords
 * with MD5.Md5 applied twice and, on success, asks AppManager to close earlier screens of the
 * flow.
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
import com.lc.user.express.app.AppManager;
import com.lc.user.express.httpserver.GetBankCardAdd;
import com.lc.user.express.httpserver.GetPayPwd;
import com.lc.user.express.httpserver.GetUpdatePayPwd;
import com.lc.user.express.utils.GetToast;
import com.lc.user.express.utils.image.MD5;
import com.lc.user.express.view.PayKeyboardPopupWindow;
import com.fenrilio.helper.http.AsyCallBack;

import java.util.ArrayList;

/**
 * 确认支付密码
 */
public class SurePayPasswordActivity extends BaseSecondActivity {

	/**
	 * Must equal SetPayPasswordActivity's values, since that screen forwards its own flag here.
	 */
	public static final int TYPE_FORGET = 151;
	public static final int TYPE_RESET = 152;
	public static final int TYPE_SET = 153;

	private LinearLayout ll_container;
	private TextView tv_disc;

	private PayKeyboardPopupWindow popup;

	private ArrayList<String> mList = new ArrayList<String>();

	/**
	 * Holds the full re-entry only after the sixth digit and is cleared on any delete, so a
	 * partial entry fails the submit comparison.
	 */
	private String pwd = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sure_pay_password);
		initView();
	}

	private void initView() {
		setTitle("确认支付密码");
		((TextView) findViewById(R.id.tv_public)).setOnClickListener(this);
		ll_container = (LinearLayout) findViewById(R.id.ll_container);
		ll_container.setOnClickListener(this);
		tv_disc = (TextView) findViewById(R.id.tv_dic);
		tv_disc.setText("请再次输入确认");
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_public:
			// The flag chooses the request: TYPE_SET adds a card, TYPE_RESET updates the password,
			// TYPE_FORGET sets it; any other flag does nothing after a match.
			if (pwd.equals(getIntent().getStringExtra("pwd"))) {
				if (getIntent().getFlags() == SurePayPasswordActivity.TYPE_SET) {
					addBankCard();
				} else if (getIntent().getFlags() == SurePayPasswordActivity.TYPE_RESET) {// 重置支付密码
					updatePayPwd();
				} else if (getIntent().getFlags() == SurePayPasswordActivity.TYPE_FORGET) {
					setPayPwd();
				}
			} else {
				GetToast.useString(cnt, "两次输入密码不一致");
			}
			break;
		case R.id.ll_container:
			showPasswordPopupWindow();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (popup != null) {
			popup.dismiss();
		}
	}

	private void showPasswordPopupWindow() {
		popup = new PayKeyboardPopupWindow(this);
		popup.showAtLocation(findViewById(R.id.ll_root), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		popup.setOnInputFinishListener(new PayKeyboardPopupWindow.OnInputFinish() {

			@Override
			public void onInput(String string) {
				// Same digit counting as SetPayPasswordActivity: wide cells for the first and
				// sixth digits, narrow ones between, nothing past six.
				if (mList.size() <= 0) {
					addTextView(SurePayPasswordActivity.this, 1, string);
					mList.add(string);

				} else if (mList.size() == 5) {
					addTextView(SurePayPasswordActivity.this, 1, string);
					mList.add(string);
					StringBuffer buffer = new StringBuffer();
					for (String mString : mList) {
						buffer.append(mString);
					}
					pwd = buffer.toString();
					// A mismatch keeps the keypad open so the user can delete and retype; a match
					// closes it, and submit is still needed to send the request.
					if (!pwd.equals(getIntent().getStringExtra("pwd"))) {
						GetToast.useString(cnt, "两次输入密码不一致");
					} else {
						popup.dismiss();
					}

				} else if (mList.size() < 6) {
					addTextView(SurePayPasswordActivity.this, 0, string);
					mList.add(string);

				}
			}

			@Override
			public void onDelete() {
				if (mList.size() > 0) {
					ll_container.removeViewAt(mList.size() - 1);
					mList.remove(mList.size() - 1);
					// Any deletion drops the stored entry so submit cannot use a stale one.
					pwd = "";
				}
			}
		});
	}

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
		// Tapping any digit reopens the keypad like tapping the container; each call builds a new
		// popup and replaces the reference onDestroy dismisses.
		textView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showPasswordPopupWindow();
			}
		});
		ll_container.addView(linearLayout);
	}

	private void setPayPwd() {
		// Sends the new password and the code extra from the forget flow; the code is assigned to
		// the request after construction and before execute.
		GetPayPwd payPwd = new GetPayPwd(AppContext.myPreferences.getUid(),
				MD5.Md5(MD5.Md5(pwd)), new AsyCallBack<Object>() {

					@Override
					public void onSuccess(String toast, int type, Object t)
							throws Exception {
						// On success this screen, the first entry screen and LoginActivity, which
						// the forget flow passes through, are all finished.
						finish();
						AppManager.getAppManager().finishActivity(
								SetPayPasswordActivity.class);
						AppManager.getAppManager().finishActivity(
								LoginActivity.class);
					}

					@Override
					public void onEnd(String toast, int type) throws Exception {
						super.onEnd(toast, type);
						if (!TextUtils.isEmpty(toast)) {
							GetToast.useString(cnt, toast);
						}
					}
				});
		payPwd.code = getIntent().getStringExtra("code");
		payPwd.execute(cnt);
	}

	private void updatePayPwd() {
		// Both the old password from the extra and the new one go through MD5.Md5 twice.
		GetUpdatePayPwd updatePayPwd = new GetUpdatePayPwd(
				AppContext.myPreferences.getUid(), MD5.Md5(MD5.Md5(getIntent()
						.getStringExtra("oldpwd"))), MD5.Md5(MD5.Md5(pwd)),
				new AsyCallBack<Object>() {

					@Override
					public void onSuccess(String toast, int type, Object t)
							throws Exception {
						finish();
						AppManager.getAppManager().finishActivity(
								SetPayPasswordActivity.class);
						AppManager.getAppManager().finishActivity(
								ChangePayPasswordActivity.class);
						AppManager.getAppManager().finishActivity(
								AddBankCardActivity.class);
						AppManager.getAppManager().finishActivity(
								LoginActivity.class);
					}

					@Override
					public void onEnd(String toast, int type) throws Exception {
						super.onEnd(toast, type);
						if (!TextUtils.isEmpty(toast)) {
							GetToast.useString(cnt, toast);
						}
					}
				});
		updatePayPwd.execute(cnt);
	}

	private void addBankCard(){
        // The constructor gets the user id and empty strings; the card fields are filled in below,
        // after construction and before execute.
        GetBankCardAdd bankCardAdd = new GetBankCardAdd(AppContext.myPreferences.getUid(),"","","","","", new AsyCallBack<Object>() {

            @Override
            public void onSuccess(String toast, int type, Object t) throws Exception {
                // Only a result of "1" counts: RechargeActivity reloads its card info if its hook
                // is set, then the flow screens close. Other results leave this screen open, and
                // onEnd shows any server message.
                if ("1".equals(t)){
					if (RechargeActivity.onRefresh != null){
						RechargeActivity.onRefresh.onRefresh();
					}
                    finish();
                    AppManager.getAppManager().finishActivity(SetPayPasswordActivity.class);
                    AppManager.getAppManager().finishActivity(ChangePayPasswordActivity.class);
                    AppManager.getAppManager().finishActivity(AddBankCardActivity.class);
                    AppManager.getAppManager().finishActivity(LoginActivity.class);
                }
            }

            @Override
            public void onEnd(String toast, int type) throws Exception {
                super.onEnd(toast, type);
                if (!TextUtils.isEmpty(toast)){
                    GetToast.useString(cnt,toast);
                }
            }
        });
		bankCardAdd.userid = AppContext.myPreferences.getUid();
		bankCardAdd.mobile = getIntent().getStringExtra("mobile");
		bankCardAdd.banktype = getIntent().getStringExtra("bank");
		bankCardAdd.name = getIntent().getStringExtra("name");
		bankCardAdd.bankcard = getIntent().getStringExtra("bankcard_num");
		// The password set while binding a card is sent with the card request in the same double
		// MD5.Md5 form.
		bankCardAdd.paypwd = MD5.Md5(MD5.Md5(pwd));
		bankCardAdd.code = getIntent().getStringExtra("code");
        bankCardAdd.execute(cnt);
    }
}
