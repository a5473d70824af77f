/*
 * Shows each MyStardtextModel's text in a recycled row. The row's TextView is kept as the view
 * tag, so inflating, scaling and findViewById run only when a row is first created.
 */
package com.lc.user.express.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lc.user.express.R;
import com.lc.user.express.app.AppContext;
import com.lc.user.express.model.MyStardtextModel;

import java.util.List;

/**
 * One text row per item of the price standard's operation notes.
 */
public class StaredTextAdapter extends BaseListAdapter<MyStardtextModel> {

    public StaredTextAdapter(Context context, List<MyStardtextModel> data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_city_content_list, null);
            // Scaling happens once per inflated row, never on reuse, so sizes are not multiplied
            // again.
            AppContext.ScaleScreenHelper.loadView((ViewGroup) convertView);
            convertView.setTag(convertView.findViewById(R.id.tv_content));
        }
        ((TextView) convertView.getTag()).setText(data.get(position).getText_list_stardand());
        return convertView;
    }
}
