/*
 * Binds MyIntegralModel entries to item_integral rows, each showing money, integral, start time
 * and end time as plain text. getView inflates a row and stores its four TextViews in a tagged
 * ViewHolder only when no view is recycled. setContentView then sets all four fields on every
 * call, so a reused row never keeps the previous entry's values.
 */
package com.lc.user.express.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lc.user.express.R;
import com.lc.user.express.app.AppContext;
import com.lc.user.express.model.MyIntegralModel;

import java.util.List;

public class IntegraAdapter extends BaseListAdapter<MyIntegralModel> {

    public IntegraAdapter(Context context, List<MyIntegralModel> data) {
        super(context, data);
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyIntegralModel model = data.get(position);
        if (convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_integral,null);
            ViewHolder holder = new ViewHolder();

            // Called once for each newly inflated row, before the child lookups; recycled rows
            // skip it.
            AppContext.ScaleScreenHelper.loadView((ViewGroup)convertView);

            holder.money = (TextView) convertView.findViewById(R.id.money);
            holder.integral = (TextView) convertView.findViewById(R.id.integral);
            holder.starttime = (TextView) convertView.findViewById(R.id.starttime);
            holder.endtime = (TextView) convertView.findViewById(R.id.endtime);
            convertView.setTag(holder);
        }
        setContentView(convertView, model);
        return convertView;
    }

    private void setContentView(View convertView, MyIntegralModel model) {
        // Depends on the tag set in getView, and the model's strings are shown exactly as
        // returned, with no formatting.
        ViewHolder holder = (ViewHolder) convertView.getTag();
        holder.money.setText(model.getMoney());
        holder.integral.setText(model.getIntegral());
        holder.starttime.setText(model.getStarttime());
        holder.endtime.setText(model.getEndtime());
    }

    public class ViewHolder{
        TextView money,integral,starttime,endtime;
    }

}
