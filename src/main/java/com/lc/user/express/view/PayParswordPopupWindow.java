/*
 * Shows a full-screen popup for entering a six-key pay password through a PayPasswordView keypad,
 * and shows each entered key as a box in ll_container. mList and the children of ll_container grow
 * and shrink together: onInput appends to both, and onDelete removes the last of both. On the
 * sixth key the list goes to the OnInputFinish listener and the popup dismisses itself. Taps above
 * or below pop_layout, or on iv_turn, also dismiss it, and the two text links forward to optional
 * left and right listeners.
 */
package com.lc.user.express.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lc.user.express.R;
import com.lc.user.express.app.AppContext;

import java.util.ArrayList;
import java.util.List;

public class PayParswordPopupWindow extends PopupWindow {

    private LinearLayout ll_container,ll_container1;
    /**
     * Entered keys in order; its size is the number of boxes shown and picks the branch taken in
     * onInput.
     */
    private ArrayList<String> mList = new ArrayList<>();
    private View mMenuView;
    private OnInputFinish onInputFinish;
    private OnLeftClick onLeftClick;
    private OnRightClick onRightClick;
    private ImageView iv_turn;

    public PayParswordPopupWindow(final Activity context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.layout_popup_window_pay_parsword,
                null);
        AppContext.ScaleScreenHelper.loadView((ViewGroup) mMenuView);
        iv_turn = (ImageView) mMenuView.findViewById(R.id.iv_turn);
        ll_container = (LinearLayout) mMenuView.findViewById(R.id.ll_container);
        ll_container1 = (LinearLayout) mMenuView.findViewById(R.id.ll_container1);
        // 设置PopupWindow的View
        this.setContentView(mMenuView);
        // 设置PopupWindow弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置PopupWindow弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置PopupWindow弹出窗体可点击
        this.setFocusable(true);
        // 设置弹出窗口的背景
        this.setBackgroundDrawable(new ColorDrawable(0x80000000));
        // On ACTION_UP, a y outside pop_layout's top to bottom range dismisses. For example, with
        // top 400 and bottom 1200, an up at y 300 or 1250 closes the popup, while y 800 does not.
        // Returning true consumes every touch on the content view, down and move events included.
        mMenuView.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {

                int top = mMenuView.findViewById(R.id.pop_layout)
                        .getTop();
                int bottom = mMenuView.findViewById(R.id.pop_layout)
                        .getBottom();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < top) {
                        dismiss();
                    }
                    if (y > bottom) {
                        dismiss();
                    }
                }
                return true;
            }
        });

        iv_turn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        PayPasswordView payPasswordView = PayPasswordView.getInstance(context, new PayPasswordView.OnPayListener() {
            @Override
            public void onDelete() {
                // Deleting with nothing entered does nothing. removeViewAt uses the last mList
                // index, so it assumes each box in ll_container sits at the same index as its key.
                if (mList.size() > 0) {
                    ll_container.removeViewAt(mList.size() - 1);
                    mList.remove(mList.size() - 1);
                }
            }

            @Override
            public void onInput(String password) {
                // The first box (size 0) and the sixth (size 5) are added with type 1, the wider
                // 116 width; boxes two to five use 110. Once six keys are held, no branch matches
                // and further input is ignored.
                if (mList.size() <= 0) {
                    addTextView(context,1,password);
                    mList.add(password);
                } else if (mList.size() == 5) {
                    addTextView(context,1,password);
                    mList.add(password);
                    // onInputFinish is called without a null check, so setOnInputFinishListener
                    // must be called before the sixth key arrives.
                    onInputFinish.onFinish(mList);
                    dismiss();
                } else if (mList.size() < 6) {
                    addTextView(context,0,password);
                    mList.add(password);
                }
            }
        });
        // The keypad view goes into ll_container1, kept apart from the key boxes in ll_container.
        ll_container1.addView(payPasswordView.getView());

        TextView tv_change = mMenuView.findViewById(R.id.tv_change);
        tv_change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onLeftClick != null) {
                    onLeftClick.onLeft();
                }
            }
        });

        TextView tv_forget = mMenuView.findViewById(R.id.tv_forget);
        tv_forget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onRightClick != null) {
                    onRightClick.onRight();
                }
            }
        });
    }

    /**
     * Inflates one item_key box showing s and appends it to ll_container. Type 1 gives width
     * getWidthHeight(116) and any other type gives 110, both with wrap-content height, and the
     * params are set before loadView scales the box.
     */
    private void addTextView(Activity context, int type, String s) {
        LinearLayout ll = (LinearLayout) View.inflate(context, R.layout.item_key, null);
        if(type==1){
            ll.setLayoutParams(new LinearLayout.LayoutParams(AppContext.ScaleScreenHelper.getWidthHeight(116), ViewGroup.LayoutParams.WRAP_CONTENT));
        }else{
            ll.setLayoutParams(new LinearLayout.LayoutParams(AppContext.ScaleScreenHelper.getWidthHeight(110), ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        AppContext.ScaleScreenHelper.loadView(ll);
        TextView textView = ll.findViewById(R.id.tv_key);
        textView.setText(s);
        ll_container.addView(ll);
    }


    public void setOnInputFinishListener(OnInputFinish onInputFinish) {
        this.onInputFinish = onInputFinish;
    }

    public void setOnLeftClick(OnLeftClick onLeftClick) {
        this.onLeftClick = onLeftClick;
    }

    public void setOnRightClick(OnRightClick onRightClick) {
        this.onRightClick = onRightClick;
    }

    public interface OnRightClick {
        void onRight();
    }

    public interface OnLeftClick {
        void onLeft();
    }

    public interface OnInputFinish {
        void onFinish(List<String> passwords);
    }
}
