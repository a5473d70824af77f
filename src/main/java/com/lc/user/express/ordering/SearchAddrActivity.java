/*
 * Lets the user pick a sender or receiver address and add contact details. Each edit of the
 * keyword box sends an AMap input-tip query limited to the stored city. Tips that have coordinates
 * fill the list, and picking one hides the list and shows the contact fields. Submitting checks
 * the mobile number, builds the final AddrModel and passes it to the static onAddrChange hooks of
 * OrderInfoCompleteActivity and AddUsedRouteActivity before the screen closes. The showSuggestions
 * flag keeps the list hidden for the tip reply that follows a setText done in code.
 */
package com.lc.user.express.ordering;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.lc.user.express.BaseSecondActivity;
import com.lc.user.express.R;
import com.lc.user.express.adapter.SearchAddrAdapter;
import com.lc.user.express.app.AppContext;
import com.lc.user.express.model.AddrModel;
import com.lc.user.express.utils.GetToast;
import com.lc.user.express.utils.Logger;
import com.lc.user.express.utils.PublicMethod;

import java.util.ArrayList;
import java.util.List;

public class SearchAddrActivity extends BaseSecondActivity implements TextWatcher, Inputtips.InputtipsListener {

	private AutoCompleteTextView et_searchText;
	private ListView lv;
	private SearchAddrAdapter adapter;
	private List<AddrModel> list = new ArrayList<>();
	/**
	 * A one-shot switch: onGetInputtips resets it to true after each successful reply, so only the
	 * first reply after it is cleared gets suppressed.
	 */
	private boolean showSuggestions = true;
	private RelativeLayout rl_contact;
	private EditText et_mobile;
	private EditText et_name;
	private EditText et_dizhi;
	/**
	 * Callers pass one of these two values as the intent flags, and initDataView compares them
	 * exactly to pick the title and hint.
	 */
	public final static int TYPE_S=34;
	public final static int TYPE_E=36;
	/**
	 * This default is replaced in initDataView by the "addr" extra, which then carries the chosen
	 * point and the contact fields.
	 */
	private AddrModel model=new AddrModel();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_addr);
		initView();
	}

	private void initView() {
		((TextView) findViewById(R.id.tv_public)).setOnClickListener(this);
		et_mobile = (EditText) findViewById(R.id.et_mobile);
		et_name = (EditText) findViewById(R.id.et_name);
		et_dizhi = (EditText) findViewById(R.id.dizhi);
		rl_contact = (RelativeLayout) findViewById(R.id.rl_contact);
		et_searchText = (AutoCompleteTextView) findViewById(R.id.keyWord);
		et_searchText.addTextChangedListener(this);
		lv = (ListView) findViewById(R.id.lv);
		adapter = new SearchAddrAdapter(cnt, list);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				lv.setVisibility(View.GONE);
				rl_contact.setVisibility(View.VISIBLE);
				et_searchText.setText(list.get(i).getAddr());
				// setText starts a new tip query. Setting showSuggestions to false makes that query's
				// reply keep the list hidden.
				et_searchText.setSelection(et_searchText.getText().toString().length());
				showSuggestions = false;
				// Only the location fields are copied now; name, mobile and the final address text
				// are set when the user submits.
				model.setLng(list.get(i).getLng());
				model.setLat(list.get(i).getLat());
				model.setAddr(list.get(i).getAddr());
				model.setPoint(list.get(i).getPoint());
			}
		});
		initDataView();
		showKeyboard();
	}

	private void initDataView() {
		// Flags matching neither constant leave the title and hint unchanged.
		if (getIntent().getFlags() == TYPE_S) {
			setTitle("发货信息");
			et_searchText.setHint("请输入始发地");
		}else if (getIntent().getFlags() == TYPE_E){
			setTitle("收货信息");
			et_searchText.setHint("请输入目的地");
		}

		model= (AddrModel) getIntent().getSerializableExtra("addr");
		// A non-empty address means an existing entry is being edited, so its fields are filled in
		// and the suggestion list is hidden.
		if (!TextUtils.isEmpty(model.getAddr())){
			et_searchText.setText(model.getAddr());
			et_name.setText(model.getName());
			et_mobile.setText(model.getMobile());
			et_searchText.setSelection(et_searchText.getText().toString().length());
			showSuggestions = false;
			rl_contact.setVisibility(View.VISIBLE);
			lv.setVisibility(View.GONE);
		}
	}


	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
			case R.id.tv_public:
				// Only the mobile number is checked; an empty name or address can still be
				// submitted.
				if (!PublicMethod.isMobilePhone(et_mobile.getText().toString().trim())) {
					GetToast.useString(cnt, "请输入正确的手机号码");
				} else {

					// The final address is the search text followed directly by the detail field,
					// with no separator, so "Main St" plus "Room 3" becomes "Main StRoom 3".
					model.setAddr(et_searchText.getText().toString()+et_dizhi.getText());
					System.out.println(model.getAddr());
					model.setName(et_name.getText().toString().trim());
					model.setMobile(et_mobile.getText().toString().trim());

					// When both hooks are set, both receive the same model instance.
					if (OrderInfoCompleteActivity.onAddrChange != null) {
						OrderInfoCompleteActivity.onAddrChange.onAddr(model);
					}

					if (AddUsedRouteActivity.onAddrChange!=null){
						AddUsedRouteActivity.onAddrChange.onAddr(model);
					}

					finish();

				}
				break;

		}

	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Each change fires a separate async query, even for empty text; replies can arrive out of
		// order, and the last one to arrive sets the list.
		String newText = s.toString().trim();
		InputtipsQuery inputquery = new InputtipsQuery(newText, AppContext.myPreferences.getCity());
		Inputtips inputTips = new Inputtips(SearchAddrActivity.this, inputquery);
		inputTips.setInputtipsListener(this);
		inputTips.requestInputtipsAsyn();
	}

	@Override
	public void onGetInputtips(List<Tip> tipList, int rCode) {

		// The current box text decides, not the query's text, so any reply after the box is
		// emptied clears the list.
		if (TextUtils.isEmpty(et_searchText.getText().toString())) {
			list.clear();
			adapter.updateListView(list);
		} else {
			if (rCode == 1000) {
				if (showSuggestions) {
					lv.setVisibility(View.VISIBLE);
					list.clear();
					for (int i = 0; i < tipList.size(); i++) {
						// Tips without a point are skipped, because the model needs coordinates
						// for the order.
						if (tipList.get(i).getPoint()!=null){
							AddrModel model = new AddrModel();
							model.setAddr(tipList.get(i).getName());
							model.setDistrict(tipList.get(i).getDistrict());
							model.setLng(tipList.get(i).getPoint().getLongitude());
							model.setLat(tipList.get(i).getPoint().getLatitude());
							model.setPoint(tipList.get(i).getPoint().toString());
							list.add(model);
						}

					}
					adapter.updateListView(list);
				} else {
					// This is the reply to a setText done in code, so the contact fields stay
					// visible and the list stays hidden.
					rl_contact.setVisibility(View.VISIBLE);
					lv.setVisibility(View.GONE);
				}
				showSuggestions = true;
			} else {
				// A failure code is only logged, and the list keeps its previous contents.
				Logger.eLog("lll", "rCode=" + rCode);
			}
		}

	}
	private void showKeyboard() {
		// The keyboard is requested on the main thread after 500 ms, when the view has had time
		// to gain focus.
		et_searchText.postDelayed(new Runnable()
		{
			public void run()
			{
				InputMethodManager inputManager = (InputMethodManager)et_searchText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				// Flag 0 asks for the keyboard without any extra show options.
				inputManager.showSoftInput(et_searchText, 0);
			}
		}, 500);
	}
}
