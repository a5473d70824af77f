/*
 * Draws a five-row picker over a WheelAdapter's strings, with mCurrent in the middle row and
 * mOffset shifting all rows during a drag. A drag steps mCurrent each time the offset passes half
 * a row. On release the offset returns to zero, and a tap without movement jumps to the tapped
 * row. Listeners hear one change per gesture, while setCurrentItem reports its own change and
 * setAdapter reports none.
 */
package com.lc.user.express.view.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical picker wheel showing the items of a WheelAdapter; the middle row is the current item.
 * Drag to scroll (snaps to an item on release), or tap a row to select it.
 */
public class WheelView extends View {

    private static final int VISIBLE_ITEMS = 5;

    private WheelAdapter mAdapter;
    private int mCurrent;
    private float mOffset;
    private float mDownY, mLastY;
    private int mStartItem;
    private boolean mMoved;
    private final int mTouchSlop;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<OnWheelChangedListener> mListeners = new ArrayList<>();

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setAdapter(WheelAdapter adapter) {
        mAdapter = adapter;
        mOffset = 0;
        // With an empty or missing adapter the upper bound is -1 and the result is 0, so mCurrent
        // never drops below 0.
        mCurrent = Math.max(0, Math.min(mCurrent, getCount() - 1));
        invalidate();
    }

    public int getCurrentItem() {
        return mCurrent;
    }

    public void setCurrentItem(int index) {
        index = Math.max(0, Math.min(index, getCount() - 1));
        mOffset = 0;
        int old = mCurrent;
        mCurrent = index;
        invalidate();
        if (old != index) {
            notifyChanged(old, index);
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        mListeners.add(listener);
    }

    private void notifyChanged(int oldValue, int newValue) {
        for (OnWheelChangedListener l : mListeners) {
            l.onChanged(this, oldValue, newValue);
        }
    }

    private int getCount() {
        return mAdapter == null ? 0 : mAdapter.getItemsCount();
    }

    /**
     * Rows follow the laid-out height, not the 40 dp used when measuring: a view 400 px tall has
     * 80 px rows.
     */
    private float itemHeight() {
        return getHeight() / (float) VISIBLE_ITEMS;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for 40 dp per row, for example 5 × 80 = 400 px at density 2; resolveSize caps or
        // replaces that by the parent's spec.
        int itemH = (int) (40 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(itemH * VISIBLE_ITEMS, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float itemH = itemHeight();
        float centerY = getHeight() / 2f;
        // band around the current item
        mPaint.setColor(Color.parseColor("#dddddd"));
        canvas.drawLine(0, centerY - itemH / 2, getWidth(), centerY - itemH / 2, mPaint);
        canvas.drawLine(0, centerY + itemH / 2, getWidth(), centerY + itemH / 2, mPaint);
        mPaint.setTextSize(itemH * 0.45f);
        // half is 3, so seven rows are drawn, one beyond each visible edge, to fill the gap while
        // the offset shifts the rows.
        int half = VISIBLE_ITEMS / 2 + 1;
        for (int k = -half; k <= half; k++) {
            int index = mCurrent + k;
            if (index < 0 || index >= getCount()) {
                continue;
            }
            float y = centerY + k * itemH + mOffset;
            mPaint.setColor(k == 0 ? Color.parseColor("#333333") : Color.parseColor("#aaaaaa"));
            Paint.FontMetrics fm = mPaint.getFontMetrics();
            // Subtracting half of ascent plus descent puts the text's visual centre on y, since
            // ascent is negative.
            canvas.drawText(mAdapter.getItem(index), getWidth() / 2f, y - (fm.ascent + fm.descent) / 2, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no items every touch is consumed and ignored.
        if (getCount() == 0) {
            return true;
        }
        float itemH = itemHeight();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                mDownY = mLastY = event.getY();
                mStartItem = mCurrent;
                mMoved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(event.getY() - mDownY) > mTouchSlop) {
                    mMoved = true;
                }
                mOffset += event.getY() - mLastY;
                mLastY = event.getY();
                // step the current item while the offset passes half a row; stop at the ends
                while (mOffset > itemH / 2 && mCurrent > 0) {
                    // Example with 80 px rows: an offset of 70 moves to the previous item and
                    // leaves -10, so dragging down brings earlier items to the middle.
                    mCurrent--;
                    mOffset -= itemH;
                }
                while (mOffset < -itemH / 2 && mCurrent < getCount() - 1) {
                    mCurrent++;
                    mOffset += itemH;
                }
                // At the first or last item the loops stop, and this clamp keeps the wheel from
                // moving more than half a row past the end.
                mOffset = Math.max(-itemH / 2, Math.min(itemH / 2, mOffset));
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mOffset = 0;
                // Only an ACTION_UP whose finger never left the slop is a tap. Example: height 400
                // with 80 px rows, a tap at y 290 gives (290 − 200) / 80 = 1.125, which rounds to
                // 1 and selects the next item, clamped to the list.
                if (!mMoved && event.getActionMasked() == MotionEvent.ACTION_UP) {
                    // a tap selects the row under the finger
                    mCurrent = Math.max(0, Math.min(getCount() - 1,
                            mCurrent + Math.round((event.getY() - getHeight() / 2f) / itemH)));
                }
                invalidate();
                // Reports the net change once per gesture, also after a cancelled drag.
                if (mCurrent != mStartItem) {
                    notifyChanged(mStartItem, mCurrent);
                }
                break;
        }
        return true;
    }
}
