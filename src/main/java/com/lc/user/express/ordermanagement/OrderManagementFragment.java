/*
 * Lists the current user's orders in a pull-to-refresh list and loads them page by page through
 * one reused GetOrderList request, resetting its userid and page before each call. A type of 0 in
 * the success callback clears the rows before adding, so page-1 loads replace the list, while
 * next-page loads append to it. Tapping an item opens one of two detail screens depending on the
 * order's status. Long-pressing a status -10 order asks for confirmation and then deletes it. The
 * static onRefreshOrderData hook lets other screens reload page 1 while this fragment is alive,
 * and onDestroy clears it.
 */
package com.lc.user.express.ordermanagement;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lc.user.express.BaseFragment;
import com.lc.user.express.R;
import com.lc.user.express.adapter.OrderAdapter;
import com.lc.user.express.app.AppContext;
import com.lc.user.express.httpserver.GetOrderDelete;
import com.lc.user.express.httpserver.GetOrderList;
import com.lc.user.express.model.OrderModel;
import com.lc.user.express.utils.GetToast;
import com.lc.user.express.view.dialog.AffirmDialog;
import com.lc.user.express.view.pull.PullToRefreshBase;
import com.lc.user.express.view.pull.PullToRefreshListView;
import com.fenrilio.helper.http.AsyCallBack;

import java.util.ArrayList;
import java.util.List;

public class OrderManagementFragment extends BaseFragment{

    private PullToRefreshListView pListView;
    private OrderAdapter adapter;
    /**
     * Owned by this fragment and handed to OrderAdapter; the callbacks mutate it in place and then
     * call updateListView.
     */
    private List<OrderModel> list = new ArrayList<>();
    /**
     * Copied from each response; a pull-up load requests nextpage only while ispage is 1.
     */
    private int ispage,nextpage;
    public static OnRefreshOrderData onRefreshOrderData = null;

    /**
     * Built once when the fragment is created, so the uid passed here is read at that moment;
     * getOrderData overwrites userid and page before every execute.
     */
    private GetOrderList getOrderList = new GetOrderList(AppContext.myPreferences.getUid(), 1, new AsyCallBack<GetOrderList.Info>() {
        @Override
        public void onSuccess(String toast, int type, GetOrderList.Info info) throws Exception {
            ispage = info.ispage;
            nextpage = info.nextpage;
            // getOrderData passes 0 for page-1 loads, so the old rows are dropped; it passes 1 for
            // next-page loads, which skips this branch and appends.
            if(type == 0) {
                list.clear();
            }
            list.addAll(info.dataList);
            adapter.updateListView(list);
        }

        @Override
        public void onEnd(String toast, int type) throws Exception {
            super.onEnd(toast, type);
            // Both refresh indicators are closed here, whichever gesture started the load.
            adapter.updateListView(list);
            pListView.onPullDownRefreshComplete();
            pListView.onPullUpRefreshComplete();
        }
    });

    @Override
    public View getContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_order_management,container,false);
        setTitle("订单管理");
        initView(v);
        // The first load uses true for the second execute argument; pull-down and external
        // refreshes pass false.
        getOrderData(1,true,0);
        return v;
    }

    private void initView(View v) {
        pListView = (PullToRefreshListView) v.findViewById(R.id.lv);
        // The pull-up gesture is off but scroll-to-bottom loading is on, and both reach
        // onPullUpToRefresh.
        pListView.setPullLoadEnabled(false);
        pListView.setScrollLoadEnabled(true);
        pListView.setPullRefreshEnabled(true);
        pListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getOrderData(1,false,0);
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if(ispage == 1) {
                    getOrderData(nextpage,false,1);
                } else {
                    // When ispage is not 1 nothing is requested, so the indicators are closed
                    // directly to keep the footer from staying busy.
                    try {
                        pListView.onPullDownRefreshComplete();
                        pListView.onPullUpRefreshComplete();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        ListView listView = pListView.getRefreshableView();
        listView.setDivider(null);
        listView.setDividerHeight(0);
        listView.setSelector(new ColorDrawable(0x00000000));
        adapter = new OrderAdapter(activity,list);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // The order id is read back as a String extra by the opened screen.
                bundle.putSerializable("orderid",list.get(position).getoId());
                if(list.get(position).getoStatus()==0) {
                    // spoint is set only when the order has a first address; without it
                    // OrderSendingDetailsActivity skips its start marker.
                    if(list.get(position).getAddrlist().size()>0){
                        bundle.putString("spoint",list.get(position).getAddrlist().get(0).getPoint());
                    }
                    show(OrderSendingDetailsActivity.class, bundle);
                } else {
                    show(OrderDetailsActivity.class, bundle);
                }

            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // Only status -10 orders offer deletion, but returning true consumes every long
                // press, so no item click follows it.
                if(list.get(position).getoStatus()==-10){
                    new AffirmDialog(activity, "您确定要取消该订单吗？", "取消", "确定", R.style.MyDialog) {
                        @Override
                        protected void onYesClick() {
                            deleteOrder(list.get(position).getoId());

                        }
                    }.show();
                }
                return true;
            }
        });
        // Static, so a newer instance of this fragment replaces the reference held by earlier
        // ones.
        onRefreshOrderData = new OnRefreshOrderData() {
            @Override
            public void onRefresh() {
                getOrderData(1,false,0);
            }
        };
    }

    /**
     * Example: a pull-up with nextpage 3 calls getOrderData(3, false, 1), which sets page to 3 and
     * appends the result.
     */
    private void getOrderData(int page, boolean isShow,int type) {
        getOrderList.userid = AppContext.myPreferences.getUid();
        getOrderList.page = page;
        getOrderList.execute(activity,isShow,type);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Nulling the hook stops other screens from reloading a destroyed fragment.
        onRefreshOrderData = null;
    }

    private void deleteOrder(String orderid) {
        new GetOrderDelete(AppContext.myPreferences.getUid(), orderid, new AsyCallBack<Object>() {
            @Override
            public void onSuccess(String toast, int type, Object info) throws Exception {
                super.onSuccess(toast, type, info);
                // The deleted row is not removed locally; the list is reloaded from page 1 through
                // the hook instead.
                if(onRefreshOrderData != null){
                    onRefreshOrderData.onRefresh();
                }

            }

            @Override
            public void onEnd(String toast, int type) throws Exception {
                super.onEnd(toast, type);
                if(!TextUtils.isEmpty(toast)){
                    GetToast.useString(activity,toast);
                }

            }
        }).execute(activity);
    }

    /**
     * Implemented in initView and called after a delete here and after a cancel in
     * OrderSendingDetailsActivity.
     */
    public interface OnRefreshOrderData{
        void onRefresh();
    }

}
