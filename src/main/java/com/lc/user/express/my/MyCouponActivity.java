/*
 * Shows the user's coupons in a pull-to-refresh list, loading page 1 on open and on pull-down, and
 * further pages as the list scrolls. One GetMyCoupon request object is reused, and getData sets
 * its page before each run. Its callback replaces or extends the shared list, records whether more
 * pages exist and pushes the list to the adapter.
 */
package com.lc.user.express.my;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.lc.user.express.BaseSecondActivity;
import com.lc.user.express.R;
import com.lc.user.express.adapter.CouponAdapter;
import com.lc.user.express.app.AppContext;
import com.lc.user.express.httpserver.GetMyCoupon;
import com.lc.user.express.model.CouponModel;
import com.lc.user.express.view.pull.PullToRefreshBase;
import com.lc.user.express.view.pull.PullToRefreshListView;
import com.fenrilio.helper.http.AsyCallBack;

import java.util.ArrayList;
import java.util.List;

public class MyCouponActivity extends BaseSecondActivity {

    private PullToRefreshListView prl;
    private CouponAdapter couponAdapter;
    /**
     * Set from each response; 1 means another page can be loaded, and nextpage names that page.
     */
    private int ispage;
    private int nextpage;
    private TextView tv_youhuijuantishi;

    private List<CouponModel> list = new ArrayList<CouponModel>();

    /**
     * Built once, with the user id read when the activity is created. onSuccess clears the list
     * only for type 0, the value getData passes for the first load and for pull-down; paging
     * passes 1, so results are appended.
     */
    private GetMyCoupon getMyCoupon = new GetMyCoupon(AppContext.myPreferences.getUid(), 1, new AsyCallBack<GetMyCoupon.Info>() {
        @Override
        public void onSuccess(String toast, int type, GetMyCoupon.Info info) throws Exception {
            ispage = info.ispage;
            nextpage = info.nextpage;
            if (type == 0) {
                list.clear();
            }
            // The notice reports no coupons only when this response and the list kept so far are
            // both empty.
            if (info.list.size()==0 && list.size()==0){
                tv_youhuijuantishi.setText("无可用优惠券");
            } else {
                tv_youhuijuantishi.setText(R.string.coupon_tip);
            }
            list.addAll(info.list);
        }

        @Override
        public void onEnd(String toast, int type) throws Exception {
            super.onEnd(toast, type);
            // Runs after success or failure, so the list is redrawn and both refresh indicators
            // are reset either way.
            couponAdapter.updateListView(list);
            prl.onPullUpRefreshComplete();
            prl.onPullDownRefreshComplete();
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon);
        tv_youhuijuantishi=(TextView)findViewById(R.id.tv_youhuijuan_tishi);
        prl = (PullToRefreshListView) findViewById(R.id.coupon_list);
        getData(1, true, 0);
        setTitle("我的优惠券");
        prl.setScrollLoadEnabled(true);
        prl.setPullLoadEnabled(false);
        prl.setPullRefreshEnabled(true);
        prl.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getData(1, false, 0);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // With no further page, the indicators are reset without sending a request.
                if (ispage == 1) {
                    getData(nextpage, false, 1);
                } else {
                    try {
                        prl.onPullDownRefreshComplete();
                        prl.onPullUpRefreshComplete();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        ListView lv = prl.getRefreshableView();
        lv.setDivider(null);
        lv.setDividerHeight(0);
        // A fully transparent selector hides the row press highlight.
        lv.setSelector(new ColorDrawable(0x00000000));
        couponAdapter = new CouponAdapter(cnt, list);
        lv.setAdapter(couponAdapter);
    }

    private void getData(int page, boolean isShow, int type) {
        // The shared request carries the page, so it must be set before each execute; isShow and
        // type are passed straight through.
        getMyCoupon.page = page;
        getMyCoupon.execute(cnt, isShow, type);
    }
}
