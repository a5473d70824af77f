/*
 * Lists UsedRouteModel rows through a ViewHolder per recycled view: name, destination count and
 * start address, with the selected row tinted. Selection lives in each model's isSelect flag. A
 * caller changes the flag and redraws through updateListView or notifyDataSetChanged.
 */
package com.lc.user.express.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lc.user.express.R;
import com.lc.user.express.app.AppContext;
import com.lc.user.express.model.UsedRouteModel;

import java.util.List;

/**
 * Saved routes to choose from; the chosen one is highlighted.
 */
public class UsedRouteAdapter extends BaseListAdapter<UsedRouteModel> {

    public UsedRouteAdapter(Context context, List<UsedRouteModel> data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_mange_used_route_list, null);
            // Scaled only at inflation; recycled views keep their already scaled sizes.
            AppContext.ScaleScreenHelper.loadView((ViewGroup) convertView);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.tv_start_addr = (TextView) convertView.findViewById(R.id.tv_start_addr);
            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.tv_end_addr_count = (TextView) convertView.findViewById(R.id.tv_end_addr_count);
            // No deleting here; that is the manage screen's job.
            convertView.findViewById(R.id.iv_delete).setVisibility(View.GONE);
            convertView.setTag(viewHolder);
        }
        UsedRouteModel model = data.get(position);
        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        viewHolder.tv_name.setText(model.getName());
        // Same count as ManageUsedRouteAdapter: the start is not a destination.
        viewHolder.tv_end_addr_count.setText((model.getEndAddrCount() - 1) + "个目的地");
        viewHolder.tv_start_addr.setText("始发地：" + model.getStartAddr());
        // Both states are set on every bind, so a recycled view never keeps the previous row's
        // highlight.
        convertView.setBackgroundColor(model.isSelect() ? 0xFFDFF3E4 : Color.WHITE);
        return convertView;
    }

    private static final class ViewHolder {
        TextView tv_start_addr;
        TextView tv_name;
        TextView tv_end_addr_count;
    }
}
