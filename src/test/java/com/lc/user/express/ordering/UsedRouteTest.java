/*
 * Tests for saved ("used") routes. Picking a route fills the order form and reprices it, the
 * selector needs login, and adding a route while ordering leaves the form's rows alone. Routes can
 * be added, edited and deleted from the my tab, with the stub server's records checked each time.
 * The editor refuses a missing name or address and survives a failed save. Routes are seeded by
 * putting `State.Route` objects straight into the stub user's `routes` map, and addresses are
 * picked with `OrderingTest.pickAddress`.
 */
package com.lc.user.express.ordering;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lc.user.express.AppTestBase;
import com.lc.user.express.MainActivity;
import com.lc.user.express.R;
import com.lc.user.express.app.AppContext;
import com.lc.user.express.my.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import stubserver.State;

import static com.lc.user.express.ordering.OrderingTest.idle;
import static com.lc.user.express.ordering.OrderingTest.pickAddress;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UsedRouteTest extends AppTestBase {

    private static final String MOBILE = "13800000001";

    /**
     * Builds one address with the same keys the server's route addresses hold; `point` is
     * "lat,lng".
     */
    private static Map<String, String> place(String address, String point) {
        Map<String, String> m = new HashMap<>();
        m.put("address", address);
        m.put("name", "老王");
        m.put("mobile", MOBILE);
        m.put("point", point);
        return m;
    }

    /** The order form of van 1, as the home tab opens it. */
    private static OrderInfoCompleteActivity form() {
        // The city id is saved before the form is built, matching what the home tab would have
        // saved, and the extras name van 1.
        AppContext.myPreferences.setCityId("110100");
        return Robolectric.buildActivity(OrderInfoCompleteActivity.class,
                new Intent().putExtra("cid", "1").putExtra("car_name", "小面包车")).setup().get();
    }

    private static void clickText(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        // `FIND_VIEWS_WITH_TEXT` matches views whose text contains the string, ignoring case. The
        // loop therefore clicks only the first exact match and fails the test with an
        // AssertionError if there is none.
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) {
            if (text.equals(((TextView) v).getText().toString())) {
                v.performClick();
                return;
            }
        }
        throw new AssertionError("no " + text);
    }

    @Test
    public void usesSavedRouteWhileOrdering() throws Exception {
        login(MOBILE);
        State.Route r = new State.Route();
        r.id = "900";
        r.title = "去公司";
        r.addresses.add(place("天安门广场", "39.9055,116.3976"));
        r.addresses.add(place("国贸大厦", "39.9087,116.4588"));
        // The route is placed in the stub user's state before the form opens, so the selector's
        // request returns it.
        server.user(MOBILE).routes.put(r.id, r);
        OrderInfoCompleteActivity form = form();
        ListView rows = (ListView) form.findViewById(R.id.lv);

        form.head_right.performClick();
        SelectUsedRouteActivity select = next(form, SelectUsedRouteActivity.class);
        ListView routes = (ListView) select.findViewById(R.id.lv);
        // One saved route gives 2 rows, so the list has one row beyond its routes. Row 0 is the
        // route 去公司.
        waitFor(() -> routes.getAdapter().getCount() == 2);
        assertEquals("去公司", row(routes, 0, R.id.tv_name));
        routes.performItemClick(null, 0, 0);
        assertTrue(select.isFinishing());
        // The route's two addresses are the same places the ordering tests pick, so the estimate
        // is the same 41.31.
        waitFor(() -> text(form, R.id.tv_money).equals("约￥41.31"));
        assertEquals("国贸大厦", row(rows, 1, R.id.tv_addr));

        form.head_right.performClick();
        SelectUsedRouteActivity select2 = next(form, SelectUsedRouteActivity.class);
        ListView routes2 = (ListView) select2.findViewById(R.id.lv);
        waitFor(() -> routes2.getAdapter().getCount() == 2);
        // Clicking `tv_dic` in row 1 clears the form: the start row goes back to its prompt and
        // the estimate to the bare "约￥".
        routes2.getAdapter().getView(1, null, routes2).findViewById(R.id.tv_dic).performClick();
        assertEquals("请输入始发地", row(rows, 0, R.id.tv_addr));
        assertEquals("约￥", text(form, R.id.tv_money));
    }

    @Test
    public void savedRoutesNeedLogin() {
        OrderInfoCompleteActivity form = form();
        form.head_right.performClick();
        // Logged out, the route button starts the login screen instead of the selector.
        Intent i = shadowOf(form).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), i.getComponent().getClassName());
    }

    @Test
    public void routeAddedWhileOrderingLeavesOrderRows() throws Exception {
        login(MOBILE);
        OrderInfoCompleteActivity form = form();
        // The form's destination is filled first, so the check below shows that an address picked
        // for the new route goes only to the route editor.
        pickAddress(form, 1, "国贸", "13900000009");
        form.head_right.performClick();
        SelectUsedRouteActivity select = next(form, SelectUsedRouteActivity.class);
        click(select, R.id.rl_add);
        AddUsedRouteActivity add = next(select, AddUsedRouteActivity.class);
        pickAddress(add, 0, "北京站", MOBILE);
        assertEquals("北京站", row((ListView) add.findViewById(R.id.lv), 0, R.id.tv_addr));
        assertEquals("国贸大厦", row((ListView) form.findViewById(R.id.lv), 1, R.id.tv_addr));
    }

    @Test
    public void addsEditsAndDeletesSavedRoute() throws Exception {
        login(MOBILE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.tab_my);
        idle();
        click(main, R.id.my_route);
        ManageUsedRouteActivity manage = next(main, ManageUsedRouteActivity.class);
        ListView routes = (ListView) manage.findViewById(R.id.lv);

        click(manage, R.id.rl_add);
        AddUsedRouteActivity add = next(manage, AddUsedRouteActivity.class);
        type(add, R.id.et_route_name, "去仓库");
        pickAddress(add, 0, "天安门", MOBILE);
        pickAddress(add, 1, "国贸", "13900000009");
        click(add, R.id.tv_public);
        waitForToast("添加成功");
        assertTrue(add.isFinishing());
        // `r` is the stub server's own route object, so the later edit is checked through the same
        // reference.
        State.Route r = server.user(MOBILE).routes.values().iterator().next();
        assertEquals("去仓库", r.title);
        assertEquals("国贸大厦", r.addresses.get(1).get("address"));
        waitFor(() -> routes.getAdapter().getCount() == 1);
        // Each route row shows its start address with the "始发地：" prefix.
        assertEquals("始发地：天安门广场", row(routes, 0, R.id.tv_start_addr));

        routes.performItemClick(null, 0, 0);
        AddUsedRouteActivity edit = next(manage, AddUsedRouteActivity.class);
        assertEquals("去仓库", text(edit, R.id.et_route_name));
        ListView rows = (ListView) edit.findViewById(R.id.lv);
        // The editor opens with the route's name and 3 rows for its 2 addresses, one row more than
        // the addresses.
        waitFor(() -> rows.getAdapter().getCount() == 3);
        type(edit, R.id.et_route_name, "去新仓库");
        pickAddress(edit, 1, "北京站", "13900000009");
        click(edit, R.id.tv_public);
        waitForToast("修改成功");
        assertEquals("去新仓库", r.title);
        assertEquals("北京站", r.addresses.get(1).get("address"));
        waitFor(() -> "去新仓库".equals(row(routes, 0, R.id.tv_name)));

        routes.getAdapter().getView(0, null, routes).findViewById(R.id.iv_delete).performClick();
        // The delete icon opens a dialog, and its button labelled 删除 confirms the delete.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除");
        waitForToast("删除成功");
        assertTrue(server.user(MOBILE).routes.isEmpty());
        waitFor(() -> routes.getAdapter().getCount() == 0);
    }

    @Test
    public void routeEditorRefusesMissingNameOrAddressAndFailedSave() throws Exception {
        login(MOBILE);
        ManageUsedRouteActivity manage = Robolectric.buildActivity(ManageUsedRouteActivity.class).setup().get();
        click(manage, R.id.rl_add);
        AddUsedRouteActivity add = next(manage, AddUsedRouteActivity.class);
        // The name is checked before the addresses. With only the start filled, the route is
        // refused as incomplete.
        click(add, R.id.tv_public);
        assertEquals("请输入路线名称,方便记忆", ShadowToast.getTextOfLatestToast());
        type(add, R.id.et_route_name, "去仓库");
        pickAddress(add, 0, "天安门", MOBILE);
        click(add, R.id.tv_public);
        assertEquals("请完善路线信息", ShadowToast.getTextOfLatestToast());

        pickAddress(add, 1, "国贸", "13900000009");
        // A save that fails keeps the editor open and stores no route.
        server.stop();
        click(add, R.id.tv_public);
        settle();
        assertFalse(add.isFinishing());
        assertTrue(server.user(MOBILE).routes.isEmpty());
    }
}
