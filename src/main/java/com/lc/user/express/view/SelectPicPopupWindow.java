/*
 * Shows a full-screen chooser between taking and picking a photo, under a title the caller gives.
 * The caller's one listener gets the clicks of both photo buttons, so it must tell them apart by
 * view id. The window does not close after those clicks, while the cancel button and a click on
 * the root view both call dismiss.
 */
package com.lc.user.express.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lc.user.express.R;
import com.lc.user.express.app.AppContext;

/**
 * Take a photo / pick one: clicks of btn_take_photo and btn_pick_photo go to the caller's
 * listener; 取消 or a touch on the dim area closes. Wraps a PopupWindow (see PayKeyboardPopupWindow).
 */
public class SelectPicPopupWindow {

    private final PopupWindow mPopup;

    public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick, String title) {
        View view = LayoutInflater.from(context).inflate(R.layout.popup_select_pic, null);
        AppContext.ScaleScreenHelper.loadView((ViewGroup) view);
        ((TextView) view.findViewById(R.id.tv_pic_title)).setText(title);
        view.findViewById(R.id.btn_take_photo).setOnClickListener(itemsOnClick);
        view.findViewById(R.id.btn_pick_photo).setOnClickListener(itemsOnClick);
        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        };
        view.findViewById(R.id.btn_cancel).setOnClickListener(close);
        // Any click on the root that no clickable child takes closes the window.
        view.setOnClickListener(close);
        // Matching the parent in both directions lets the root cover the screen, so clicks beside
        // the buttons land on it; the popup is focusable.
        mPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        mPopup.setBackgroundDrawable(new ColorDrawable(0x00000000));
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        mPopup.showAtLocation(parent, gravity, x, y);
    }

    public void dismiss() {
        mPopup.dismiss();
    }
}
