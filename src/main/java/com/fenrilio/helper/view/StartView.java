package com.fenrilio.helper.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Horizontal bar of max() stars. setSelect(position) shows stars 0..position as selected
 * (-1: none). When isClick(), tapping a star selects up to it and tells the listener its
 * zero-based position.
 */
public abstract class StartView extends LinearLayout {

    public interface OnItemSelectListener {
        void onItemSelect(int position);
    }

    private OnItemSelectListener onItemSelectListener;

    public StartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < max(); i++) {
            ImageView star = new ImageView(context);
            star.setImageResource(selectNo());
            if (isClick()) {
                final int position = i;
                star.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        setSelect(position);
                        if (onItemSelectListener != null) {
                            onItemSelectListener.onItemSelect(position);
                        }
                    }
                });
            }
            addView(getView(star));
        }
    }

    protected abstract boolean isClick();

    protected abstract int max();

    protected abstract int selectYes();

    protected abstract int selectNo();

    /** Sets the star's size and margins; returns the view to add. */
    protected abstract View getView(View view);

    public void setSelect(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            ((ImageView) getChildAt(i)).setImageResource(i <= position ? selectYes() : selectNo());
        }
    }

    public void setOnItemSelectListener(OnItemSelectListener onItemSelectListener) {
        this.onItemSelectListener = onItemSelectListener;
    }
}
