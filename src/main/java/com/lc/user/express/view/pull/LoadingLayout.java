package com.lc.user.express.view.pull;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Header (pull down) or footer (load more) of PullToRefreshBase: one line of text showing the state.
 * Sizes are design px (720 wide); the screen's ScaleScreenHelper.loadView scales them.
 */
class LoadingLayout extends FrameLayout implements ILoadingLayout {

    private final boolean mHeader;
    private final TextView mText;
    private State mState = State.NONE;

    LoadingLayout(Context context, boolean header) {
        super(context);
        mHeader = header;
        mText = new TextView(context);
        mText.setGravity(Gravity.CENTER);
        mText.setTextColor(Color.parseColor("#666666"));
        mText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 26);
        // the header grows from 0 while pulled, so its text sits at the bottom
        addView(mText, new LayoutParams(LayoutParams.MATCH_PARENT, header ? 100 : 80, Gravity.BOTTOM));
        setState(State.RESET);
    }

    @Override
    public void setState(State state) {
        mState = state;
        if (state == State.REFRESHING) {
            mText.setText(mHeader ? "正在刷新..." : "正在加载...");
        } else if (state == State.RELEASE_TO_REFRESH) {
            mText.setText("松开刷新");
        } else {
            mText.setText(mHeader ? "下拉刷新" : "上拉加载更多");
        }
    }

    @Override
    public State getState() {
        return mState;
    }

    @Override
    public void onPull(float scaleOfLayout) {
        State s = scaleOfLayout >= 1f ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH;
        if (s != mState) {
            setState(s);
        }
    }

    @Override
    public int getContentSize() {
        return mText.getLayoutParams().height;
    }
}
