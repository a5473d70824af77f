/*
 * Hosts the three main tabs in one container and links other screens to the orders tab through a
 * static listener and a broadcast. A tab click or the switch broadcast goes through selectTab. In
 * one transaction, selectTab adds the chosen fragment under its tag on first use or otherwise
 * shows it, hides the others and recolours all three tabs. A login or the switch broadcast asks
 * OrderManagementFragment's static onRefreshOrderData to reload; nothing happens while that hook
 * is null.
 */
package com.lc.user.express;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lc.user.express.app.AppContext;
import com.lc.user.express.my.MyFragment;
import com.lc.user.express.ordering.OrderingFragment;
import com.lc.user.express.ordermanagement.OrderManagementFragment;
import com.lc.user.express.utils.LocationUtils;

/**
 * Main screen: three tabs (下单, 订单管理, 我的). Each fragment is added the first time its tab is
 * chosen and then only shown or hidden, so its static hooks stay set.
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * Registered only for the life of this activity, from onCreate to onDestroy; senders must use
     * this exact action.
     */
    private static final String ACTION_SWITCH = "com.lc.user.express.main.switch";
    /**
     * Index i matches tabs[i] and newFragment(i): 0 ordering, 1 order management, 2 my.
     */
    private static final String[] TAGS = {"ordering", "order_management", "my"};

    /**
     * Called by LoginActivity: true after a login, false whenever it closes.
     */
    public static OnLoginListener onLoginListener = null;

    private TextView[] tabs;
    /**
     * Starts at -1 so the first selectTab(0) is not skipped as a repeat.
     */
    private int current = -1;

    /**
     * Sent by the order screens right after they open this one: show the orders, reloaded.
     */
    private final BroadcastReceiver switchReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The refresh runs before the switch, so it reaches only an orders fragment that
            // already exists. One first created by selectTab(1) gets no refresh call.
            refreshOrders();
            selectTab(1);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        AppContext.ScaleScreenHelper.loadView((ViewGroup) findViewById(R.id.ll_main));
        tabs = new TextView[]{(TextView) findViewById(R.id.tab_ordering),
                (TextView) findViewById(R.id.tab_order_management), (TextView) findViewById(R.id.tab_my)};
        for (TextView tab : tabs) {
            tab.setOnClickListener(this);
        }
        // Static so LoginActivity can reach it without a reference; each onCreate replaces it, and
        // a false (closed without login) does nothing.
        onLoginListener = new OnLoginListener() {
            @Override
            public void onLogin(boolean isLogin) {
                if (isLogin) {
                    refreshOrders();
                }
            }
        };
        registerReceiver(switchReceiver, new IntentFilter(ACTION_SWITCH));
        LocationUtils.getInstance().start(this);
        selectTab(0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tab_ordering:
                selectTab(0);
                break;
            case R.id.tab_order_management:
                selectTab(1);
                break;
            case R.id.tab_my:
                selectTab(2);
                break;
        }
    }

    private void refreshOrders() {
        if (OrderManagementFragment.onRefreshOrderData != null) {
            OrderManagementFragment.onRefreshOrderData.onRefresh();
        }
    }

    private void selectTab(int index) {
        // A click on the tab already shown does nothing, so it neither reloads nor recolours.
        if (index == current) {
            return;
        }
        current = index;
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        for (int i = 0; i < TAGS.length; i++) {
            Fragment f = fm.findFragmentByTag(TAGS[i]);
            if (i == index) {
                if (f == null) {
                    // The tag is what findFragmentByTag finds on later switches, so each fragment
                    // is created at most once per fragment manager.
                    ft.add(R.id.fl_content, newFragment(i), TAGS[i]);
                } else {
                    ft.show(f);
                }
            } else if (f != null) {
                ft.hide(f);
            }
            // ARGB colours: the chosen tab gets blue text on a light blue background, the others
            // grey on white.
            tabs[i].setTextColor(i == index ? 0xFF1E88E5 : 0xFF666666);
            tabs[i].setBackgroundColor(i == index ? 0xFFE8F1FB : 0xFFFFFFFF);
        }
        // The switch broadcast may come while this activity is stopped (state already saved).
        ft.commitAllowingStateLoss();
    }

    private Fragment newFragment(int index) {
        switch (index) {
            case 0:
                return new OrderingFragment();
            case 1:
                return new OrderManagementFragment();
            default:
                return new MyFragment();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate.
        unregisterReceiver(switchReceiver);
        // Cleared so LoginActivity no longer calls into a destroyed activity.
        onLoginListener = null;
    }

    public interface OnLoginListener {
        void onLogin(boolean isLogin);
    }
}
