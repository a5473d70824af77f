/*
 * Shows each HomeModel as a list row. getView inflates item_home_list only when no recycled view
 * is supplied, stores the row's child views in a ViewHolder set as the view's tag, and then calls
 * setContentView. setContentView reads that tag back to set the texts and load the picture. Every
 * row, new or reused, goes through setContentView, so the bound texts and image are rewritten on
 * each call.
 */
package com.lc.user.express.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lc.user.express.R;
import com.lc.user.express.app.AppContext;
import com.lc.user.express.model.HomeModel;
import com.lc.user.express.utils.image.ImageManager;

import java.util.List;

public class HomeAdapter extends BaseListAdapter<HomeModel> {
    public HomeAdapter(Context context, List<HomeModel> data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // data is the list given to the constructor, and position must lie within its bounds.
        HomeModel model = data.get(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_home_list, null);
            // Runs only for a newly inflated row, so a recycled row is not passed through it
            // again.
            AppContext.ScaleScreenHelper.loadView((ViewGroup) convertView);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
            viewHolder.tv_car_name = (TextView) convertView.findViewById(R.id.tv_car_name);
            viewHolder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
            viewHolder.tv_miles = (TextView) convertView.findViewById(R.id.tv_miles);
            viewHolder.tv_volum = (TextView) convertView.findViewById(R.id.tv_volum);
            viewHolder.tv_weight = (TextView) convertView.findViewById(R.id.tv_weight);
            viewHolder.tv_super_fee = (TextView) convertView.findViewById(R.id.tv_super_fee);
            viewHolder.tv_line = (TextView) convertView.findViewById(R.id.tv_line);
            convertView.setTag(viewHolder);
        }
        setContentView(convertView, model);
        return convertView;
    }

    private void setContentView(View view, HomeModel model) {
        // Relies on the tag that getView set when it inflated the row, so a view this adapter did
        // not inflate would fail the cast.
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        viewHolder.tv_car_name.setText(model.getCarName());
        viewHolder.tv_money.setText(model.getMoney());
        // The raw model values are wrapped in fixed label and unit text, so the getters are
        // expected to return bare numbers or strings without units.
        viewHolder.tv_miles.setText("元/" + model.getMiles() + "公里");
        viewHolder.tv_weight.setText("载重：" + model.getWeight() + "吨");
        viewHolder.tv_volum.setText("长*宽*高：" + model.getVolum() + "m");
        viewHolder.tv_super_fee.setText("超公里费：" + model.getSuperFee() + "元/公里");
        System.out.println("http://203.0.113.10:802/" + model.getPicUrl());
        // The image address is the model's picture path appended to a fixed base URL, so getPicUrl
        // is expected to return a relative path.
        ImageManager.from(mContext).displayImage(viewHolder.iv_pic, "http://203.0.113.10:802/" + model.getPicUrl(), R.drawable.shape_background);
    }

    private class ViewHolder {
        ImageView iv_pic;
        TextView tv_car_name;
        TextView tv_miles;
        TextView tv_money;
        TextView tv_super_fee;
        TextView tv_line;
        TextView tv_weight;
        TextView tv_volum;
    }
}
