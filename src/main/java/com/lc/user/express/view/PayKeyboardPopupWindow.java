package com.lc.user.express.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * The pay password keypad shown at the bottom of the screen. Reports each key; the caller collects
 * the six digits. Wraps a PopupWindow (not extending it keeps showAtLocation unambiguous).
 */
public class PayKeyboardPopupWindow {

    public interface OnInputFinish {
        void onInput(String key);

        void onDelete();
    }

    private final PopupWindow mPopup;
    private OnInputFinish mListener;

    public PayKeyboardPopupWindow(Activity activity) {
        View keypad = PayPasswordView.getInstance(activity, new PayPasswordView.OnPayListener() {
            @Override
            public void onDelete() {
                if (mListener != null) {
                    mListener.onDelete();
                }
            }

            @Override
            public void onInput(String password) {
                if (mListener != null) {
                    mListener.onInput(password);
                }
            }
        }).getView();
        mPopup = new PopupWindow(keypad, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // a touch outside closes it
        mPopup.setBackgroundDrawable(new ColorDrawable(0x00000000));
        mPopup.setOutsideTouchable(true);
    }

    public void setOnInputFinishListener(OnInputFinish listener) {
        mListener = listener;
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        mPopup.showAtLocation(parent, gravity, x, y);
    }

    public void dismiss() {
        mPopup.dismiss();
    }
}
