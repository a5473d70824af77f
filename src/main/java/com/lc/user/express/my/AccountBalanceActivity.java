/*
 * Lists balance records page by page and shows the current total. One GetBalanceDetail request
 * object is reused for every load: getBalanceDetail(int, boolean) sets its page and executes it,
 * and the callback fills the list and records whether and where a next page exists. Pull-down
 * reloads page 1, while scrolling to the bottom loads nextpage. The static onRefreshData hook lets
 * other screens force a page-1 reload while this screen exists.
 */
package com.lc.user.express.my;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lc.user.express.BaseSecondActivity;
import com.lc.user.express.R;
import com.lc.user.express.adapter.AccountDetailsAdapter;
import com.lc.user.express.alipay.PayDemoActivity;
import com.lc.user.express.app.AppContext;
import com.lc.user.express.httpserver.GetBalanceDetail;
import com.lc.user.express.model.AccountDetailsModel;
import com.lc.user.express.view.pull.PullToRefreshBase;
import com.lc.user.express.view.pull.PullToRefreshListView;
import com.fenrilio.helper.http.AsyCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * 账户余额
 */
public class AccountBalanceActivity extends BaseSecondActivity {
    private List<AccountDetailsModel.ListBean> list = new ArrayList<>();
    private PullToRefreshListView plv;
    private int page = 1;
    private TextView tv_amount;
    private AccountDetailsAdapter adapter;
    /**
     * A value of 1 means another page exists. The pull-up handler reads it to decide whether to
     * load nextpage.
     */
    private int ispage;
    private int nextpage;
    /**
     * Static so other screens can reach it. It is set in initView and cleared in onDestroy, so it
     * is null when no instance is open.
     */
    public static OnRefreshData onRefreshData = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_balance);
        initView();
        getBalanceDetail(1, true);
    }

    private void initView() {
        setTitle("账户余额");
        onRefreshData = new OnRefreshData() {
            @Override
            public void setData() {
                getBalanceDetail(1, true);
            }
        };
        tv_amount = (TextView) findViewById(R.id.tv_amount);
        ((TextView) findViewById(R.id.tv_public)).setOnClickListener(this);
        plv = (PullToRefreshListView) findViewById(R.id.lv);
        plv.setPullLoadEnabled(false);//禁止上拉加载
        plv.setScrollLoadEnabled(true);//开启滚动底部加载
        plv.setPullRefreshEnabled(true);//开启下拉刷新
        plv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                //下拉刷新
                getBalanceDetail(1, false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                //加载更多
                if (ispage == 1) {
                    getBalanceDetail(nextpage, false);
                } else {
                    try {
                        // No further page exists, so both indicators are reset at once instead of
                        // waiting for a load.
                        plv.onPullDownRefreshComplete();
                        plv.onPullUpRefreshComplete();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        ListView lv = plv.getRefreshableView();
        lv.setDivider(null);
        adapter = new AccountDetailsAdapter(cnt,list);
        lv.setAdapter(adapter);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_public:
                //充值
                show(PayDemoActivity.class);
                break;
        }
    }

    private void getBalanceDetail(int page, boolean isShow) {
        // Both the activity's page and the request's page are set before execute, because the same
        // request object is reused and keeps the last page it was given.
        this.page = page;
        getBalanceDetail.page = page;
        getBalanceDetail.execute(cnt, isShow);
    }

    /**
     * Built during construction, so the uid is read once, when the activity is created.
     */
    private GetBalanceDetail getBalanceDetail = new GetBalanceDetail(AppContext.myPreferences.getUid(), page, new AsyCallBack<AccountDetailsModel>() {
        @Override
        public void onSuccess(String toast, int type, AccountDetailsModel info) throws Exception {
            tv_amount.setText(info.getAccount() + "元");
            // Page 1 replaces the list and any other page appends to it. For example, loading page
            // 1 then page 2 shows both pages' records in order.
            if (page == 1) {
                list.clear();
            }
            list.addAll(info.getList());
            adapter.updateListView(list);
            //是否有下一页
            ispage = Integer.valueOf(info.getIspage());
            //下一页的页码
            nextpage = Integer.valueOf(info.getNextpage());
            plv.onPullDownRefreshComplete();
            plv.onPullUpRefreshComplete();
        }
    });

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the static hook drops the reference to this screen. MyFragment's hook, if set,
        // is then told to refresh.
        onRefreshData = null;
        if (MyFragment.onReFresh != null) {
            MyFragment.onReFresh.onRefresh();
        }
    }

    public interface OnRefreshData {
        void setData();
    }
}
