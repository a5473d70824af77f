/*
 * Tests MyCouponActivity and MyIntegralActivity against per-user server state. The coupon list
 * should show the user's first server coupon, or a no-coupon notice once that coupon is used. A
 * points exchange is checked for one success followed by one refusal.
 */
package com.lc.user.express.my;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lc.user.express.AppTestBase;
import com.lc.user.express.R;
import com.lc.user.express.view.pull.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import stubserver.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Jobs 25 and 26: the coupon list, and points exchanged for coupons. */
public class CouponPointsTest extends AppTestBase {

    private static final String MOBILE = "13800000001";
    /** Taps row i and presses "确定" in the confirm dialog. */
    private static void exchange(ListView lv, int i) {
        // getView builds a real row so performItemClick has a view; the position and id passed are
        // both i.
        lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
        answerDialog(null, "确定");
    }

    @Test
    public void couponsListedFromServer() throws Exception {
        login(MOBILE);
        State.Coupon c = server.user(MOBILE).coupons.get(0);
        final MyCouponActivity a = Robolectric.buildActivity(MyCouponActivity.class).setup().get();
        final ListView lv = ((PullToRefreshListView) a.findViewById(R.id.coupon_list)).getRefreshableView();
        waitFor(() -> lv.getAdapter().getCount() > 0);
        assertEquals(c.account, row(lv, 0, R.id.tv_accout));
        // The time column joins start and end with a hyphen.
        assertEquals(c.startime + "-" + c.endtime, row(lv, 0, R.id.tv_time));
    }

    @Test
    public void noUsableCouponSaysSo() throws Exception {
        login(MOBILE);
        // The user starts with one coupon; marking it used leaves none usable.
        server.user(MOBILE).coupons.get(0).used = true;
        final MyCouponActivity a = Robolectric.buildActivity(MyCouponActivity.class).setup().get();
        waitFor(() -> "无可用优惠券".equals(text(a, R.id.tv_youhuijuan_tishi)));
    }

    @Test
    public void pointsExchangedForCouponTooFewRefused() throws Exception {
        login(MOBILE);
        State.User u = server.user(MOBILE);
        // At 120 points, row 1 costs 100 and gives a coupon of 10, leaving 20 and two coupons. Row
        // 0 then costs more than 20 and is refused with nothing changed.
        u.integral = 120;
        final MyIntegralActivity a = Robolectric.buildActivity(MyIntegralActivity.class).setup().get();
        waitFor(() -> "120分".equals(text(a, R.id.number)));
        assertTrue(text(a, R.id.text_integral).contains("消费1元得1积分"));
        ListView lv = (ListView) a.findViewById(R.id.list_integral);
        assertEquals(3, lv.getAdapter().getCount());
        assertEquals("10", row(lv, 1, R.id.money));
        assertEquals("100积分兑换", row(lv, 1, R.id.integral));

        exchange(lv, 1);
        waitForToast("兑换成功");
        waitFor(() -> "20分".equals(text(a, R.id.number)));
        assertEquals(20, u.integral);
        assertEquals(2, u.coupons.size());
        assertEquals("10", u.coupons.get(1).account);

        exchange(lv, 0);
        waitForToast("积分不足");
        assertEquals(20, u.integral);
        assertEquals(2, u.coupons.size());
    }
}
