/*
 * Binds OrderModel rows into the order list and makes each row's action button start whatever fits
 * the order's status. getView inflates and scales a row once and stores a ViewHolder in the view's
 * tag. setContentView then reads that holder back and fills the texts and driver avatar. It sets
 * badge colour, labels and control visibility from oStatus, and reattaches click listeners. A
 * click goes through the same status values to a new screen, a confirmation dialog or one of the
 * request helpers. Every request helper reports back the same way: on success it calls the static
 * OrderManagementFragment.onRefreshOrderData hook if one is set, and in onEnd it shows any
 * non-empty server message as a toast.
 */
package com.lc.user.express.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lc.user.express.R;
import com.lc.user.express.app.AppContext;
import com.lc.user.express.httpserver.GetOrderCancel;
import com.lc.user.express.httpserver.GetOrderConfirm;
import com.lc.user.express.httpserver.GetOrderDelete;
import com.lc.user.express.httpserver.GetOrderPay;
import com.lc.user.express.httpserver.GetOrderQueRen;
import com.lc.user.express.model.AddrModel;
import com.lc.user.express.model.OrderModel;
import com.lc.user.express.ordering.OrderInfoCompleteActivity;
import com.lc.user.express.ordermanagement.CommentActivity;
import com.lc.user.express.ordermanagement.OrderManagementFragment;
import com.lc.user.express.utils.GetToast;
import com.lc.user.express.utils.PublicMethod;
import com.lc.user.express.utils.image.ImageManager;
import com.lc.user.express.view.dialog.AffirmDialog;
import com.fenrilio.helper.http.AsyCallBack;

import java.io.Serializable;
import java.util.List;

/**
 * 订单适配器
 */
public class OrderAdapter extends BaseListAdapter<OrderModel> {

    public OrderAdapter(Context context, List<OrderModel> dataList) {
        super(context, dataList);
    }

    /**
     * Only a freshly inflated row gets a new holder. A recycled convertView already carries one in
     * its tag, so setContentView must run on every call to overwrite what the previous position
     * showed.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final OrderModel model = data.get(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_order_list, null);
            // Scaling runs only on inflate, so a recycled row is not scaled a second time.
            AppContext.ScaleScreenHelper.loadView((ViewGroup) convertView);// 根据屏幕尺寸缩放
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
            viewHolder.ll_driver = (LinearLayout) convertView.findViewById(R.id.ll_driver);
            viewHolder.tv_driver_name = (TextView) convertView.findViewById(R.id.tv_driver_name);
            viewHolder.tv_start = (TextView) convertView.findViewById(R.id.tv_start);
            viewHolder.tv_end = (TextView) convertView.findViewById(R.id.tv_end);
            viewHolder.tv_fee = (TextView) convertView.findViewById(R.id.tv_fee);
            viewHolder.tv_order_do = (TextView) convertView.findViewById(R.id.tv_order_do);
            viewHolder.iv_driver_head = (ImageView) convertView.findViewById(R.id.iv_driver_head);
            viewHolder.iv_call = (ImageView) convertView.findViewById(R.id.iv_call);
            viewHolder.tv_disc = (TextView) convertView.findViewById(R.id.tv_disc);
            viewHolder.tv_order_querenfahuo = (TextView) convertView.findViewById(R.id.tv_order_queren);
            convertView.setTag(viewHolder);
        }

        setContentView(convertView, model);
        return convertView;
    }

    private void setContentView(View contentView, final OrderModel model) {
        ViewHolder viewHolder = (ViewHolder) contentView.getTag();
        // The date type and the time are joined with a single space.
        viewHolder.tv_time.setText(model.getoDatetype() + " " + model.getoTime());
        viewHolder.tv_driver_name.setText(model.getoDriver());
        viewHolder.tv_start.setText(model.getoStart());
        viewHolder.tv_end.setText(model.getoEnd());
        viewHolder.tv_fee.setText("费用: ￥" + model.getoFee());
        ImageManager.from(mContext).displayImage(viewHolder.iv_driver_head, model.getoDriverHead(), R.mipmap.default_pic);
        // The address list overrides the oStart/oEnd texts set just above. With two or more stops
        // the row shows the first and last address; for example, 3 addresses show index 0 and
        // index 2. With zero or one stop both fields are blanked, so oStart and oEnd never stay on
        // screen.
        int size = model.getAddrlist().size();
        if (size > 1) {
            viewHolder.tv_start.setText(model.getAddrlist().get(0).getAddr());
            viewHolder.tv_end.setText(model.getAddrlist().get(size - 1).getAddr());
        } else {
            viewHolder.tv_start.setText("");
            viewHolder.tv_end.setText("");
        }
        // Each status sets its own badge colour, label and control visibility. Because views are
        // recycled, a control that a case does not touch keeps the state from the row last bound
        // to this view. Case -10 leaves iv_call and tv_disc unchanged, and a status outside the
        // listed values changes none of them.
        switch (model.getoStatus()) {
            case -10:
                viewHolder.tv_status.setBackgroundColor(mContext.getResources().getColor(R.color.gray1));
                viewHolder.tv_status.setTextColor(mContext.getResources().getColor(R.color.gray));
                viewHolder.tv_status.setText("已取消");
                viewHolder.tv_order_do.setText("再次下单");
                viewHolder.tv_order_do.setVisibility(View.VISIBLE);
                viewHolder.ll_driver.setVisibility(View.GONE);
                viewHolder.tv_order_querenfahuo.setVisibility(View.GONE);
                break;
            case 0:
                viewHolder.tv_status.setBackgroundColor(mContext.getResources().getColor(R.color.green1));
                viewHolder.tv_status.setTextColor(mContext.getResources().getColor(R.color.white));
                viewHolder.tv_status.setText("派单中");
                viewHolder.tv_order_do.setText("取消订单");
                viewHolder.tv_order_do.setVisibility(View.VISIBLE);
                // Replaces the driver name set from the model above with a placeholder text.
                viewHolder.tv_driver_name.setText("稍后显示服务司机");
                viewHolder.tv_disc.setVisibility(View.GONE);
                viewHolder.iv_call.setVisibility(View.GONE);
                viewHolder.ll_driver.setVisibility(View.VISIBLE);
                viewHolder.tv_order_querenfahuo.setVisibility(View.GONE);
                break;
            case 1:
                viewHolder.tv_status.setBackgroundColor(mContext.getResources().getColor(R.color.green));
                viewHolder.tv_status.setTextColor(mContext.getResources().getColor(R.color.white));
                viewHolder.iv_call.setVisibility(View.VISIBLE);
                viewHolder.tv_disc.setVisibility(View.VISIBLE);
                viewHolder.tv_status.setText("已接单");
                viewHolder.tv_order_do.setText("取消订单");
                viewHolder.tv_order_do.setVisibility(View.VISIBLE);
                viewHolder.ll_driver.setVisibility(View.VISIBLE);
                // Status 1 is the only case that shows the tv_order_queren button.
                viewHolder.tv_order_querenfahuo.setVisibility(View.VISIBLE);
                break;
            case 2:
                viewHolder.tv_status.setBackgroundColor(mContext.getResources().getColor(R.color.blue2));
                viewHolder.tv_status.setTextColor(mContext.getResources().getColor(R.color.white));
                viewHolder.iv_call.setVisibility(View.GONE);
                viewHolder.tv_status.setText("已付款");
                viewHolder.tv_order_do.setVisibility(View.GONE);
                viewHolder.tv_disc.setVisibility(View.VISIBLE);
                viewHolder.ll_driver.setVisibility(View.VISIBLE);
                viewHolder.tv_order_querenfahuo.setVisibility(View.GONE);
                break;
            case 3:
                viewHolder.tv_status.setBackgroundColor(mContext.getResources().getColor(R.color.orange));
                viewHolder.tv_status.setTextColor(mContext.getResources().getColor(R.color.white));
                viewHolder.iv_call.setVisibility(View.VISIBLE);
                viewHolder.tv_status.setText("送货中");
                viewHolder.tv_order_do.setText("确认收货");
                viewHolder.tv_disc.setVisibility(View.VISIBLE);
                // The action button ends hidden for status 3, so the label set above is not seen
                // while the row is in this state.
                viewHolder.tv_order_do.setVisibility(View.GONE);
                viewHolder.ll_driver.setVisibility(View.VISIBLE);
                viewHolder.tv_order_querenfahuo.setVisibility(View.GONE);
                break;
            case 4:
                viewHolder.tv_status.setBackgroundColor(mContext.getResources().getColor(R.color.blue3));
                viewHolder.tv_status.setTextColor(mContext.getResources().getColor(R.color.white));
                viewHolder.iv_call.setVisibility(View.VISIBLE);
                viewHolder.tv_status.setText("已到达");
                viewHolder.tv_order_do.setVisibility(View.GONE);
                viewHolder.tv_disc.setVisibility(View.VISIBLE);
                // The later VISIBLE call wins over the GONE above, so status 4 rows show the
                // button with the confirm-receipt label.
                viewHolder.tv_order_do.setVisibility(View.VISIBLE);
                viewHolder.tv_order_do.setText("确认收货");
                viewHolder.ll_driver.setVisibility(View.VISIBLE);
                viewHolder.tv_order_querenfahuo.setVisibility(View.GONE);
                break;
            case 5:
                viewHolder.tv_status.setBackgroundColor(mContext.getResources().getColor(R.color.blue));
                viewHolder.tv_status.setTextColor(mContext.getResources().getColor(R.color.white));
                viewHolder.iv_call.setVisibility(View.GONE);
                viewHolder.tv_status.setText("已收货");
                viewHolder.tv_order_do.setText("确认付款");
                viewHolder.tv_order_do.setVisibility(View.VISIBLE);
                viewHolder.tv_disc.setVisibility(View.VISIBLE);
                viewHolder.ll_driver.setVisibility(View.VISIBLE);
                viewHolder.tv_order_querenfahuo.setVisibility(View.GONE);
                break;
            case 10:
                viewHolder.tv_status.setBackgroundColor(mContext.getResources().getColor(R.color.blue4));
                viewHolder.tv_status.setTextColor(mContext.getResources().getColor(R.color.white));
                viewHolder.iv_call.setVisibility(View.GONE);
                viewHolder.tv_status.setText("已完成");
                viewHolder.tv_order_do.setVisibility(View.VISIBLE);
                viewHolder.tv_order_do.setText("评价");
                viewHolder.tv_order_do.setVisibility(View.VISIBLE);
                viewHolder.tv_disc.setVisibility(View.VISIBLE);
                viewHolder.ll_driver.setVisibility(View.VISIBLE);
                viewHolder.tv_order_querenfahuo.setVisibility(View.GONE);
                break;
            case 20:
                viewHolder.tv_status.setBackgroundColor(mContext.getResources().getColor(R.color.blue5));
                viewHolder.tv_status.setTextColor(mContext.getResources().getColor(R.color.white));
                viewHolder.iv_call.setVisibility(View.GONE);
                viewHolder.tv_status.setText("已评价");
                viewHolder.tv_order_do.setVisibility(View.GONE);
                viewHolder.tv_disc.setVisibility(View.VISIBLE);
                viewHolder.ll_driver.setVisibility(View.VISIBLE);
                viewHolder.tv_order_querenfahuo.setVisibility(View.GONE);
                break;
        }

        // The listener is replaced on every bind and captures this row's model, so a recycled view
        // acts on the order it currently shows. The click is routed by the status read at click
        // time; statuses 2, 20 and any unlisted value do nothing.
        viewHolder.tv_order_do.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (model.getoStatus()) {
                    case -10:// 已取消
                        // Starts a new order in OrderInfoCompleteActivity, prefilled with the
                        // cancelled order's stops, car id and car name.
                        Intent intent = new Intent(mContext, OrderInfoCompleteActivity.class);
                        Bundle bundle = new Bundle();
                        // The cast requires the address list's runtime class to implement
                        // Serializable; a list that does not would throw ClassCastException here.
                        bundle.putSerializable("addrs", (Serializable) model.getAddrlist());
                        bundle.putString("cid", model.getoCid());
                        bundle.putString("car_name", model.getoCname());
                        intent.putExtras(bundle);
                        intent.addFlags(17);
                        mContext.startActivity(intent);
                        break;
                    case 0:// 派单中
                        // Cancelling first asks for confirmation in a dialog; the request is sent
                        // only from that dialog's yes button.
                        showCancelDialog(model.getoId());
                        break;
                    case 1: // 已接单
                        showCancelDialog(model.getoId());
                        break;
                    case 3: // 送货中
                        orderConfirm(model.getoId());
                        break;
                    case 4: // 已到达
                        orderConfirm(model.getoId());
                        break;
                    case 5: // 已收货
                        orderPay(model.getoId());
                        break;
                    case 10: // 已完成
                        Intent commentIntent = new Intent(mContext, CommentActivity.class);
                        commentIntent.putExtra("orderid", model.getoId());
                        mContext.startActivity(commentIntent);
                        break;
                    case 20: // 已评价
                        break;
                    default:
                        break;
                }
            }
        });
        viewHolder.iv_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty or null number shows a toast instead of dialling.
                if (TextUtils.isEmpty(model.getoMobile())) {
                    GetToast.useString(mContext, "暂无电话号码");
                } else {
                    PublicMethod.callPhone(mContext, model.getoMobile());
                }
            }
        });
        viewHolder.tv_order_querenfahuo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toast below appears as soon as the request is started, without waiting for
                // the reply. Any server message still arrives later through the request's onEnd.
                orderQueRen(model.getoId());
                Toast.makeText(mContext, "已确认发货", Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Holds a row's child views so each bind skips the findViewById lookups. There is one instance
     * per inflated row, kept in that row's tag.
     */
    private class ViewHolder {
        TextView tv_time;
        TextView tv_status;
        LinearLayout ll_driver;
        TextView tv_driver_name;
        TextView tv_start;
        TextView tv_end;
        TextView tv_fee;
        TextView tv_order_do;
        ImageView iv_driver_head;
        ImageView iv_call;
        TextView tv_disc;
        TextView tv_order_querenfahuo;
    }

    /**
     * Only onYesClick triggers cancelOrder; nothing else in the dialog sends a request from here.
     */
    private void showCancelDialog(final String orderid) {
        new AffirmDialog(mContext, "您确定要取消该订单吗？", "取消", "确定", R.style.MyDialog) {

            @Override
            protected void onYesClick() {
                cancelOrder(orderid);
            }

        }.show();
    }

    /**
     * Sends the logged-in user id from AppContext.myPreferences along with the order id. The
     * refresh hook is a static field that may be unset, hence the null check before calling
     * onRefresh.
     */
    private void cancelOrder(String orderid) {
        new GetOrderCancel(AppContext.myPreferences.getUid(), orderid, new AsyCallBack<Object>() {
            @Override
            public void onSuccess(String toast, int type, Object info) throws Exception {
                super.onSuccess(toast, type, info);
                if (null != OrderManagementFragment.onRefreshOrderData) {
                    OrderManagementFragment.onRefreshOrderData.onRefresh();
                }
            }

            @Override
            public void onEnd(String toast, int type) throws Exception {
                // The toast depends only on the message being non-empty, not on whether onSuccess
                // ran.
                super.onEnd(toast, type);
                if (!TextUtils.isEmpty(toast))
                    GetToast.useString(mContext, toast);
            }
        }).execute(mContext);
    }

    /**
     * Follows the same callback flow as cancelOrder, but issues GetOrderConfirm; it is reached
     * from the confirm-receipt action for statuses 3 and 4.
     */
    private void orderConfirm(String orderid) {
        new GetOrderConfirm(AppContext.myPreferences.getUid(), orderid, new AsyCallBack<Object>() {
            @Override
            public void onSuccess(String toast, int type, Object info) throws Exception {
                super.onSuccess(toast, type, info);
                if (null != OrderManagementFragment.onRefreshOrderData) {
                    OrderManagementFragment.onRefreshOrderData.onRefresh();
                }
            }

            @Override
            public void onEnd(String toast, int type) throws Exception {
                super.onEnd(toast, type);
                if (!TextUtils.isEmpty(toast))
                    GetToast.useString(mContext, toast);
            }
        }).execute(mContext);
    }

    /**
     * Follows the same callback flow as cancelOrder, but issues GetOrderPay; it is reached from
     * the status 5 action.
     */
    private void orderPay(String orderid) {
        new GetOrderPay(AppContext.myPreferences.getUid(), orderid, new AsyCallBack<Object>() {
            @Override
            public void onSuccess(String toast, int type, Object info) throws Exception {
                super.onSuccess(toast, type, info);
                if (null != OrderManagementFragment.onRefreshOrderData) {
                    OrderManagementFragment.onRefreshOrderData.onRefresh();
                }
            }

            @Override
            public void onEnd(String toast, int type) throws Exception {
                super.onEnd(toast, type);
                if (!TextUtils.isEmpty(toast))
                    GetToast.useString(mContext, toast);
            }
        }).execute(mContext);
    }

    /**
     * Unlike the other request helpers, this one sends only the order id and no user id.
     */
    private void orderQueRen(String orderid) {
        new GetOrderQueRen(orderid, new AsyCallBack<Object>() {
            @Override
            public void onSuccess(String toast, int type, Object info) throws Exception {
                super.onSuccess(toast, type, info);
                if (null != OrderManagementFragment.onRefreshOrderData) {
                    OrderManagementFragment.onRefreshOrderData.onRefresh();
                }
            }

            @Override
            public void onEnd(String toast, int type) throws Exception {
                super.onEnd(toast, type);
                if (!TextUtils.isEmpty(toast))
                    GetToast.useString(mContext, toast);
            }
        }).execute(mContext);
    }

    /**
     * Follows the same callback flow as cancelOrder, issuing GetOrderDelete with the user id and
     * order id.
     */
    private void deleteOrder(String orderid) {
        new GetOrderDelete(AppContext.myPreferences.getUid(), orderid, new AsyCallBack<Object>() {
            @Override
            public void onSuccess(String toast, int type, Object info) throws Exception {
                super.onSuccess(toast, type, info);
                if (null != OrderManagementFragment.onRefreshOrderData) {
                    OrderManagementFragment.onRefreshOrderData.onRefresh();
                }
            }

            @Override
            public void onEnd(String toast, int type) throws Exception {
                super.onEnd(toast, type);
                if (!TextUtils.isEmpty(toast))
                    GetToast.useString(mContext, toast);
            }
        }).execute(mContext);
    }

}
