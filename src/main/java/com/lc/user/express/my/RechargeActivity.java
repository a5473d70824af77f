/*
 * Lets the user top up their balance from a bound bank card. On creation chargeInfo fetches the
 * card state, and setBankView switches between the add-card row and the card row. The static
 * onRefresh hook lets another screen re-run that fetch after a card is added. The submit button
 * validates card and amount, then showPasswordPopupWindow collects the pay password and, by its
 * type argument, routes it to recharge (1) or deleteBankCard (2). A successful recharge notifies
 * AccountBalanceActivity and opens RechargeResultActivity with bank name, tail number and amount.
 */
package com.lc.user.express.my;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lc.user.express.BaseSecondActivity;
import com.lc.user.express.R;
import com.lc.user.express.app.AppContext;
import com.lc.user.express.httpserver.GetChargeInfo;
import com.lc.user.express.httpserver.GetCheckOldPayPwd;
import com.lc.user.express.httpserver.GetDeleteBankCard;
import com.lc.user.express.httpserver.GetZhiFu;
import com.lc.user.express.utils.GetToast;
import com.lc.user.express.utils.PublicMethod;
import com.lc.user.express.utils.image.MD5;
import com.lc.user.express.view.PayParswordPopupWindow;
import com.lc.user.express.view.dialog.AffirmDialog;
import com.fenrilio.helper.http.AsyCallBack;

import java.util.List;

import paystub.PayService;

/**
 * 充值
 */
public class RechargeActivity extends BaseSecondActivity {

	/**
	 * Static hook assigned in initView and cleared in onDestroy; SurePayPasswordActivity calls it
	 * after a card is added so this screen reloads its card info. It is null whenever no instance
	 * has set it, so callers check it first.
	 */
	public static OnRefresh onRefresh = null;

	private LinearLayout ll_set_bank, ll_bank;
	private TextView tv_bankname, tv_number;
	private EditText et_money;

	private PayParswordPopupWindow popup;

	/**
	 * Bare card tail number from the last chargeInfo response; tv_number holds it with a prefix,
	 * so recharge forwards this plain value to the result screen instead.
	 */
	private String num = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge);
		setTitle("充值");
		initView();
		// Card info is requested right away, so the card row only appears once the server answers.
		chargeInfo();
	}

	private void initView() {
		((TextView) findViewById(R.id.tv_public)).setOnClickListener(this);
		ll_set_bank = (LinearLayout) findViewById(R.id.ll_set_bank);
		ll_set_bank.setOnClickListener(this);
		ll_bank = (LinearLayout) findViewById(R.id.ll_bank);
		tv_bankname = (TextView) findViewById(R.id.tv_bankname);
		tv_number = (TextView) findViewById(R.id.tv_number);
		et_money = (EditText) findViewById(R.id.et_money);
		// Reassigned on every initView, so the most recently created instance owns the static
		// hook.
		onRefresh = new OnRefresh() {
			@Override
			public void onRefresh() {
				chargeInfo();
			}
		};
		// A long press on the card row asks for confirmation, then opens the password popup with
		// type 2, which ends in deleteBankCard.
		ll_bank.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				new AffirmDialog(cnt,"确定要删除该银行卡吗？","取消","确定",R.style.MyDialog) {

					@Override
					protected void onYesClick() {
						showPasswordPopupWindow(2);
					}
				}.show();
				return true;
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ll_set_bank:
			show(AddBankCardActivity.class);
			break;

		case R.id.tv_public:
			// Checks run in order and stop at the first failure: empty bank name (no card), empty
			// amount, the literal "0", then a non-decimal amount. Only exactly "0" is caught by
			// the third check; "0.00" goes on to the isDecimal check. Passing all opens the popup
			// with type 1.
			if (TextUtils.isEmpty(tv_bankname.getText().toString().trim())) {
				GetToast.useString(cnt, "请设置银行卡");
			} else if (TextUtils.isEmpty(et_money.getText().toString().trim())) {
				GetToast.useString(cnt, "请填写充值金额");
			} else if (et_money.getText().toString().trim().equals("0")) {
				GetToast.useString(cnt, "充值金额不能为0");
			} else if (!PublicMethod.isDecimal(et_money.getText()
					.toString().trim())) {
				GetToast.useString(cnt, "数字格式错误");
			} else {
				showPasswordPopupWindow(1);
			}

			break;
		}
	}

	/**
	 * type 1 shows the bound card with its name and the number after the "尾号" prefix; any other
	 * type, such as 2 after a deletion, hides the card row and shows the add-card row.
	 */
	private void setBankView(int type, String bankname, String bankNumber) {
		if (type == 1) {
			ll_set_bank.setVisibility(View.GONE);
			ll_bank.setVisibility(View.VISIBLE);
			tv_bankname.setText(bankname);
			tv_number.setText("尾号" + bankNumber);
		} else {
			ll_set_bank.setVisibility(View.VISIBLE);
			ll_bank.setVisibility(View.GONE);
		}

	}

	/**
	 * Each call builds a new popup and keeps it in popup so onDestroy can dismiss it. type decides
	 * what the entered digits are used for: 1 recharges, 2 deletes the card, any other value
	 * ignores them.
	 */
	private void showPasswordPopupWindow(final int type) {
		popup = new PayParswordPopupWindow(this);
		popup.showAtLocation((View) findViewById(R.id.ll_container), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		popup.setOnInputFinishListener(new PayParswordPopupWindow.OnInputFinish() {

			@Override
			public void onFinish(List<String> mList) {
				// The popup hands over one digit per list entry; they are joined in order, so
				// ["1","2","3","4","5","6"] becomes "123456".
				StringBuffer buffer = new StringBuffer();
				for (String string : mList) {
					buffer.append(string);
				}
				if (type == 1) {
					recharge(buffer.toString());
				} else if (type == 2) {
					deleteBankCard(buffer.toString());
				}

			}
		});
		
		// The left button leads to changing the pay password, the right one to LoginActivity in
		// its verify mode.
		popup.setOnLeftClick(new PayParswordPopupWindow.OnLeftClick() {
			
			@Override
			public void onLeft() {
				show(ChangePayPasswordActivity.class);
			}
		});
		
		popup.setOnRightClick(new PayParswordPopupWindow.OnRightClick() {
			
			@Override
			public void onRight() {
				show(LoginActivity.class,LoginActivity.TYPE_VERIFY);
			}
		});
	}
	
	public static interface OnRefresh{
		void onRefresh();
	}

	// 删除银行卡
	private void deleteBankCard(String payPwd) {
		// The password is sent after MD5.Md5 is applied twice, the same form recharge and the
		// password screens send.
		GetDeleteBankCard deleteBankCard = new GetDeleteBankCard(
				AppContext.myPreferences.getUid(), MD5.Md5(MD5.Md5(payPwd)),
				new AsyCallBack<Object>() {

					@Override
					public void onSuccess(String toast, int type,
							Object o) throws Exception {
						super.onSuccess(toast, type, o);
						// Only a result equal to "1" switches back to the add-card row; any server
						// message is shown in onEnd whatever the outcome.
						if ("1".equals(o)) {
							setBankView(2,"","");
						}
					}

					@Override
					public void onEnd(String toast, int type) throws Exception {
						super.onEnd(toast, type);
						if (!TextUtils.isEmpty(toast)) {
							GetToast.useString(cnt, toast);
						}
					}
				});
		deleteBankCard.execute(cnt);
	}

	// 银行卡充值: the pay password is checked, then a recharge order is paid through the payment service
	private void recharge(String payPwd) {
		// The amount is read once and captured, so edits made while the requests run do not change
		// what is paid or shown.
		final String money = et_money.getText().toString().trim();
		// Two chained requests: the pay password is checked first, and only its onSuccess starts
		// GetZhiFu, which returns the order to pay.
		new GetCheckOldPayPwd(AppContext.myPreferences.getUid(), MD5.Md5(MD5.Md5(payPwd)), new AsyCallBack<Object>() {
			@Override
			public void onSuccess(String toast, int type, Object o) throws Exception {
				new GetZhiFu(AppContext.myPreferences.getUid(), money, new AsyCallBack<GetZhiFu.Info>() {
					@Override
					public void onSuccess(String toast, int type, GetZhiFu.Info info) throws Exception {
						// PayService.pay gets GetZhiFu's order number and the amount; only a true
						// result refreshes the balance screen and opens the result page, otherwise
						// a toast says the payment did not complete.
						if (PayService.pay(info.ordernumber, money)) {
							// The balance screen's static hook is null when that screen has not
							// set it.
							if (AccountBalanceActivity.onRefreshData != null) {
								AccountBalanceActivity.onRefreshData.setData();
							}
							Bundle bundle = new Bundle();
							bundle.putString("bankname", tv_bankname.getText()
									.toString().trim());
							// num is the bare tail; RechargeResultActivity adds the "尾号" prefix
							// itself.
							bundle.putString("banknum", num);
							bundle.putString("money", money);
							show(RechargeResultActivity.class, bundle);
						} else {
							GetToast.useString(cnt, "支付未完成，充值未到账");
						}
					}
				}).execute(cnt);
			}

			// Shows any server message from the password check, whether the check passed or
			// failed.
			@Override
			public void onEnd(String toast, int type) throws Exception {
				super.onEnd(toast, type);
				if (!TextUtils.isEmpty(toast)) {
					GetToast.useString(cnt, toast);
				}
			}
		}).execute(cnt);
	}

	// 充值信息
	private void chargeInfo() {
		GetChargeInfo chargeInfo = new GetChargeInfo(AppContext.myPreferences
				.getUid(), new AsyCallBack<GetChargeInfo.Info>() {

			@Override
			public void onSuccess(String toast, int type, GetChargeInfo.Info chargeInfo)
					throws Exception {
				// Stored before setBankView so a later recharge forwards the current tail number.
				num = chargeInfo.number;
				setBankView(chargeInfo.type, chargeInfo.banktype,
						chargeInfo.number);
			}
		});
		chargeInfo.execute(cnt);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the static hook stops other screens from calling into this destroyed activity.
		onRefresh = null;
		if (popup != null) {
			popup.dismiss();
		}
	}

}
