/*
 * Lists BankModel entries in a popup. Each row shows either the entry's name as text or a picture
 * view, depending on the type given at construction, plus a check mark on entries marked as
 * chosen.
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
import com.lc.user.express.model.BankModel;

import java.util.List;

public class PopupAdapter extends BaseListAdapter<BankModel> {
    /**
     * Fixed for the adapter's lifetime: 1 shows names as text, and any other value shows the
     * picture view instead.
     */
    private int type;

    public PopupAdapter(Context context, List<BankModel> mdata, int type) {
        super(context, mdata);
        this.type = type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // New rows get a holder stored in their tag; recycled rows read that same holder back.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_popup_bank, null);
            // 根据屏幕尺寸缩放
            AppContext.ScaleScreenHelper.loadView((ViewGroup) convertView);
            viewHolder = new ViewHolder();
            viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            viewHolder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
            viewHolder.iv_ok = (ImageView) convertView.findViewById(R.id.iv_ok);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Both branches set both views' visibility, so a recycled row never shows text and picture
        // together. In picture mode the title text is only hidden, not updated.
        if (type == 1) {//类型
            viewHolder.tv_title.setText(data.get(position).getName());
            viewHolder.tv_title.setVisibility(View.VISIBLE);
            viewHolder.iv_pic.setVisibility(View.GONE);
        } else {
            viewHolder.tv_title.setVisibility(View.GONE);
            viewHolder.iv_pic.setVisibility(View.VISIBLE);
        }
        // The check mark is set in both states on every bind, so a recycled row does not keep a
        // stale mark from another entry.
        if (data.get(position).isChoosed()) {
            viewHolder.iv_ok.setVisibility(View.VISIBLE);
        } else {
            viewHolder.iv_ok.setVisibility(View.GONE);
        }
        return convertView;
    }

    class ViewHolder {
        TextView tv_title;
        ImageView iv_ok;
        ImageView iv_pic;
    }
}
