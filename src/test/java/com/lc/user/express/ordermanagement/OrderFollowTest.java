/*
 * Robolectric tests of the screens that follow an order once it is committed: the dispatching
 * details screen, the list of drivers who grabbed the order, handing the choice to
 * auto-assignment, and the received-order screen. Each test logs in its own mobile number and
 * commits an order through the Orders helpers. It then moves the order with ReplacementServer
 * calls (driverChoose, driverGrab, stop) and checks both the views and the server's Order record
 * (checkinfo, driverid, autoSelect). Results of server-side changes reach the screens later, so
 * each check that depends on one sits behind waitFor or settle.
 */
package com.lc.user.express.ordermanagement;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.amap.api.maps2d.MapView;
import com.lc.user.express.MainActivity;
import com.lc.user.express.R;
import com.lc.user.express.ordering.OrderReceivedActivity;
import com.lc.user.express.ordering.SelectDriverActivity;
import com.lc.user.express.ordering.SendingOrderActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import stubserver.ReplacementServer;
import stubserver.State.Order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Dispatching, choosing a driver (or auto-assign) and the driver who took the order. */
public class OrderFollowTest extends Orders {

    @Test
    public void dispatchingOrderShowsTheChosenDriver() throws Exception {
        // Paytype 2 is the offline payment named in commit's comment, and the order is paid on
        // receipt.
        String id = commit(loginOnScreen("13800000001"), 2);
        // The start point extra gives the map its first marker; the next test passes no spoint and
        // starts with 0 markers.
        final OrderSendingDetailsActivity a = Robolectric.buildActivity(OrderSendingDetailsActivity.class,
                new Intent().putExtra("orderid", id).putExtra("spoint", START)).setup().get();
        assertEquals("正在派单", text(a, R.id.head_title));
        assertEquals(1, markers(a));
        // Before a driver is assigned, the call button only shows a toast ("暂无电话号码") and starts no
        // activity.
        click(a, R.id.iv_call);
        assertEquals("暂无电话号码", ShadowToast.getTextOfLatestToast());

        // The driver is assigned on the server; its push reaches the screen through PushReceiver.
        ReplacementServer.driverChoose(id, "101");
        // The name appears only once the server's assignment has reached the screen, so the test
        // polls for it instead of asserting straight away.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "张师傅".equals(text(a, R.id.tv_driver_name));
            }
        });
        assertEquals("司机已接单", text(a, R.id.head_title));
        assertEquals("近期服务126次 北京 京A·D1011", text(a, R.id.tv_driver_disc));
        // The driver's marker joins the start marker, giving 2.
        assertEquals(2, markers(a));
        // On the server, checkinfo 1 is the taken state; the list test in OrderManagementTest
        // pairs it with "已接单".
        assertEquals(1, server.order(id).checkinfo);
        click(a, R.id.iv_call);
        // Once the driver is known, the call button starts an activity whose data is a tel: URI
        // built from the driver's phone.
        assertEquals("tel:13900000101", shadowOf(a).getNextStartedActivity().getData().toString());
    }

    @Test
    public void dispatchingOrderWithoutStartPointShowsTheDriver() throws Exception {
        String id = commit(loginOnScreen("13800000006"), 2);
        final OrderSendingDetailsActivity a = Robolectric.buildActivity(OrderSendingDetailsActivity.class,
                new Intent().putExtra("orderid", id)).setup().get();
        assertEquals(0, markers(a));
        ReplacementServer.driverChoose(id, "101");
        waitFor(() -> "张师傅".equals(text(a, R.id.tv_driver_name)));
        // The map shows the driver alone and zooms out to him.
        assertEquals(1, markers(a));
        // The zoom is compared with a delta of 0, so the camera must sit at exactly level 11.
        assertEquals(11, ((MapView) a.findViewById(R.id.map)).getMap().getCameraPosition().zoom, 0);
    }

    @Test
    public void chooseOneOfTheDriversWhoGrabbed() throws Exception {
        final String id = commit(loginOnScreen("13800000002"), 2);
        // SendingOrderActivity is given the order id, start point, start address text and car id
        // "1".
        SendingOrderActivity sending = Robolectric.buildActivity(SendingOrderActivity.class, new Intent()
                .putExtra("orderid", id).putExtra("spoint", START).putExtra("start_addr", "天安门").putExtra("cid", "1"))
                .setup().get();
        assertEquals("正在派单", text(sending, R.id.head_title));

        // The first grab push opens the driver list.
        ReplacementServer.driverGrab(id, "101");
        settle();
        // The first grab makes the sending screen finish itself and start SelectDriverActivity;
        // the test builds that activity from the same intent, as the system would.
        assertTrue(sending.isFinishing());
        Intent next = shadowOf(sending).getNextStartedActivity();
        assertEquals(SelectDriverActivity.class.getName(), next.getComponent().getClassName());
        SelectDriverActivity select = Robolectric.buildActivity(SelectDriverActivity.class, next).setup().get();
        final ListView lv = (ListView) select.findViewById(R.id.lv);
        // rows counts the ListView's child views, so it waits until one row has actually been laid
        // out.
        waitFor(rows(lv, 1));
        // A later grab refreshes the list.
        ReplacementServer.driverGrab(id, "102");
        waitFor(rows(lv, 2));
        assertEquals("李师傅", shownRow(lv, 1, R.id.tv_name));
        // With no row selected, confirming only gives the "请选择司机" toast; after settle, checkinfo
        // is still 0, so the server was not changed.
        click(select, R.id.tv_public);
        assertEquals("请选择司机", ShadowToast.getTextOfLatestToast());
        settle();
        assertEquals(0, server.order(id).checkinfo);

        // Row 1 is driver 102, the second to grab; selecting it and confirming sends the choice,
        // and the server then records checkinfo 1 for this order.
        lv.performItemClick(lv.getChildAt(1), 1, 1);
        click(select, R.id.tv_public);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return server.order(id).checkinfo == 1;
            }
        });
        assertEquals("102", server.order(id).driverid);
        // peekNextStartedActivity waits without consuming the intent; getNextStartedActivity then
        // takes it.
        waitFor(() -> shadowOf(select).peekNextStartedActivity() != null);
        next = shadowOf(select).getNextStartedActivity();
        assertEquals(OrderReceivedActivity.class.getName(), next.getComponent().getClassName());
        // The dpoint extra must be the point of server.drivers at index 1, the entry matching the
        // chosen driver.
        assertEquals(server.drivers.get(1).point(), next.getStringExtra("dpoint"));
        assertEquals(id, next.getStringExtra("orderid"));
    }

    @Test
    public void leaveTheChoiceToAutoAssign() throws Exception {
        String id = commit(loginOnScreen("13800000003"), 2);
        // No driver has grabbed yet, so confirming again gives only the toast.
        SelectDriverActivity select = selectDriver(id);
        click(select, R.id.tv_public);
        assertEquals("请选择司机", ShadowToast.getTextOfLatestToast());

        // Pressing back asks whether to leave and let the system assign a driver; answering "离开"
        // sets autoSelect on the server and returns to MainActivity.
        select.onBackPressed();
        answerDialog("离开该页面，系统将自动为您分配司机，是否离开？", "离开");
        waitFor(() -> shadowOf(select).peekNextStartedActivity() != null);
        assertTrue(server.order(id).autoSelect);
        assertEquals(MainActivity.class.getName(),
                shadowOf(select).getNextStartedActivity().getComponent().getClassName());
        // The first driver to grab gets the order.
        ReplacementServer.driverGrab(id, "102");
        // The result is read right after driverGrab, with no wait: under auto-select, the first
        // grab alone gives driver 102 the order with checkinfo 1.
        Order o = server.order(id);
        assertEquals(1, o.checkinfo);
        assertEquals("102", o.driverid);
    }

    @Test
    public void choosingADriverWithTheServerDownChangesNothing() throws Exception {
        String id = commit(loginOnScreen("13800000004"), 2);
        // The grab comes before the list opens, so the list shows one row as soon as it loads.
        ReplacementServer.driverGrab(id, "101");
        SelectDriverActivity select = selectDriver(id);
        ListView lv = (ListView) select.findViewById(R.id.lv);
        waitFor(rows(lv, 1));
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        // The server is stopped only after the row is selected, so only the confirm request fails.
        server.stop();
        click(select, R.id.tv_public);
        settle();
        // A failed confirm leaves the screen open, starts nothing, and keeps checkinfo at 0;
        // server.order still reads the recorded state after stop.
        assertFalse(select.isFinishing());
        assertNull(shadowOf(select).getNextStartedActivity());
        assertEquals(0, server.order(id).checkinfo);
    }

    @Test
    public void receivedOrderShowsTheDriverAndTheRoute() throws Exception {
        String id = commit(loginOnScreen("13800000005"), 2);
        // The driver is chosen before the screen opens, so it loads an order that is already
        // taken; dpoint is the point of the first server driver, 101.
        ReplacementServer.driverChoose(id, "101");
        final OrderReceivedActivity a = Robolectric.buildActivity(OrderReceivedActivity.class, new Intent()
                .putExtra("orderid", id).putExtra("spoint", START).putExtra("dpoint", server.drivers.get(0).point()))
                .setup().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "张师傅".equals(text(a, R.id.tv_driver_name));
            }
        });
        assertEquals("司机已接单", text(a, R.id.head_title));
        assertEquals("近期服务126次 北京 京A·D1011", text(a, R.id.tv_driver_disc));
        // Driver and start markers, and the drawn route's own start and end markers.
        assertEquals(4, markers(a));
        click(a, R.id.iv_call);
        assertEquals("tel:13900000101", shadowOf(a).getNextStartedActivity().getData().toString());
    }

    /**
     * Opens the driver list for an order with its start point and settles, so the list's first
     * load has run before the caller goes on.
     */
    private SelectDriverActivity selectDriver(String id) throws Exception {
        SelectDriverActivity select = Robolectric.buildActivity(SelectDriverActivity.class,
                new Intent().putExtra("orderid", id).putExtra("spoint", START)).setup().get();
        settle();
        return select;
    }

    /**
     * Gives waitFor a condition that holds when the ListView has exactly n child rows; it counts
     * laid-out views, not adapter items.
     */
    private static Callable<Boolean> rows(final ListView lv, final int n) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return lv.getChildCount() == n;
            }
        };
    }

    /**
     * Counts the markers on the screen of the MapView with id map; 0 means only the empty map is
     * shown.
     */
    private static int markers(Activity a) {
        return ((MapView) a.findViewById(R.id.map)).getMap().getMapScreenMarkers().size();
    }
}
