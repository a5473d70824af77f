/*
 * Lists furniture items with a name and a picture, using one of three row layouts fixed by the
 * type passed to the constructor. Rows and their holders are recycled, and the picture is moved to
 * the left or right edge by position on every bind so that reused rows line up.
 */
package com.lc.user.express.adapter;

import android.content.Context;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lc.user.express.R;
import com.lc.user.express.app.AppContext;
import com.lc.user.express.model.FurnitureModel;
import com.lc.user.express.utils.image.ImageManager;

import java.util.List;

public class FurnitureAdapter extends BaseListAdapter<FurnitureModel> {
    /**
     * Picks the row layout: 1, 2 and 3 each select their own layout, and names are drawn bold for
     * 1 and 2.
     */
    private int type;

    public FurnitureAdapter(Context context, List<FurnitureModel> data, int type) {
        super(context, data);
        this.type = type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            // Only types 1, 2 and 3 inflate a layout; recycling works because every row of one
            // adapter uses the same layout.
            if (type == 1) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_furniture_list, null);
            } else if (type == 2) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_furniture_child_list, null);
            } else if (type == 3) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_furniture_child2_list, null);
            }
            AppContext.ScaleScreenHelper.loadView((ViewGroup) convertView);
            viewHolder = new ViewHolder();
            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if (type == 1 || type == 2) {
            // Fake bold is set on the text view's paint, so it stays on the reused view; type 3
            // rows never get it, since the type does not change.
            TextPaint tp = viewHolder.tv_name.getPaint();
            tp.setFakeBoldText(true);
            viewHolder.tv_name.setText(data.get(position).getName());
        } else {
            viewHolder.tv_name.setText(data.get(position).getName());
        }

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder.iv_pic.getLayoutParams();
        // Pictures alternate sides: even positions align to the parent's left edge and odd ones to
        // its right. A recycled row drops the other side's rule.
        if (position % 2 == 0) {
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        } else {
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }
        viewHolder.iv_pic.setLayoutParams(params);
        // Loads the picture by its URL, with the shape_gay_pic_background drawable as the default
        // image.
        ImageManager.from(mContext).displayImage(viewHolder.iv_pic, data.get(position).getPicUrl(), R.drawable.shape_gay_pic_background);
        return convertView;
    }

    private class ViewHolder {
        TextView tv_name;
        ImageView iv_pic;
    }
}
