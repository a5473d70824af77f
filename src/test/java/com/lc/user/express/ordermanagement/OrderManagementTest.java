/*
 * Tests the order tab of MainActivity and OrderDetailsActivity through an order's life: listing by
 * status, cancelling and deleting, confirming shipment, arrival and receipt, paying from balance,
 * reordering a cancelled order and commenting. The Orders base class commits orders with the app's
 * own GetOrderCommit request. The tests then move orders along with ReplacementServer calls, or
 * with app requests sent through send, which waits on the shared done callback. Each step is
 * checked on screen, through orderList, shownRow, rowIs and details, and in the server's Order or
 * user record.
 */
package com.lc.user.express.ordermanagement;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrilio.helper.http.AsyCallBack;
import com.lc.user.express.AppTestBase;
import com.lc.user.express.MainActivity;
import com.lc.user.express.R;
import com.lc.user.express.app.AppContext;
import com.lc.user.express.httpserver.GetAddrAdd;
import com.lc.user.express.httpserver.GetOrderCancel;
import com.lc.user.express.httpserver.GetOrderCommit;
import com.lc.user.express.httpserver.GetOrderConfirm;
import com.lc.user.express.httpserver.GetOrderPay;
import com.lc.user.express.httpserver.GetOrderQueRen;
import com.lc.user.express.httpserver.ZJDBAsyGet;
import com.lc.user.express.model.AddrModel;
import com.lc.user.express.my.LoginActivity;
import com.lc.user.express.ordering.OrderInfoCompleteActivity;
import com.lc.user.express.view.pull.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.ReplacementServer;
import stubserver.State.Order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each test uses its own mobile number, so the orders of one test do not show in another's list.
 */
public class OrderManagementTest extends Orders {

    @Test
    public void listAndDetailsShowEachOrderByStatus() throws Exception {
        String uid = login("13800000011");
        // Two orders for one user. The second is taken by driver 101 and shows in row 0; the one
        // still dispatching shows in row 1.
        String sending = commit(uid, 2), taken = commit(uid, 2);
        ReplacementServer.driverChoose(taken, "101");
        ListView lv = orderList(2);
        assertEquals("已接单", shownRow(lv, 0, R.id.tv_status));
        assertEquals("张师傅", shownRow(lv, 0, R.id.tv_driver_name));
        // 45 is the price commit sends with every order.
        assertEquals("费用: ￥45", shownRow(lv, 0, R.id.tv_fee));
        assertEquals("中关村", shownRow(lv, 0, R.id.tv_end));
        assertEquals("派单中", shownRow(lv, 1, R.id.tv_status));
        assertEquals("稍后显示服务司机", shownRow(lv, 1, R.id.tv_driver_name));
        // A dispatching row offers "取消订单" (cancel), and a cancelled row later shows "再次下单".
        assertEquals("取消订单", shownRow(lv, 1, R.id.tv_order_do));

        // Row clicks start activities seen through the application's shadow. The dispatching order
        // opens OrderSendingDetailsActivity with its id and START as spoint; the taken order opens
        // OrderDetailsActivity.
        lv.performItemClick(lv.getChildAt(1), 1, 0);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(OrderSendingDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(sending, next.getStringExtra("orderid"));
        assertEquals(START, next.getStringExtra("spoint"));
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(OrderDetailsActivity.class.getName(), next.getComponent().getClassName());

        OrderDetailsActivity d = details(next, "已接单");
        assertEquals("取消订单", text(d, R.id.tv_public));
        assertEquals("张师傅", text(d, R.id.tv_driver_name));
        assertEquals("京A·D1011", text(d, R.id.tv_car_brand_num));
        assertEquals("小面包车", text(d, R.id.tv_car_model));
        assertEquals("费用:45元", text(d, R.id.tv_fee));
        assertEquals("暂无", text(d, R.id.tv_need));
        // The details list holds the order's two addresses, START's "天安门" and END's "中关村".
        assertEquals(2, ((ListView) d.findViewById(R.id.lv)).getAdapter().getCount());

        // The server record is edited directly: move needed, plus money to bring back, 50. The
        // details screen then joins both needs into one "需要搬运、需带回款50元" line, where the earlier
        // order with neither showed "暂无".
        Order o = server.order(sending);
        o.ismove = 1;
        o.isbackmoney = 1;
        o.backmoney = "50";
        d = details(new Intent().putExtra("orderid", sending), "派单中");
        assertEquals("需要搬运、需带回款50元", text(d, R.id.tv_need));
    }

    @Test
    public void cancelAnOrderThenDeleteIt() throws Exception {
        String id = commit(login("13800000012"), 2);
        final ListView lv = orderList(1);
        // Cancelling from the row asks for confirmation first; after "确定" the server marks the
        // order -10 and the row changes to "已取消".
        lv.getChildAt(0).findViewById(R.id.tv_order_do).performClick();
        answerDialog("您确定要取消该订单吗？", "确定");
        waitForToast("订单取消成功");
        assertEquals(-10, server.order(id).checkinfo);
        waitFor(rowIs(lv, "已取消"));
        assertEquals("再次下单", shownRow(lv, 0, R.id.tv_order_do));

        // The long-click listener is called directly. answerDialog gets null for the message and
        // only presses "确定", after which the server flags the order deleted and the adapter
        // empties.
        lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getChildAt(0), 0, 0);
        answerDialog(null, "确定");
        waitForToast("订单删除成功");
        assertTrue(server.order(id).deleted);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return lv.getAdapter().getCount() == 0;
            }
        });
    }

    @Test
    public void cancelWithTheServerDownKeepsTheOrder() throws Exception {
        String id = commit(login("13800000013"), 2);
        OrderDetailsActivity d = details(new Intent().putExtra("orderid", id), "派单中");
        // The server stops after the details have loaded, so only the cancel request fails: the
        // screen stays, no toast is shown, and checkinfo stays 0.
        server.stop();
        click(d, R.id.tv_public);
        answerDialog("您确定要取消该订单吗？", "确定");
        settle();
        assertFalse(d.isFinishing());
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.order(id).checkinfo);
    }

    @Test
    public void confirmShipmentAndReceiptThenPayFromBalance() throws Exception {
        String uid = login("13800000014");
        // The balance is set on the server's user record, so paying 45 later leaves 55.
        server.user("13800000014").balance = 100; // as after a recharge
        // Paytype 1 is balance payment, still paid on receipt.
        String id = commit(uid, 1);
        ReplacementServer.driverChoose(id, "101");
        ListView lv = orderList(1);
        // For a taken order paid on receipt, the row shows the confirm-shipment button.
        View queren = lv.getChildAt(0).findViewById(R.id.tv_order_queren);
        assertTrue(queren.isShown());
        queren.performClick();
        // The toast is checked right after the click, while the row's change to "送货中" (checkinfo
        // 3) is waited for.
        assertEquals("已确认发货", ShadowToast.getTextOfLatestToast());
        waitFor(rowIs(lv, "送货中"));
        assertEquals(3, server.order(id).checkinfo);

        ReplacementServer.driverArrive(id);
        // After the driver arrives, the list is reloaded by calling the fragment's static refresh
        // listener directly.
        OrderManagementFragment.onRefreshOrderData.onRefresh();
        waitFor(rowIs(lv, "已到达"));
        assertEquals("确认收货", shownRow(lv, 0, R.id.tv_order_do));
        // A details screen opened at "已到达" offers the same "确认收货" action as the row.
        assertEquals("确认收货", text(details(new Intent().putExtra("orderid", id), "已到达"), R.id.tv_public));
        lv.getChildAt(0).findViewById(R.id.tv_order_do).performClick();
        waitForToast("确认收货成功");
        waitFor(rowIs(lv, "已收货"));
        assertEquals(5, server.order(id).checkinfo);
        assertEquals("确认付款", shownRow(lv, 0, R.id.tv_order_do));

        // Paying from the row takes 45 from the 100 balance: 100 − 45 = 55. The order is then
        // paid, the row reads "已完成", and its button becomes "评价".
        lv.getChildAt(0).findViewById(R.id.tv_order_do).performClick();
        waitFor(rowIs(lv, "已完成"));
        assertTrue(server.order(id).paid);
        assertEquals(55, server.user("13800000014").balance, 1e-9);
        assertEquals("评价", shownRow(lv, 0, R.id.tv_order_do));
    }

    @Test
    public void confirmShipmentPaidAtDispatchLeavesNoSecondConfirm() throws Exception {
        String uid = login("13800000017");
        server.user("13800000017").balance = 100;
        // Payttime 1 is paid at dispatch. Confirming shipment takes the payment at once, so the
        // order reaches "已付款" (checkinfo 2) with balance 55, and the confirm button is no longer
        // shown.
        String id = commit(uid, 1, 1);
        ReplacementServer.driverChoose(id, "101");
        ListView lv = orderList(1);
        lv.getChildAt(0).findViewById(R.id.tv_order_queren).performClick();
        waitFor(rowIs(lv, "已付款"));
        assertEquals(2, server.order(id).checkinfo);
        assertEquals(55, server.user("13800000017").balance, 1e-9);
        assertFalse(lv.getChildAt(0).findViewById(R.id.tv_order_queren).isShown());
    }

    @Test
    public void reorderACancelledOrder() throws Exception {
        String uid = login("13800000015");
        AppContext.myPreferences.setCityId("110100");
        String id = commit(uid, 2);
        // Cancelling through the app's GetOrderCancel request, via send, waits until done has
        // answered.
        send(new GetOrderCancel(uid, id, done));
        // For the cancelled order, details waits for "删除订单", which may stand in any of the three
        // views details checks.
        OrderDetailsActivity d = details(new Intent().putExtra("orderid", id), "删除订单");
        assertEquals("再次下单", text(d, R.id.tv_public));
        click(d, R.id.tv_public);
        Intent next = shadowOf(d).getNextStartedActivity();
        // The reorder intent carries flags 17; the same value is used alone below to open the form
        // without an order.
        assertEquals(17, next.getFlags());
        final OrderInfoCompleteActivity form = Robolectric.buildActivity(OrderInfoCompleteActivity.class, next).setup().get();
        // Waits for the estimate to load, in forms such as "约￥45" or "约￥45.5"; the pattern takes
        // digits with an optional decimal part.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text(form, R.id.tv_money).matches("约￥\\d+(\\.\\d+)?");
            }
        });
        ListView rows = (ListView) form.findViewById(R.id.lv);
        // The form is prefilled with the cancelled order's two addresses, and the intent carries
        // its car id "1" and car name.
        assertEquals("天安门", row(rows, 0, R.id.tv_addr));
        assertEquals("中关村", row(rows, 1, R.id.tv_addr));
        assertEquals("1", next.getStringExtra("cid"));
        assertEquals("小面包车", next.getStringExtra("car_name"));

        // Reorder flags without addresses: two blank rows.
        rows = (ListView) Robolectric.buildActivity(OrderInfoCompleteActivity.class, new Intent().setFlags(17))
                .setup().get().findViewById(R.id.lv);
        // Without addresses, the form still has two rows, the first with the start-point hint.
        assertEquals(2, rows.getAdapter().getCount());
        assertEquals("请输入始发地", row(rows, 0, R.id.tv_addr));
    }

    @Test
    public void rateAndCommentAFinishedOrder() throws Exception {
        String uid = login("13800000016");
        String id = commit(uid, 2);
        ReplacementServer.driverChoose(id, "102");
        // Each send waits for its answer, so the order goes through shipment, arrival, receipt and
        // payment, in that order, before details opens at "已完成".
        send(new GetOrderQueRen(id, done));
        ReplacementServer.driverArrive(id);
        send(new GetOrderConfirm(uid, id, done));
        send(new GetOrderPay(uid, id, done));
        final OrderDetailsActivity d = details(new Intent().putExtra("orderid", id), "已完成");
        click(d, R.id.tv_public);
        Intent next = shadowOf(d).getNextStartedActivity();
        assertEquals(CommentActivity.class.getName(), next.getComponent().getClassName());

        CommentActivity c = Robolectric.buildActivity(CommentActivity.class, next).setup().get();
        ((ViewGroup) c.findViewById(R.id.sv)).getChildAt(3).performClick();
        // The comment is typed with surrounding spaces; the server stores it trimmed.
        type(c, R.id.et_input, " 准时，服务好 ");
        click(c, R.id.tv_public);
        waitForToast("评价成功");
        assertTrue(c.isFinishing());
        Order o = server.order(id);
        // After commenting, the server's order has checkinfo 20.
        assertEquals(20, o.checkinfo);
        assertEquals(4, o.star);
        assertEquals("准时，服务好", o.content);
        // The details screen d opened earlier updates to "已评价" and hides its action button without
        // being reopened.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "已评价".equals(text(d, R.id.tv_status));
            }
        });
        assertFalse(d.findViewById(R.id.tv_public).isShown());

        // A second comment on the same order is refused and the screen stays.
        c = Robolectric.buildActivity(CommentActivity.class, next).setup().get();
        click(c, R.id.tv_public);
        waitForToast("评价失败");
        assertFalse(c.isFinishing());
        assertEquals(4, server.order(id).star);
    }

    /**
     * Opens OrderDetailsActivity and waits until the given text shows in tv_status, head_title or
     * head_right, since the text used to recognise a state can be in any of these.
     */
    private OrderDetailsActivity details(Intent intent, final String status) throws Exception {
        final OrderDetailsActivity d = Robolectric.buildActivity(OrderDetailsActivity.class, intent).setup().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return status.equals(text(d, R.id.tv_status)) || status.equals(text(d, R.id.head_title))
                        || status.equals(text(d, R.id.head_right));
            }
        });
        return d;
    }
}

/** Helpers: log in, orders committed by the app's own request, the order tab's rows, dialogs. */
abstract class Orders extends AppTestBase {

    /**
     * Point strings used as the two addresses of every committed order and as the spoint extra.
     */
    static final String START = "39.915,116.404", END = "39.99,116.31";
    /**
     * Counts the answers delivered to done; send compares it with the value it read before
     * sending.
     */
    private int answered;
    final AsyCallBack<Object> done = new AsyCallBack<Object>() {
        @Override
        public void onEnd(String toast, int type) {
            answered++;
        }
    };

    /** Logs in through LoginActivity, which also gives the push its alias. */
    String loginOnScreen(final String mobile) throws Exception {
        // Logs in the way a user would: type the mobile, ask for a code, type the code the server
        // issued for that mobile, submit, and wait for each toast. The user id is then read from
        // the server.
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_mobile, mobile);
        click(login, R.id.tv_getcode);
        waitForToast("发送验证码成功");
        type(login, R.id.et_verify_code, ReplacementServer.issuedCode(mobile));
        click(login, R.id.tv_public);
        waitForToast("登录成功");
        settle();
        return server.user(mobile).userid;
    }

    /** Commits a van-1 order from START to END for 45, paid on receipt; paytype 1 = balance, 2 = offline. */
    String commit(String uid, int paytype) throws Exception {
        // Payttime 2 means paid on receipt.
        return commit(uid, 2, paytype);
    }

    /** As above, paid at dispatch (payttime 1) or on receipt (2). */
    String commit(String uid, int payttime, int paytype) throws Exception {
        List<AddrModel> rows = new ArrayList<>();
        rows.add(addr("天安门", START));
        rows.add(addr("中关村", END));
        // A one-element array lets the callback hand back the order id; commit polls until it is
        // set and returns it.
        final String[] id = new String[1];
        new GetOrderCommit(1, "", "1", "45", "0", "", GetAddrAdd.addrListTojson(rows), uid, "", "", payttime, paytype,
                0, 0, 0, new AsyCallBack<GetOrderCommit.Info>() {
            @Override
            public void onSuccess(String toast, int type, GetOrderCommit.Info info) throws Exception {
                id[0] = info.orderid;
            }
        }).execute(RuntimeEnvironment.getApplication());
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return id[0] != null;
            }
        });
        return id[0];
    }

    /** Sends one of the app's requests built with the callback {@link #done} and waits for its answer. */
    void send(ZJDBAsyGet<?> request) throws Exception {
        // Takes the count before executing, so answers to earlier requests do not end the wait.
        // Only requests built with done ever raise the count.
        final int before = answered;
        request.execute(RuntimeEnvironment.getApplication());
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return answered > before;
            }
        });
    }

    /** Opens the order tab of MainActivity and waits for its rows. */
    ListView orderList(final int rows) throws Exception {
        // Builds a new MainActivity on each call, opens the order tab, and takes the inner
        // ListView of the fragment tagged "order_management". It then waits until exactly rows
        // rows are laid out.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.tab_order_management);
        settle();
        final ListView lv = ((PullToRefreshListView) main.getSupportFragmentManager()
                .findFragmentByTag("order_management").getView().findViewById(R.id.lv)).getRefreshableView();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return lv.getChildCount() == rows;
            }
        });
        return lv;
    }

    /**
     * Child views exist only for visible rows, so the adapter position is shifted by the first
     * visible position. For example, position 1 with first visible 0 reads child 1.
     */
    static String shownRow(ListView lv, int position, int id) {
        return ((TextView) lv.getChildAt(position - lv.getFirstVisiblePosition()).findViewById(id)).getText().toString();
    }

    Callable<Boolean> rowIs(final ListView lv, final String status) {
        return new Callable<Boolean>() {
            public Boolean call() {
                // The child count is checked first, so an empty list never reaches row 0.
                return lv.getChildCount() > 0 && status.equals(shownRow(lv, 0, R.id.tv_status));
            }
        };
    }

    /**
     * Every address gets the same contact name and mobile; only the address text and point differ.
     */
    private static AddrModel addr(String addr, String point) {
        AddrModel m = new AddrModel();
        m.setAddr(addr);
        m.setName("王五");
        m.setMobile("13700000000");
        m.setPoint(point);
        return m;
    }
}
