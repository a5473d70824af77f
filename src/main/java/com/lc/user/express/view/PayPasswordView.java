/*
 * Builds the digit keypad view and sends its key presses to one OnPayListener. The constructor
 * inflates and scales the layout, then walks the view tree once and gives one shared click
 * listener to every tagged leaf view. That listener turns the tag into an onDelete or onInput
 * call.
 */
package com.lc.user.express.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lc.user.express.R;
import com.lc.user.express.app.AppContext;

/**
 * The digit keypad (layout popup_pay_keyboard): reports each key press, one digit at a time.
 */
public class PayPasswordView {

    public interface OnPayListener {
        void onDelete();

        void onInput(String password);
    }

    private final View mView;

    private PayPasswordView(Context context, final OnPayListener listener) {
        mView = LayoutInflater.from(context).inflate(R.layout.popup_pay_keyboard, null);
        AppContext.ScaleScreenHelper.loadView((ViewGroup) mView);
        // Inflating with a null parent drops the root's own layout_ attributes, so match-parent
        // width and wrap-content height are set here after scaling.
        mView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        bindKeys((ViewGroup) mView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag must be a String; "del" means delete, and any other tag is passed on
                // unchanged as the key.
                String key = (String) v.getTag();
                if ("del".equals(key)) {
                    listener.onDelete();
                } else {
                    listener.onInput(key);
                }
            }
        });
    }

    public static PayPasswordView getInstance(Context context, OnPayListener listener) {
        return new PayPasswordView(context, listener);
    }

    public View getView() {
        return mView;
    }

    /** Keys are the views with a tag ("0"-"9", "del"). */
    private static void bindKeys(ViewGroup group, View.OnClickListener click) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // Nested groups are searched, but a group is never bound itself, even if it carries a
            // tag.
            if (child instanceof ViewGroup) {
                bindKeys((ViewGroup) child, click);
            } else if (child.getTag() != null) {
                child.setOnClickListener(click);
            }
        }
    }
}
