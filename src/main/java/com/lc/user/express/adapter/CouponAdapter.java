/*
 * Shows each coupon as a row with the value from getAccount and its time range, binding data
 * through a holder stored in the row tag.
 */
package com.lc.user.express.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lc.user.express.R;
import com.lc.user.express.app.AppContext;
import com.lc.user.express.model.CouponModel;

import java.util.List;

public class CouponAdapter extends BaseListAdapter<CouponModel> {
    public CouponAdapter(Context context, List<CouponModel> data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CouponModel model = data.get(position);
        // Inflation and holder setup happen only for new rows; recycled rows are rebound by
        // setContentView alone.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.coupon_list_item, null);
            AppContext.ScaleScreenHelper.loadView((ViewGroup) convertView);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.tv_accout = (TextView) convertView.findViewById(R.id.tv_accout);
            viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            convertView.setTag(viewHolder);
        }
        setContentView(convertView, model);
        return convertView;
    }

    private void setContentView(View convertView, CouponModel model) {
        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        // The start and end are joined by a hyphen, so a start A and an end B show as A-B.
        viewHolder.tv_time.setText(model.getStartTime() + "-" + model.getEndTime());
        viewHolder.tv_accout.setText(model.getAccount());
    }

    private class ViewHolder {
        TextView tv_time, tv_accout;
    }
}
