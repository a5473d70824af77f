/*
 * Puts a subclass-made AbsListView between a hidden header and a hidden footer and drives two
 * loads. A downward drag past the touch slop at the top of the list grows the header by half the
 * finger's movement. Released past the header's content size, it starts a refresh and calls
 * onPullDownToRefresh. Reaching the list's end, by scrolling or by an upward pull, shows the
 * footer and calls onPullUpToRefresh. Each stays REFRESHING until the caller calls the matching
 * complete method, and while either is busy no new load starts.
 */
package com.lc.user.express.view.pull;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.LinearLayout;

/**
 * Pull down to refresh, scroll to the end (or pull up) to load more. Holds a header, the
 * refreshable view and a footer in a vertical LinearLayout.
 */
public abstract class PullToRefreshBase<T extends AbsListView> extends LinearLayout {

    public interface OnRefreshListener<V extends AbsListView> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T mRefreshableView;
    private final LoadingLayout mHeader;
    private final LoadingLayout mFooter;
    private OnRefreshListener<T> mListener;
    private boolean mPullRefreshEnabled = true;
    private boolean mPullLoadEnabled;
    private boolean mScrollLoadEnabled;
    private final int mTouchSlop;
    /**
     * mOffset is the header height in pixels during a drag; mDownY and mLastY are the touch start
     * and the last handled y.
     */
    private float mDownY, mLastY, mOffset;
    private boolean mBeingDragged;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeader = new LoadingLayout(context, true);
        mFooter = new LoadingLayout(context, false);
        mFooter.setVisibility(GONE);
        // Called from this constructor before any subclass field is set, so an override may rely
        // only on its argument.
        mRefreshableView = createRefreshableView(context);
        // Height 0 hides the header until a drag grows it; the inner view takes all remaining
        // height through weight 1.
        addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(mFooter, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // The inner view holds a single scroll listener, so setting another one on it replaces
        // this one and stops scroll loading.
        mRefreshableView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Loads once the list stops or flings with its last item in view; state changes
                // into a finger scroll are skipped.
                if (mScrollLoadEnabled && scrollState != SCROLL_STATE_TOUCH_SCROLL && isReadyForPullUp()) {
                    startLoading();
                }
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
            }
        });
    }

    /** The inner view (created without the outer view's attributes). */
    protected abstract T createRefreshableView(Context context);

    public T getRefreshableView() {
        return mRefreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        mListener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        mPullRefreshEnabled = enabled;
    }

    public void setPullLoadEnabled(boolean enabled) {
        mPullLoadEnabled = enabled;
    }

    public void setScrollLoadEnabled(boolean enabled) {
        mScrollLoadEnabled = enabled;
    }

    /** Ends a pull-down refresh; harmless when none runs. */
    public void onPullDownRefreshComplete() {
        mOffset = 0;
        setHeaderHeight(0);
        mHeader.setState(ILoadingLayout.State.RESET);
    }

    /** Ends a load-more; harmless when none runs. */
    public void onPullUpRefreshComplete() {
        mFooter.setState(ILoadingLayout.State.RESET);
        mFooter.setVisibility(GONE);
    }

    private boolean isBusy() {
        return mHeader.getState() == ILoadingLayout.State.REFRESHING
                || mFooter.getState() == ILoadingLayout.State.REFRESHING;
    }

    private boolean isReadyForPullDown() {
        AbsListView lv = mRefreshableView;
        Adapter adapter = lv.getAdapter();
        if (adapter == null || adapter.isEmpty() || lv.getChildCount() == 0) {
            return true;
        }
        // True only when the first row is the adapter's first and its top is not above the top
        // padding; no adapter or an empty list always counts as ready.
        return lv.getFirstVisiblePosition() == 0 && lv.getChildAt(0).getTop() >= lv.getPaddingTop();
    }

    private boolean isReadyForPullUp() {
        AbsListView lv = mRefreshableView;
        Adapter adapter = lv.getAdapter();
        // Any part of the last item showing counts; with no adapter or an empty one it never
        // loads.
        return adapter != null && !adapter.isEmpty()
                && lv.getLastVisiblePosition() >= adapter.getCount() - 1;
    }

    private void startLoading() {
        if (isBusy()) {
            return;
        }
        mFooter.setVisibility(VISIBLE);
        mFooter.setState(ILoadingLayout.State.REFRESHING);
        if (mListener != null) {
            mListener.onPullUpToRefresh(this);
        }
    }

    private void setHeaderHeight(int height) {
        LayoutParams lp = (LayoutParams) mHeader.getLayoutParams();
        // Skipping an unchanged height avoids a layout request on every move event.
        if (lp.height != height) {
            lp.height = height;
            mHeader.setLayoutParams(lp);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = mLastY = ev.getY();
                mBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                checkStartDrag(ev.getY());
                break;
        }
        // Returning true takes the gesture from the children, so the later events go to
        // onTouchEvent.
        return mBeingDragged;
    }

    /** Starts a pull-down (or a pull-up load) once the finger moved past the slop. */
    private void checkStartDrag(float y) {
        if (mBeingDragged || isBusy()) {
            return;
        }
        float dy = y - mDownY;
        // Only a pull-down becomes a drag; a pull-up just starts loading and leaves the list
        // scrolling.
        if (mPullRefreshEnabled && dy > mTouchSlop && isReadyForPullDown()) {
            mBeingDragged = true;
            // Resetting mLastY here makes the header grow from where the slop was crossed instead
            // of jumping by it.
            mLastY = y;
        } else if (mPullLoadEnabled && dy < -mTouchSlop && isReadyForPullUp()) {
            startLoading();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = mLastY = ev.getY();
                mBeingDragged = false;
                // Claiming the down event makes the later moves arrive here even when no child
                // takes them.
                return true;
            case MotionEvent.ACTION_MOVE:
                checkStartDrag(ev.getY());
                if (mBeingDragged) {
                    // half the finger's way, so the header lags behind it
                    mOffset = Math.max(0, mOffset + (ev.getY() - mLastY) / 2);
                    setHeaderHeight((int) mOffset);
                    int size = mHeader.getContentSize();
                    // Example: with a content size of 100, a finger move of 160 px gives an offset
                    // of 80 and a ratio of 0.8, which is pull to refresh. A move of 200 px reaches
                    // 1.0 and switches to release to refresh. A size of 0 counts as already past.
                    mHeader.onPull(size > 0 ? mOffset / size : 1f);
                }
                mLastY = ev.getY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mBeingDragged) {
                    mBeingDragged = false;
                    // Past the threshold the header stays at its content size in REFRESHING until
                    // onPullDownRefreshComplete; otherwise it collapses at once.
                    if (mHeader.getState() == ILoadingLayout.State.RELEASE_TO_REFRESH) {
                        mHeader.setState(ILoadingLayout.State.REFRESHING);
                        setHeaderHeight(mHeader.getContentSize());
                        if (mListener != null) {
                            mListener.onPullDownToRefresh(this);
                        }
                    } else {
                        onPullDownRefreshComplete();
                    }
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }
}
