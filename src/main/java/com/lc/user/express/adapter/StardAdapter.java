/*
 * Renders MyStardModel rows as two text fields copied straight from the model. A row is inflated
 * and scaled once, and its views are cached in a ViewHodler kept in the view's tag. Every getView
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
import com.lc.user.express.model.MyStardModel;

import java.util.List;

public class StardAdapter extends BaseListAdapter<MyStardModel> {
    public StardAdapter(Context context, List<MyStardModel> mdata) {
        super(context, mdata);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyStardModel myStardModel = data.get(position);
        // The holder is made only on first inflate; setContentView reads it back from the tag for
        // recycled views as well.
        if (convertView == null) {
            // Scaling runs only here, on first inflate, so recycled rows are not scaled again.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list2_stardand, null);
            // 根据屏幕尺寸缩放
            AppContext.ScaleScreenHelper.loadView((ViewGroup) convertView);
            ViewHodler viewHolder = new ViewHodler();
            viewHolder.tv4_stardand_item = (TextView) convertView.findViewById(R.id.tv4_stardand_item);
            viewHolder.tv5_stardand_item = (TextView) convertView.findViewById(R.id.tv5_stardand_item);
            convertView.setTag(viewHolder);
        }
        setContentView(convertView, myStardModel);
        return convertView;
    }

    /**
     * Casts the tag without a check, so convertView must be a row built by getView above.
     */
    private void setContentView(View convertView, MyStardModel myStardModel) {
        ViewHodler viewHolder = (ViewHodler) convertView.getTag();
        viewHolder.tv4_stardand_item.setText(myStardModel.getTv4_stardand_item());
        viewHolder.tv5_stardand_item.setText(myStardModel.getTv5_stardand_item());
    }

    /**
     * Holds the two text views of one inflated row so rebinding needs no findViewById lookups.
     */
    public class ViewHodler {
        TextView tv4_stardand_item;
        TextView tv5_stardand_item;
    }

}
