/*
 * Wraps each subclass's own content view inside a shared titled frame and offers shortcuts for
 * launching activities. onCreateView inflates the frame, asks the subclass for its body through
 * getContentView, scales both with the screen helper and nests the body under the frame's content
 * container. onAttach stores the host as a MainActivity, which show and onPause later use, so
 * those calls need the fragment to be attached first.
 */
package com.lc.user.express;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lc.user.express.app.AppContext;

public abstract class BaseFragment extends Fragment implements View.OnClickListener {
    public View mContentView;

    private TextView tv_root_title;

    /**
     * Subclasses build their body here; returning null makes onCreateView return null, so the
     * fragment gets no view at all, title frame included.
     */
    public abstract View getContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    protected MainActivity activity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.base_title_fragement, container, false);

        tv_root_title = (TextView) view.findViewById(R.id.tv_root_title);

        LinearLayout llContent = (LinearLayout) view.findViewById(R.id.llContent);

        mContentView = getContentView(inflater, container, savedInstanceState);

        if (mContentView == null) {
            view = null;
        } else {
            // The body is scaled on its own before it is attached, then the whole frame is scaled
            // once the body sits inside it.
            AppContext.ScaleScreenHelper.loadView((ViewGroup) mContentView);
            llContent.addView(mContentView);
            AppContext.ScaleScreenHelper.loadView((ViewGroup) view);
        }


        return view;
    }

    /**
     * A flags value of -1 adds no intent flags, a null bundle adds no extras, and requestCode
     * matters only when isStartActivityForResult is true; the intent is built from the attached
     * activity.
     */
    public void show(Class<?> cls, int flags, boolean isStartActivityForResult, int requestCode, Bundle bundle) {
        Intent i = new Intent(activity, cls);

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

    public void show(Class<?> cls, int flags, boolean isStartActivityForResult, int requestCode) {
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

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the soft keyboard on leaving if some view in the host still holds focus; with no
        // focused view there is no window token to pass.
        if (activity.getCurrentFocus() != null)
        ((InputMethodManager) activity.getSystemService(activity.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(activity
                .getCurrentFocus().getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onAttach(Activity activity) {
        // The cast runs before the super call, so attaching to any host other than MainActivity
        // throws ClassCastException.
        this.activity = (MainActivity) activity;
        super.onAttach(activity);
    }

    /**
     * Needs onCreateView to have run first, since the title view is only looked up there.
     */
    public void setTitle(CharSequence title) {
        tv_root_title.setText(title);
    }

    public void setHeadLayoutVisibility(int visibility) {
        tv_root_title.setVisibility(visibility);
    }
}
