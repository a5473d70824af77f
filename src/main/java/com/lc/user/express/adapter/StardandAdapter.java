/*
 * Renders MyStardandModel rows as a name and two prices with units appended. A row is inflated and
 * scaled once, and its three text views are cached in a holder in the view's tag. Every getView
 * call rebinds the texts for the requested position.
 */
package com.lc.user.express.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lc.user.express.R;
import com.lc.user.express.app.AppContext;
import com.lc.user.express.model.MyStardandModel;

import java.util.List;

public class StardandAdapter extends BaseListAdapter<MyStardandModel> {

    public StardandAdapter(Context context, List<MyStardandModel> mdata) {
        super(context, mdata);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyStardandModel myStardandModel = data.get(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list_stardand, null);
            // 根据屏幕尺寸缩放
            AppContext.ScaleScreenHelper.loadView((ViewGroup) convertView);

            ViewHolder viewHolder = new ViewHolder();
            viewHolder.tv1_stardand_item = (TextView) convertView.findViewById(R.id.tv1_stardand_item);
            viewHolder.tv2_stardand_item = (TextView) convertView.findViewById(R.id.tv2_tardand_item);
            viewHolder.tv3_stardand_item = (TextView) convertView.findViewById(R.id.tv3_stardand_item);
            convertView.setTag(viewHolder);
        }
        // Runs for new and recycled rows, overwriting all three texts so nothing from a previous
        // position remains.
        setContentView(convertView, myStardandModel);
        return convertView;
    }

    private void setContentView(View convertView, MyStardandModel myStardandModel) {
        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        viewHolder.tv1_stardand_item.setText(myStardandModel.getTv1_stardand_item());
        // Appends a yuan-per-5-kilometre unit; for example, a value of 10 shows as 10元/5公里. The
        // value is concatenated as is, so a null shows as the text null.
        viewHolder.tv2_stardand_item.setText(myStardandModel.getTv2_stardand_item() + "元/5公里");
        // Appends a yuan-per-kilometre unit in the same way; for example, 2.5 shows as 2.5元/公里.
        viewHolder.tv3_stardand_item.setText(myStardandModel.getTv3_stardand_item() + "元/公里");
    }

    /**
     * Caches the name view and the two price views of one inflated row.
     */
    public class ViewHolder {
        TextView tv1_stardand_item;
        TextView tv2_stardand_item;
        TextView tv3_stardand_item;
    }
}
