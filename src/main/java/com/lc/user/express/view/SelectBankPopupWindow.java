/*
 * Shows a list of BankModel entries in a popup, with a caller-given title and a close icon. The
 * list and type go straight to a PopupAdapter. A tapped row reports only its position to the
 * OnSelectListener, and the popup stays open. refreshList swaps the adapter's data after
 * construction, and taps above or below pop_layout, or on iv_close, dismiss the popup.
 */
package com.lc.user.express.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lc.user.express.R;
import com.lc.user.express.adapter.PopupAdapter;
import com.lc.user.express.app.AppContext;
import com.lc.user.express.model.BankModel;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ViewConstructor")
public class SelectBankPopupWindow extends PopupWindow {
    private View mMenuView;
    private OnSelectListener onSelectListener;
    private List<BankModel> list = new ArrayList<>();
    private ListView listview;
    private PopupAdapter adapter;
    private TextView tv_title;
    private ImageView iv_close;

    @SuppressLint("InflateParams")
    public SelectBankPopupWindow(Activity context, List<BankModel> mlist, String title, int type) {
        super(context);
        // The caller's list is kept by reference, and the same list is handed to the adapter.
        // refreshList passes a new list to the adapter only, so this field keeps the constructor's
        // list.
        list = mlist;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.layout_bank_popup_window,
                null);
        AppContext.ScaleScreenHelper.loadView((ViewGroup) mMenuView);
        tv_title = (TextView) mMenuView.findViewById(R.id.tv_title);
        tv_title.setText(title);
        iv_close = (ImageView) mMenuView.findViewById(R.id.iv_close);
        listview = (ListView) mMenuView.findViewById(R.id.listView);
        adapter = new PopupAdapter(context, list, type);
        listview.setAdapter(adapter);
        // 设置PopupWindow的View
        this.setContentView(mMenuView);
        // 设置PopupWindow弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置PopupWindow弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置PopupWindow弹出窗体可点击
        this.setFocusable(true);
        // 设置弹出窗口的背景
        this.setBackgroundDrawable(new ColorDrawable(0xB0000000));
        // On ACTION_UP, a y less than pop_layout's top or greater than its bottom dismisses. For
        // example, with top 200 and bottom 900, an up at y 150 closes the popup but y 500 does
        // not. Returning true consumes every touch event on the content view.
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

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // position is passed on exactly as the ListView gives it; no BankModel is looked up here,
        // so the caller maps it to its own list. Without a listener, taps do nothing.
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                if (onSelectListener != null) {
                    onSelectListener.onSelect(position);
                }
            }
        });
    }

    public void refreshList(List<BankModel> list) {

        if (adapter != null) {
            adapter.updateListView(list);
        }
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    public interface OnSelectListener {
        void onSelect(int position);
    }

}
