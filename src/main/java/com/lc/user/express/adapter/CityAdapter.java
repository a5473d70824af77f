/*
 * Shows each city name as a single text row, recycling rows through a holder kept in the row tag.
 */
package com.lc.user.express.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lc.user.express.R;
import com.lc.user.express.app.AppContext;
import com.lc.user.express.model.CityModel;

import java.util.List;

public class CityAdapter extends BaseListAdapter<CityModel> {

    public CityAdapter(Context context, List<CityModel> data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new holder is made on every call but stored only when a row is inflated;
        // setContentView always reads the tag, so recycled rows use their original holder.
        ViewHolder viewHolder = new ViewHolder();
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_city_content_list, null);
            AppContext.ScaleScreenHelper.loadView((ViewGroup) convertView);

            viewHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            convertView.setTag(viewHolder);

        }
        setContentView(convertView, position);
        return convertView;
    }

    private void setContentView(View convertView, int position) {
        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        viewHolder.tv_content.setText(data.get(position).getCity());
    }

    /**
     * Holds the single text view of a row.
     */
    private static final class ViewHolder {
        TextView tv_content;
    }
}
