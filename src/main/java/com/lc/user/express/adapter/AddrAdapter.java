/*
 * Lists the stops of a route: the origin first, then any waypoints, then the destination, each
 * with its icon, an input prompt when the address is empty, and contact details. Every call
 * inflates a fresh row and chooses the layout by position, so convertView is never reused.
 */
package com.lc.user.express.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lc.user.express.R;
import com.lc.user.express.app.AppContext;
import com.lc.user.express.model.AddrModel;

import java.util.List;

public class AddrAdapter extends BaseListAdapter<AddrModel> {
    /**
     * Controls whether each row shows its arrow.
     */
    private boolean isShow = true;

    public AddrAdapter(Context context, List<AddrModel> data, boolean isShow) {
        super(context, data);
        this.isShow = isShow;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        // The first and last rows share one layout and the rest use another; with a single item,
        // row 0 counts only as the origin.
        if (position == 0) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_addr_list1, null);
        } else if (position == data.size() - 1) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_addr_list1, null);
        } else {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_addr_list2, null);
        }
        AppContext.ScaleScreenHelper.loadView((ViewGroup) view);

        ImageView iv_pic = (ImageView) view.findViewById(R.id.iv_pic);
        TextView tv_addr = (TextView) view.findViewById(R.id.tv_addr);
        TextView tv_contact = (TextView) view.findViewById(R.id.tv_contact);
        TextView tv_line = (TextView) view.findViewById(R.id.tv_line);
        ImageView iv_arrow = (ImageView) view.findViewById(R.id.iv_arrow);

        if (position == 0) {
            iv_pic.setBackgroundResource(R.mipmap.start);
            tv_addr.setText(TextUtils.isEmpty(data.get(0).getAddr()) ? "请输入始发地" : data.get(0).getAddr());
        } else if (position == data.size() - 1) {
            iv_pic.setBackgroundResource(R.mipmap.end);
            tv_addr.setText(TextUtils.isEmpty(data.get(data.size() - 1).getAddr()) ? "请输入目的地" : data.get(data.size() - 1).getAddr());
        } else {
            iv_pic.setBackgroundResource(R.mipmap.mid);
            tv_addr.setText(TextUtils.isEmpty(data.get(position).getAddr()) ? "请输入途径地" : data.get(position).getAddr());
        }
        iv_arrow.setVisibility(isShow ? View.VISIBLE : View.GONE);

        // The contact line is hidden when both name and mobile are empty, shows just the name when
        // there is no mobile, and otherwise shows the mobile, two spaces, then the name.
        if (TextUtils.isEmpty(data.get(position).getName()) && TextUtils.isEmpty(data.get(position).getMobile())) {
            tv_contact.setVisibility(View.GONE);
        } else {
            tv_contact.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(data.get(position).getMobile())) {
                tv_contact.setText(data.get(position).getName());
            } else {
                tv_contact.setText(data.get(position).getMobile() + "  " + data.get(position).getName());
            }
        }
        // The divider shows only on middle rows before the last waypoint: with 5 items it appears
        // on rows 1 and 2, but not on row 3 or on either end row.
        if (position < data.size() - 2 && position != 0) {
            tv_line.setVisibility(View.VISIBLE);
        } else {
            tv_line.setVisibility(View.GONE);
        }

        return view;
    }
}
