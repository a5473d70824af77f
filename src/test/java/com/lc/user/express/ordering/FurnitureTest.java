/*
 * Robolectric tests that walk the furniture enquiry path from the home screen to the submitted
 * form: room list, kind grid, paged goods grid, web detail page and enquiry form. The final check
 * is what the stub `server` recorded. The first test logs in first. The second builds the form on
 * its own, logged out, to check the order in which it refuses input and where the login check
 * falls. Adapters fill from the stub server, so each screen waits on its adapter count before
 * reading rows.
 */
package com.lc.user.express.ordering;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.lc.user.express.AppTestBase;
import com.lc.user.express.MainActivity;
import com.lc.user.express.R;
import com.lc.user.express.my.LoginActivity;
import com.lc.user.express.view.pull.PullToRefreshGridView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;


import static com.lc.user.express.ordering.OrderingTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FurnitureTest extends AppTestBase {

    /**
     * Used both to log in and as the contact number, so the recorded enquiry's `mobile` and
     * `userid` both trace back to this one user.
     */
    private static final String MOBILE = "13800000001";

    @Test
    public void ordersFurniture() throws Exception {
        login(MOBILE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.iv_top);
        FurnitureActivity rooms = next(main, FurnitureActivity.class);
        ListView lv = (ListView) rooms.findViewById(R.id.lv);
        // Rows arrive from the stub server after launch, so the test waits for the three rooms
        // instead of reading the adapter straight away.
        waitFor(() -> lv.getAdapter().getCount() == 3);
        assertEquals("客厅", row(lv, 0, R.id.tv_name));
        // A row scrolled from the left-hand picture to the right-hand one keeps only the right rule.
        View odd = lv.getAdapter().getView(1, lv.getAdapter().getView(0, null, lv), lv).findViewById(R.id.iv_pic);
        // Row 0's view is passed back as the convertView for row 1, so this checks that the
        // adapter clears `ALIGN_PARENT_LEFT` when it reuses a view. A zero in the rules array
        // means the rule is not set.
        assertEquals(0, ((RelativeLayout.LayoutParams) odd.getLayoutParams()).getRules()[RelativeLayout.ALIGN_PARENT_LEFT]);
        lv.performItemClick(null, 0, 0);

        FurnitureChildActivity kinds = next(rooms, FurnitureChildActivity.class);
        GridView gv = (GridView) kinds.findViewById(R.id.gv);
        waitFor(() -> gv.getAdapter().getCount() == 2);
        assertEquals("沙发", row(gv, 0, R.id.tv_name));
        gv.performItemClick(null, 0, 0);

        FurnitureChild2Activity sofas = next(kinds, FurnitureChild2Activity.class);
        GridView goods = ((PullToRefreshGridView) sofas.findViewById(R.id.gv)).getRefreshableView();
        // The first page holds 10 goods. Selecting the last one and flushing the looper puts the
        // list at its end, and the idle scroll state is then sent by hand to load the next page.
        // 10 becomes 12, so the second page holds 2 goods.
        waitFor(() -> goods.getAdapter().getCount() == 10);
        goods.setSelection(9);
        idle();
        shadowOf(goods).getOnScrollListener().onScrollStateChanged(goods, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitFor(() -> goods.getAdapter().getCount() == 12);
        assertEquals("组合沙发", row(goods, 11, R.id.tv_name));
        // The goods grid's position 1 is expected to open the good with id 1102, which both detail
        // URLs below carry.
        goods.performItemClick(null, 1, 1);

        FunitureNameActivity detail = next(sofas, FunitureNameActivity.class);
        WebView web = (WebView) detail.findViewById(R.id.web);
        assertEquals("http://203.0.113.10:802/index.php/Api/Web/speciprice?goodid=1102", shadowOf(web).getLastLoadedUrl());
        click(detail, R.id.tv_factoryinfo);
        // Both tabs load a page for the same `goodid` and differ only in the path. The clicked tab
        // is also marked selected.
        assertEquals("http://203.0.113.10:802/index.php/Api/Web/factryinfo?goodid=1102", shadowOf(web).getLastLoadedUrl());
        assertTrue(detail.findViewById(R.id.tv_factoryinfo).isSelected());
        click(detail, R.id.tv_public);

        FuniturePayActivity pay = next(detail, FuniturePayActivity.class);
        type(pay, R.id.et_name, "王先生");
        type(pay, R.id.et_mobile, MOBILE);
        type(pay, R.id.et_addr, "北京市朝阳区建国路1号");
        type(pay, R.id.et_style, "L形 灰色");
        type(pay, R.id.et_beizhu, "周末送货");
        click(pay, R.id.tv_public);
        waitForToast("提交成功");
        assertTrue(pay.isFinishing());
        // The form's fields reach the server under other keys: `et_addr` becomes `address`,
        // `et_style` becomes `type` and `et_beizhu` becomes `content`.
        Map<String, String> e = server.enquiries.get(0);
        assertEquals("1102", e.get("goodid"));
        assertEquals(server.user(MOBILE).userid, e.get("userid"));
        assertEquals("王先生", e.get("name"));
        assertEquals(MOBILE, e.get("mobile"));
        assertEquals("北京市朝阳区建国路1号", e.get("address"));
        assertEquals("L形 灰色", e.get("type"));
        assertEquals("周末送货", e.get("content"));
    }

    @Test
    public void furnitureOrderRefusesMissingFieldsAndLoggedOutUser() throws Exception {
        // Built directly with the `title` and `goodsid` extras and no login, so validation runs
        // without the browsing path.
        FuniturePayActivity pay = Robolectric.buildActivity(FuniturePayActivity.class,
                new Intent().putExtra("title", "三人布艺沙发").putExtra("goodsid", "1101")).setup().get();
        // Checks come one at a time in a fixed order: name, then mobile (the 7-digit `1380000` is
        // refused), then address. Each click shows only the first failing check.
        click(pay, R.id.tv_public);
        assertEquals("请填写姓名", ShadowToast.getTextOfLatestToast());
        type(pay, R.id.et_name, "王先生");
        type(pay, R.id.et_mobile, "1380000");
        click(pay, R.id.tv_public);
        assertEquals("请填写正确的电话号码", ShadowToast.getTextOfLatestToast());
        type(pay, R.id.et_mobile, MOBILE);
        click(pay, R.id.tv_public);
        assertEquals("请填写详细地址", ShadowToast.getTextOfLatestToast());
        type(pay, R.id.et_addr, "北京市朝阳区建国路1号");

        // Logged out: to the login screen, and the form goes no further.
        click(pay, R.id.tv_public);
        Intent login = shadowOf(pay).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The login type travels in the intent's flags, not as an extra.
        assertEquals(LoginActivity.TYPE_LOGIN, login.getFlags());
        settle();
        // The latest toast is still the address message, so this click showed no new toast, and no
        // enquiry reached the server.
        assertEquals("请填写详细地址", ShadowToast.getTextOfLatestToast());
        assertTrue(server.enquiries.isEmpty());

        login(MOBILE);
        click(pay, R.id.tv_public);
        // After login the same screen passes the login step and stops at the style/model check.
        // The login check therefore sits between the address and style checks.
        assertEquals("款式和型号不能为空", ShadowToast.getTextOfLatestToast());
    }
}
