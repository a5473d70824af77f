/*
 * Shows account detail entries as list rows of time, type and amount, reusing recycled rows
 * through a holder stored in each row's tag.
 */
package com.lc.user.express.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lc.user.express.R;
import com.lc.user.express.app.AppContext;
import com.lc.user.express.model.AccountDetailsModel;

import java.util.List;

public class AccountDetailsAdapter extends BaseListAdapter<AccountDetailsModel.ListBean> {
    public AccountDetailsAdapter(Context context, List<AccountDetailsModel.ListBean> data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AccountDetailsModel.ListBean model = data.get(position);
        // The holder is built only when a row is inflated; recycled rows keep the one in their
        // tag, which setContentView reads back.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_account_details_list, null);
            AppContext.ScaleScreenHelper.loadView((ViewGroup) convertView);

            Viewholder viewholder = new Viewholder();
            viewholder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            viewholder.tv_orderout = (TextView) convertView.findViewById(R.id.tv_orderout);
            viewholder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
            convertView.setTag(viewholder);
        }
        setContentView(convertView, model, position);
        return convertView;
    }

    private void setContentView(View contentView, AccountDetailsModel.ListBean model, int position) {
        Viewholder viewholder = (Viewholder) contentView.getTag();
        // The amount gets a yuan suffix, so an amount of 12.5 shows as 12.5元.
        viewholder.tv_money.setText(model.getAcount()+"元");
        viewholder.tv_orderout.setText(model.getType());
        viewholder.tv_time.setText(model.getPosttime());
    }

    /**
     * Caches the three text views of one row so they are looked up once per inflation.
     */
    private class Viewholder {
        TextView tv_time, tv_orderout, tv_money;
    }
}
