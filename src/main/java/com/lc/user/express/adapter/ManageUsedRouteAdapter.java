/*
 * Lists saved routes with a delete action and mixes two kinds of row. A model whose isEnd() is
 * true is drawn as a one-text footer, and every other model as a route row with a name, start
 * address, destination count and delete icon. getItemViewType picks the kind, getView inflates and
 * tags the matching holder, and setContentView casts the tag back using the same type. Deleting
 * asks for confirmation and sends the route id with the stored user id. When the server confirms,
 * it triggers the refresh hooks held statically by the select and manage route screens.
 */
package com.lc.user.express.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lc.user.express.R;
import com.lc.user.express.app.AppContext;
import com.lc.user.express.httpserver.GetAddrDelete;
import com.lc.user.express.model.UsedRouteModel;
import com.lc.user.express.ordering.ManageUsedRouteActivity;
import com.lc.user.express.ordering.SelectUsedRouteActivity;
import com.lc.user.express.utils.GetToast;
import com.lc.user.express.view.dialog.AffirmDialog;
import com.fenrilio.helper.http.AsyCallBack;

import java.util.List;

public class ManageUsedRouteAdapter extends BaseListAdapter<UsedRouteModel> {

    public ManageUsedRouteAdapter(Context context, List<UsedRouteModel> data) {
        super(context, data);
    }
    /**
     * These type ids must stay within 0 to getViewTypeCount() minus 1, because ListView uses them
     * as indexes into its recycle pools; adding a third type means raising getViewTypeCount as
     * well.
     */
    final  int TYPE_FOOTER = 0;
    final int TYPE_ROUTE = 1;
    @Override
    public int getItemViewType(int position) {
        UsedRouteModel model = data.get(position);
        return (model.isEnd()?TYPE_FOOTER:TYPE_ROUTE);
    }
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // ListView only passes back a convertView that was built for the same type, so the holder
        // cast in setContentView matches the layout inflated here.
        int type = getItemViewType(position);
        UsedRouteModel model = data.get(position);
        if (convertView == null) {
            if (type == TYPE_FOOTER) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.footer_select_used_addr_list, null);
                AppContext.ScaleScreenHelper.loadView((ViewGroup) convertView);
                ViewHolder1 viewHolder1 = new ViewHolder1();
                viewHolder1.tv_title = (TextView) convertView.findViewById(R.id.tv_dic);
                convertView.setTag(viewHolder1);
            }else {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_mange_used_route_list, null);
                AppContext.ScaleScreenHelper.loadView((ViewGroup) convertView);
                ViewHolder viewHolder = new ViewHolder();
                viewHolder.tv_start_addr = (TextView) convertView.findViewById(R.id.tv_start_addr);
                viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                viewHolder.tv_end_addr_count = (TextView) convertView.findViewById(R.id.tv_end_addr_count);
                viewHolder.iv_delete = (ImageView) convertView.findViewById(R.id.iv_delete);
                convertView.setTag(viewHolder);
            }
        }
        setContentView(convertView, model,type,position);
        return convertView;
    }

    private void setContentView(View contentView, final UsedRouteModel model, int type, int position) {
        if (type == TYPE_FOOTER){
            ViewHolder1 viewHolder1 = (ViewHolder1) contentView.getTag();
            // A footer row shows the model's name as its only text.
            viewHolder1.tv_title.setText(model.getName());
        }else {
            ViewHolder viewHolder = (ViewHolder) contentView.getTag();
            viewHolder.tv_name.setText(model.getName());
            // Shows one less than getEndAddrCount(), so a route with a count of 3 displays 2, and
            // a count of 0 would display -1.
            viewHolder.tv_end_addr_count.setText((model.getEndAddrCount() - 1) + "个目的地");
            viewHolder.tv_start_addr.setText("始发地：" + model.getStartAddr());
            // A new listener is set on every bind, so a click deletes the route bound now and not
            // one from an earlier use of this recycled row.
            viewHolder.iv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new AffirmDialog(mContext,"要删除这条常用路线吗？","保留","删除", R.style.MyDialog) {
                        @Override
                        protected void onYesClick() {
                            // The delete request is sent only from the dialog's yes callback, and
                            // the captured final model supplies the route id.
                            deleteAddr(model.getRouteId());

                        }
                    }.show();

                }
            });
        }
    }

    private void deleteAddr(String routeId) {
        new GetAddrDelete(AppContext.myPreferences.getUid(),routeId,new AsyCallBack<Object>(){
            @Override
            public void onSuccess(String toast, int type, Object o) throws Exception {
                // The lists refresh only when the result equals the string "1"; any other value,
                // including null, leaves them unchanged.
                if ("1".equals(o)){
                    // Each static hook is null-checked because either may be unset; whichever are
                    // set are called, the select screen first and then the manage screen.
                    if (SelectUsedRouteActivity.onRefreshView != null){
                        SelectUsedRouteActivity.onRefreshView.onRefresh();
                    }
                    if(ManageUsedRouteActivity.onRefreshView != null){
                        ManageUsedRouteActivity.onRefreshView.onRefresh();
                    }
                }
            }

            @Override
            public void onEnd(String toast, int type) throws Exception {
                // The superclass handling runs first, and any non-empty message from the request
                // is then shown as a toast.
                super.onEnd(toast, type);
                if (!TextUtils.isEmpty(toast)){
                    GetToast.useString(mContext,toast);
                }
            }
        }).execute(mContext);
    }

    private class ViewHolder{
        TextView tv_start_addr;
        TextView tv_name;
        TextView tv_end_addr_count;
        ImageView iv_delete;
    }
    static final class ViewHolder1{
        TextView tv_title;
    }
}
