/*
 * Shows address search results with one row per AddrModel, giving its address and district. Rows
 * are inflated and scaled once, their two text views are cached in a holder in the view's tag, and
 * the texts are refilled on every bind.
 */
package com.lc.user.express.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lc.user.express.R;
import com.lc.user.express.app.AppContext;
import com.lc.user.express.model.AddrModel;

import java.util.List;

public class SearchAddrAdapter extends BaseListAdapter<AddrModel> {

    public SearchAddrAdapter(Context context, List<AddrModel> dataList) {
        super(context, dataList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final AddrModel model = data.get(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_search_addr, null);
            AppContext.ScaleScreenHelper.loadView((ViewGroup) convertView);// 根据屏幕尺寸缩放
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.tv_addr = (TextView) convertView.findViewById(R.id.tv_addr);
            viewHolder.tv_district = (TextView) convertView.findViewById(R.id.tv_district);
            convertView.setTag(viewHolder);
        }

        // Runs for new and recycled rows alike and relies on the tag set when the row was
        // inflated.
        setContentView(convertView, model);
        return convertView;
    }

    /**
     * Reads the holder back without checking it, so contentView must be a row that getView
     * inflated.
     */
    private void setContentView(View contentView, AddrModel model) {
        ViewHolder viewHolder = (ViewHolder) contentView.getTag();
        viewHolder.tv_addr.setText(model.getAddr());
        viewHolder.tv_district.setText(model.getDistrict());
    }

    /**
     * Caches the address and district text views of one inflated row.
     */
    private class ViewHolder {
        TextView tv_addr;
        TextView tv_district;
    }

}
