/*
 * Tests the account balance screen and recharge through PayDemoActivity, checked against the user
 * kept in the server field. Each test logs in, then seeds or reads server.user(MOBILE) and opens
 * AccountBalanceActivity with balance(). Recharge tests reach PayDemoActivity through payDemo().
 * PayService.payer is a static hook that decides whether a payment completes. Tests that replace
 * it save the value they found and put it back in finally; with that value the recharge in
 * unpaidRechargeCreditsNothing stays unpaid.
 */
package com.lc.user.express.my;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lc.user.express.AppTestBase;
import com.lc.user.express.R;
import com.lc.user.express.alipay.PayDemoActivity;
import com.lc.user.express.view.pull.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import paystub.PayService;
import stubserver.ReplacementServer;
import stubserver.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 18 and 19: the balance with its details, and recharge through the payment service. */
public class BalanceTest extends AppTestBase {

    private static final String MOBILE = "13800000001";

    /**
     * Waits until the amount text ends with 元, so the balance request has answered before any test
     * reads the screen.
     */
    private AccountBalanceActivity balance() throws Exception {
        final AccountBalanceActivity a = Robolectric.buildActivity(AccountBalanceActivity.class).setup().get();
        waitFor(() -> text(a, R.id.tv_amount).endsWith("元"));
        return a;
    }

    private static ListView details(AccountBalanceActivity a) {
        // The pull-to-refresh wrapper holds the actual ListView whose rows row() reads.
        return ((PullToRefreshListView) a.findViewById(R.id.lv)).getRefreshableView();
    }
    /** Opens the recharge screen from the balance screen's "充值" and types the amount. */
    private static PayDemoActivity payDemo(AccountBalanceActivity a, String money) {
        click(a, R.id.tv_public);
        // tv_public is the recharge link here. The started intent is checked to target
        // PayDemoActivity, then built into a live activity so the same extras reach it.
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(PayDemoActivity.class.getName(), i.getComponent().getClassName());
        PayDemoActivity pay = Robolectric.buildActivity(PayDemoActivity.class, i).setup().get();
        type(pay, R.id.et_money, money);
        return pay;
    }

    @Test
    public void balanceAndDetails() throws Exception {
        login(MOBILE);
        State.User u = server.user(MOBILE);
        u.balance = 57.5;
        // Each pair is an amount text and a type. The amount is shown as given with 元 appended, so
        // -42.5 becomes -42.5元, while the balance 57.5 is formatted to two decimals as 57.50元.
        // Rows are expected in the order they were added.
        String[][] rows = {{"-42.5", "订单支付"}, {"+100", "充值"}};
        for (String[] r : rows) {
            State.Detail d = new State.Detail();
            d.acount = r[0];
            d.type = r[1];
            d.posttime = "2024-05-01 10:00";
            u.details.add(d);
        }
        AccountBalanceActivity a = balance();
        assertEquals("57.50元", text(a, R.id.tv_amount));
        ListView lv = details(a);
        assertEquals("-42.5元", row(lv, 0, R.id.tv_money));
        assertEquals("订单支付", row(lv, 0, R.id.tv_orderout));
        assertEquals("2024-05-01 10:00", row(lv, 0, R.id.tv_time));
        assertEquals("+100元", row(lv, 1, R.id.tv_money));
        assertEquals("充值", row(lv, 1, R.id.tv_orderout));
    }

    @Test
    public void unpaidRechargeCreditsNothing() throws Exception {
        login(MOBILE);
        AccountBalanceActivity a = balance();
        PayDemoActivity pay = payDemo(a, "50");
        click(pay, R.id.tv_public);
        waitForToast("支付未完成，充值未到账");
        // The recharge record already exists before payment is asked for. With the payer as found,
        // it stays unpaid at 50, the balance stays 0, and the pay screen stays open.
        State.Recharge r = server.recharges.values().iterator().next();
        assertEquals(50, r.money, 0);
        assertFalse(r.paid);
        assertEquals(0, server.user(MOBILE).balance, 0);
        assertFalse(pay.isFinishing());
        assertEquals("0.00元", text(a, R.id.tv_amount));
    }

    @Test
    public void paidRechargeCreditsAndRefreshesBalance() throws Exception {
        // Saved so finally can restore the static hook for the tests that follow.
        PayService.Payer unpaid = PayService.payer;
        final String[] paid = new String[2];
        // Records the order number and the amount string handed to the payer, and marks that order
        // paid on the server so the recharge can be looked up by paid[0].
        PayService.payer = (orderNo, money) -> {
            paid[0] = orderNo;
            paid[1] = money;
            return ReplacementServer.rechargePaid(orderNo);
        };
        try {
            login(MOBILE);
            final AccountBalanceActivity a = balance();
            PayDemoActivity pay = payDemo(a, "50");
            click(pay, R.id.tv_public);
            waitForToast("充值成功");
            assertEquals("50", paid[1]);
            assertTrue(server.recharges.get(paid[0]).paid);
            assertEquals(50, server.user(MOBILE).balance, 0);
            assertTrue(pay.isFinishing());
            // The balance screen refreshes after the pay screen finishes. The test polls until
            // 50.00元 appears, and the new +50元 recharge row is expected first.
            waitFor(() -> "50.00元".equals(text(a, R.id.tv_amount)));
            assertEquals("+50元", row(details(a), 0, R.id.tv_money));
            assertEquals("充值", row(details(a), 0, R.id.tv_orderout));
        } finally {
            PayService.payer = unpaid;
        }
    }

    @Test
    public void rechargeChecksAmountAndFailedRequest() throws Exception {
        login(MOBILE);
        PayDemoActivity pay = payDemo(balance(), "");
        // Each step is an amount typed and the toast expected: empty, zero, and three decimals
        // (1.234) are each refused. The toast is read right after the click, so these checks run
        // synchronously and create no recharge.
        String[][] steps = {{"", "请填写充值金额"}, {"0", "充值金额不能为0"}, {"1.234", "数字格式错误"}};
        for (String[] s : steps) {
            type(pay, R.id.et_money, s[0]);
            click(pay, R.id.tv_public);
            assertEquals(s[1], ShadowToast.getTextOfLatestToast());
        }
        assertTrue(server.recharges.isEmpty());

        PayService.Payer unpaid = PayService.payer;
        final boolean[] asked = new boolean[1];
        // A payer that only records that it was called; the assignment evaluates to true, which
        // serves as its return value.
        PayService.payer = (orderNo, money) -> asked[0] = true;
        try {
            // With the server stopped the recharge request fails. The payer must then never be
            // reached, and the pay screen stays open.
            server.stop();
            type(pay, R.id.et_money, "50");
            click(pay, R.id.tv_public);
            settle();
            assertFalse(asked[0]);
            assertFalse(pay.isFinishing());
        } finally {
            PayService.payer = unpaid;
        }
    }
}
