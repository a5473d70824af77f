/*
 * Places each screen's layout under a shared header bar with a title, a left back area and a right
 * button. setContentView installs the header frame, binds the header views and inflates the
 * subclass layout into its content area, scaling both, so the header setters only work after it
 * has run. The activity registers with AppManager on create and is handed back on destroy, and
 * pause and resume are forwarded to JPush.
 */
package com.lc.user.express;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.lc.user.express.app.AppContext;
import com.lc.user.express.app.AppManager;

public class BaseSecondActivity extends FragmentActivity implements View.OnClickListener {

	public TextView head_left;
	public TextView head_right;
	/**
	 * Set to this activity in onCreate and used as the Context for intents and JPush calls.
	 */
	public Context cnt;

	private TextView head_title;
	private RelativeLayout head_layout;
	private LinearLayout head_left_ll;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);

		cnt = this;
		// Applies a fresh default Configuration (font scale 1) to the resources, replacing
		// whatever settings they held.
		Resources res = this.getResources();
		Configuration config = new Configuration();
		config.setToDefaults();
		res.updateConfiguration(config, res.getDisplayMetrics());
	}

	/**
	 * Must run after base_title is set, as the header views live in that layout; the back area and
	 * the right button both report to onClick.
	 */
	private void loadTitleView() {
		head_layout = (RelativeLayout) findViewById(R.id.head_layout);
		head_title = (TextView) findViewById(R.id.head_title);
		head_left = (TextView) findViewById(R.id.head_left);
		head_left_ll = (LinearLayout) findViewById(R.id.head_left_ll);
		head_right = (TextView) findViewById(R.id.head_right);

		head_left_ll.setOnClickListener(this);
		head_right.setOnClickListener(this);
	}

	/**
	 * The given layout is not set directly: base_title becomes the window content and the layout
	 * is inflated into its llContent container, using llContent only for layout params until
	 * addView attaches it.
	 */
	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(R.layout.base_title);
		loadTitleView();
		LinearLayout llContent = (LinearLayout) findViewById(R.id.llContent);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(layoutResID, llContent, false);
		AppContext.ScaleScreenHelper.loadView((ViewGroup) v);
		llContent.addView(v);
		AppContext.ScaleScreenHelper.loadView((ViewGroup) this.getWindow()
				.getDecorView());

	}

	/**
	 * A flags value of -1 adds no flags, a null bundle adds no extras, and requestCode is used
	 * only when starting for a result.
	 */
	public void show(Class<?> cls, int flags, boolean isStartActivityForResult,
			int requestCode, Bundle bundle) {
		Intent i = new Intent(cnt, cls);

		if (flags != -1) {
			i.addFlags(flags);
		}

		if (bundle != null) {
			i.putExtras(bundle);
		}

		if (isStartActivityForResult) {
			startActivityForResult(i, requestCode);
		} else {
			startActivity(i);
		}
	}

	public void show(Class<?> cls, int flags, boolean isStartActivityForResult,
			int requestCode) {
		show(cls, flags, isStartActivityForResult, requestCode, null);
	}

	public void show(Class<?> cls, int flags) {
		show(cls, flags, false, -1);
	}

	public void show(Class<?> cls) {
		show(cls, -1, false, -1);
	}

	public void show(Class<?> cls, Bundle bundle) {
		show(cls, -1, false, -1, bundle);
	}

	public void show(Class<?> cls, int flags, Bundle bundle) {
		show(cls, flags, false, -1, bundle);
	}



	public void setTitle(String title) {
		head_title.setText(title);
	}

    public void setTitleTextColor(int color) {
        head_title.setTextColor(color);
    }

	public void setLeftButtonBgResId1(int resid) {
		head_left.setBackgroundResource(resid);
		head_left.setVisibility(View.VISIBLE);
		head_left_ll.setVisibility(View.VISIBLE);
	}

	public void setLeftButtonBgResId2(int resid, int h, int w) {
		head_left.setBackgroundResource(resid);
		head_left.setVisibility(View.VISIBLE);
		head_left_ll.setVisibility(View.VISIBLE);
		LinearLayout.LayoutParams pa = (android.widget.LinearLayout.LayoutParams) head_left
				.getLayoutParams();
		// Width and height are converted by the screen helper's getWidthHeight rather than used as
		// given.
		pa.width = AppContext.ScaleScreenHelper.getWidthHeight(w);
		pa.height = AppContext.ScaleScreenHelper.getWidthHeight(h);
		head_left.setLayoutParams(pa);
	}

	public void setLeftButtonVisibility(int visibility) {
		head_left.setVisibility(visibility);
		// The container is always made visible, whatever visibility is passed for the icon itself.
		head_left_ll.setVisibility(View.VISIBLE);
	}

	public void setRightButtonVisibility(int visibility) {
		head_right.setVisibility(visibility);
	}

	public void setRightButtonText(CharSequence text, int w) {
		head_right.setVisibility(View.VISIBLE);
		head_right.setText(text);
		head_right.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);

		// Only the width changes, converted the same way as the left button; the height stays as
		// laid out.
		android.widget.RelativeLayout.LayoutParams pa = (android.widget.RelativeLayout.LayoutParams) head_right
				.getLayoutParams();
		pa.width = AppContext.ScaleScreenHelper.getWidthHeight(w);
		head_right.setLayoutParams(pa);
	}

	public void setHeadLayoutVisibility(int visibility) {
		head_layout.setVisibility(visibility);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		// Only the back area is handled here; clicks on the right button fall to the default
		// branch, so subclasses must override onClick to act on them.
		case R.id.head_left_ll:
			goBack(v);
			break;
		default:
			break;
		}
	}

	public void goBack(View v) {
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// finish follows the default back handling, so the activity closes even when the back
		// press only popped a fragment back stack entry.
		finish();
	}

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(cnt);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().finishActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(cnt);

    }
}
