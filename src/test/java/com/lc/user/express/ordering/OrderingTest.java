/*
 * Robolectric tests for ordering a van. They cover choosing the city from the list or from
 * location, the home tab's van list, and the nearby-vans map. They also cover the order form with
 * address picking and price estimate, the confirm screen's payment choices, and refusals or
 * failures at each step. Helpers build on each other: `openForm` opens the form from the home tab,
 * `pricedForm` fills both addresses and waits for the estimate, and `sureScreen` goes on to the
 * confirm screen. `locate`, `idle` and `pickAddress` are static and are imported by the furniture
 * and saved-route tests. Failure cases stop the stub `server` at a chosen point so that only the
 * requests after it fail.
 */
package com.lc.user.express.ordering;

import android.app.Activity;
import android.app.Dialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps2d.MapView;
import com.lc.user.express.AppTestBase;
import com.lc.user.express.MainActivity;
import com.lc.user.express.R;
import com.lc.user.express.app.AppContext;
import com.lc.user.express.my.LoginActivity;
import com.lc.user.express.my.MyStardandActivity;
import com.lc.user.express.utils.LocationUtils;
import com.lc.user.express.view.wheel.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import java.util.Collections;
import java.util.Locale;

import stubserver.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OrderingTest extends AppTestBase {

    /**
     * The hook is a static field, so it outlives the page that set it. Without this reset a later
     * test would start with an earlier page's hook still installed.
     */
    @Before
    public void forgetOtherScreens() {
        // Static hooks of screens left open by earlier tests.
        MyStardandActivity.onCityChanged = null;
    }

    /** The phone's position and the Geocoder's city for it, as LocationUtils reads them. */
    static void locate(double lat, double lng, String city) {
        Application app = RuntimeEnvironment.getApplication();
        // The shadowed last-known GPS fix and the Geocoder's answer together stand for the phone's
        // location. Only the locality is set on the Address, so the located city text is exactly
        // the given string, e.g. 杭州市 with its suffix, unlike list names such as 上海.
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
        Address a = new Address(Locale.CHINA);
        a.setLocality(city);
        shadowOf(LocationUtils.getInstance().getGeocoder(app)).setFromLocation(Collections.singletonList(a));
    }
    /**
     * Runs the tasks already queued on the main looper. It is used after steps that post work,
     * such as typing a search keyword, when there is no view state to wait for.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The home tab is the fragment tagged "ordering". Its view holds the city selector, the van
     * count and the van list.
     */
    private static View home(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentByTag("ordering").getView();
    }

    @Test
    public void picksCityFromListOrLocation() throws Exception {
        locate(30.2741, 120.1551, "杭州市");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View home = home(main);
        ListView vans = (ListView) home.findViewById(R.id.lv);
        home.findViewById(R.id.ll_city).performClick();
        SelectCityActivity select = next(main, SelectCityActivity.class);
        ListView cities = (ListView) select.findViewById(R.id.lv);
        // The list has one row more than the server's cities, because row 0 is the located-city
        // header. Position 2 is therefore the second city, 上海.
        waitFor(() -> cities.getAdapter().getCount() == 1 + server.cities.size());
        assertEquals("上海", row(cities, 2, R.id.tv_content));
        cities.performItemClick(null, 2, 2);
        assertTrue(select.isFinishing());
        // Vans reload for the new city. 上海 has 4 van types and 杭州 has 3, so the count shows which
        // city's list arrived.
        waitFor(() -> vans.getAdapter().getCount() == 4);
        assertEquals("上海", ((TextView) home.findViewById(R.id.tv_city)).getText().toString());
        assertEquals("310100", AppContext.myPreferences.getCityId());

        home.findViewById(R.id.ll_city).performClick();
        SelectCityActivity select2 = next(main, SelectCityActivity.class);
        ListView cities2 = (ListView) select2.findViewById(R.id.lv);
        // The located city is a view inside header row 0, so it is clicked directly rather than
        // through an item click.
        TextView located = (TextView) cities2.getAdapter().getView(0, null, cities2).findViewById(R.id.tv_city);
        assertEquals("杭州市", located.getText().toString());
        located.performClick();
        waitFor(select2::isFinishing);
        waitFor(() -> vans.getAdapter().getCount() == 3);
        assertEquals("杭州市", ((TextView) home.findViewById(R.id.tv_city)).getText().toString());
        assertEquals("330100", AppContext.myPreferences.getCityId());
    }

    @Test
    public void locatedCityIgnoredWhileLocating() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        home(main).findViewById(R.id.ll_city).performClick();
        SelectCityActivity select = next(main, SelectCityActivity.class);
        ListView cities = (ListView) select.findViewById(R.id.lv);
        TextView located = (TextView) cities.getAdapter().getView(0, null, cities).findViewById(R.id.tv_city);
        // While the header still shows the locating placeholder, clicking it does nothing: the
        // screen stays open and no city id is saved.
        assertEquals("定位中...", located.getText().toString());
        located.performClick();
        settle();
        assertFalse(select.isFinishing());
        assertEquals("", AppContext.myPreferences.getCityId());
    }

    @Test
    public void showsVanTypesOfSavedCity() throws Exception {
        // The saved city is set before launch, so the home tab loads 北京's vans without going
        // through the selector.
        AppContext.myPreferences.setCity("北京");
        AppContext.myPreferences.setCityId("110100");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View home = home(main);
        ListView vans = (ListView) home.findViewById(R.id.lv);
        waitFor(() -> vans.getAdapter().getCount() == 4);
        assertEquals("您的附近有超过2辆货车可提供服务", ((TextView) home.findViewById(R.id.tv_car_count)).getText().toString());
        // Row 3 is 中货车, with a starting price of 160 and an over-distance fee of 7 per km.
        assertEquals("中货车", row(vans, 3, R.id.tv_car_name));
        assertEquals("160", row(vans, 3, R.id.tv_money));
        assertEquals("超公里费：7元/公里", row(vans, 3, R.id.tv_super_fee));
    }

    @Test
    public void vanListStaysEmptyWhenRequestFails() throws Exception {
        AppContext.myPreferences.setCityId("110100");
        // The server is stopped before the activity exists, so the first van request already
        // fails. `settle` lets it finish before the empty list is checked.
        server.stop();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        assertEquals(0, ((ListView) home(main).findViewById(R.id.lv)).getAdapter().getCount());
    }

    @Test
    public void showsNearbyVansOnMap() throws Exception {
        locate(39.9042, 116.4074, "北京市");
        AppContext.myPreferences.setCityId("110100");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView count = (TextView) home(main).findViewById(R.id.tv_car_count);
        // The count text takes this form only after the nearby lookup has answered, and the map
        // screen is expected to show one marker for each of the 2 nearby vans.
        waitFor(() -> count.getText().toString().startsWith("您的附近有超过"));
        count.performClick();
        NearbyCarsActivity nearby = next(main, NearbyCarsActivity.class);
        MapView map = (MapView) nearby.findViewById(R.id.map);
        waitFor(() -> map.getMap().getMapScreenMarkers().size() == 2);
    }

    /** Opens the order form of the first van of 北京 from the home tab (logged in when mobile is given). */
    private OrderInfoCompleteActivity openForm(String mobile) throws Exception {
        // A null mobile leaves the user logged out, which the validation tests use to reach the
        // login redirect.
        if (mobile != null) {
            login(mobile);
        }
        AppContext.myPreferences.setCity("北京");
        AppContext.myPreferences.setCityId("110100");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView vans = (ListView) home(main).findViewById(R.id.lv);
        waitFor(() -> vans.getAdapter().getCount() == 4);
        vans.performItemClick(null, 0, 0);
        return next(main, OrderInfoCompleteActivity.class);
    }

    /** Fills an address row through SearchAddrActivity: keyword, first suggestion, contact mobile. */
    static void pickAddress(Activity owner, int row, String keyword, String mobile) {
        ((ListView) owner.findViewById(R.id.lv)).performItemClick(null, row, row);
        // Row 0 of the owner's list is the start address and row 1 is the destination. The owner
        // can be any screen whose list rows open `SearchAddrActivity`, such as the order form or
        // the route editor.
        SearchAddrActivity search = next(owner, SearchAddrActivity.class);
        type(search, R.id.keyWord, keyword);
        // Typing triggers the suggestion search, and the looper is flushed so the suggestions are
        // in the list before the first one is picked.
        idle();
        ((ListView) search.findViewById(R.id.lv)).performItemClick(null, 0, 0);
        idle();
        type(search, R.id.et_mobile, mobile);
        click(search, R.id.tv_public);
        // The search screen closes only when the contact mobile is accepted, so this assert also
        // checks the mobile given.
        assertTrue(search.isFinishing());
    }

    private OrderInfoCompleteActivity pricedForm(String mobile) throws Exception {
        OrderInfoCompleteActivity form = openForm(mobile);
        pickAddress(form, 0, "天安门", mobile);
        pickAddress(form, 1, "国贸", "13900000009");
        // The estimate reads "约￥" followed by a number once both ends are set. A failed estimate
        // leaves only the bare "约￥", which this pattern rejects.
        waitFor(() -> text(form, R.id.tv_money).matches("约￥[0-9.]+"));
        return form;
    }

    /** The confirm screen of a priced order, once its balance check has answered. */
    private OrderInfoSureActivity sureScreen(String mobile, double balance) throws Exception {
        OrderInfoCompleteActivity form = pricedForm(mobile);
        // The balance is set after pricing but before the confirm screen opens, so that screen's
        // balance check reads this value.
        server.user(mobile).balance = balance;
        click(form, R.id.tv_public);
        OrderInfoSureActivity sure = next(form, OrderInfoSureActivity.class);
        // Both balance outcomes start with "余额", so this waits only for the check to answer,
        // whatever the result.
        waitFor(() -> text(sure, R.id.tv_balance_pay).startsWith("余额"));
        return sure;
    }

    /**
     * Fills and confirms whichever dialog was shown last. It serves the collect-on-delivery amount
     * and the tip alike.
     */
    private static Dialog input(String value) {
        Dialog d = ShadowDialog.getLatestDialog();
        ((TextView) d.findViewById(R.id.et_input)).setText(value);
        d.findViewById(R.id.tv_ok).performClick();
        return d;
    }

    @Test
    public void ordersVan() throws Exception {
        OrderInfoCompleteActivity form = pricedForm("13800000001");
        server.user("13800000001").balance = 500;
        // The estimate of 41.31 is later stored as the order's `account`, and the 5 coupon
        // reduction as `couponmoney`.
        assertEquals("约￥41.31", text(form, R.id.tv_money));
        assertEquals("优惠券已减免5元", text(form, R.id.tv_coupon));
        assertEquals("天安门广场", row((ListView) form.findViewById(R.id.lv), 0, R.id.tv_addr));

        click(form, R.id.ll_time);
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((WheelView) popup.findViewById(R.id.wv_day)).setCurrentItem(1);
        popup.findViewById(R.id.tv_date_ok).performClick();
        assertEquals("明天 00:00", text(form, R.id.tv_time));
        // Carrying is stored as `ismove` 1. The collect-on-delivery amount of 50 is stored as
        // `isbackmoney` 1 and the string `backmoney` "50".
        click(form, R.id.rl_need_carry);
        click(form, R.id.rl_rec_money);
        input("50");
        assertTrue(form.findViewById(R.id.rl_rec_money).isSelected());
        click(form, R.id.ll_message_to_diver);
        MessageToDiverActivity message = next(form, MessageToDiverActivity.class);
        type(message, R.id.et_message, "易碎品，轻拿轻放");
        click(message, R.id.tv_public);
        assertEquals("易碎品，轻拿轻放", text(form, R.id.tv_message_to_diver));

        click(form, R.id.tv_public);
        OrderInfoSureActivity sure = next(form, OrderInfoSureActivity.class);
        assertEquals("41.31元", text(sure, R.id.tv_price));
        waitFor(() -> text(sure, R.id.tv_balance_pay).equals("余额充足，可使用余额支付"));
        click(sure, R.id.tv_tip);
        input("5");
        assertEquals("+5元", text(sure, R.id.tv_tip_money));
        // Paying on sending is stored as `payttime` 1, and paying from the balance as `paytype` 1.
        click(sure, R.id.ll_send_pay);
        click(sure, R.id.rl_acount_pay);
        click(sure, R.id.tv_public);
        waitForToast("订单提交成功");
        // The new order's id is passed to the sending screen as the "orderid" extra, and the test
        // uses it to find the order on the server.
        Intent sending = shadowOf(sure).getNextStartedActivity();
        assertEquals(SendingOrderActivity.class.getName(), sending.getComponent().getClassName());

        State.Order o = server.order(sending.getStringExtra("orderid"));
        assertEquals(0, o.checkinfo);
        assertEquals(41.31, o.account, 1e-9);
        assertEquals(5, o.couponmoney, 1e-9);
        assertEquals(5, o.tip, 1e-9);
        assertEquals(2, o.datetype);
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 86400000L)) + " 00:00", o.datetime);
        assertEquals(1, o.ismove);
        assertEquals(0, o.isbackorder);
        assertEquals(1, o.isbackmoney);
        assertEquals("50", o.backmoney);
        assertEquals("易碎品，轻拿轻放", o.saycontent);
        assertEquals(1, o.paytype);
        assertEquals(1, o.payttime);
        assertEquals("国贸大厦", o.addresses.get(1).get("address"));
        assertEquals("13900000009", o.addresses.get(1).get("mobile"));
    }

    @Test
    public void orderFormRefusesBlankAddressAndSendsLoggedOutUserToLogin() throws Exception {
        // Addresses are checked before login. A logged-out user with a blank form gets the address
        // toast and no login screen.
        OrderInfoCompleteActivity form = openForm(null);
        click(form, R.id.tv_public);
        assertEquals("请完善地址信息", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(form).getNextStartedActivity());

        pickAddress(form, 0, "天安门", "13800000001");
        pickAddress(form, 1, "国贸", "13900000009");
        click(form, R.id.tv_public);
        Intent login = shadowOf(form).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(LoginActivity.TYPE_LOGIN, login.getFlags());
    }

    @Test
    public void failedPriceEstimateShowsNoPrice() throws Exception {
        OrderInfoCompleteActivity form = openForm(null);
        pickAddress(form, 0, "天安门", "13800000001");
        // The server stops between the two picks, so the start address is set and the estimate
        // that follows the second pick fails.
        server.stop();
        pickAddress(form, 1, "国贸", "13900000009");
        waitFor(() -> text(form, R.id.tv_money).equals("约￥"));
        assertEquals("价格预估失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void orderSubScreensRefuseBadInput() throws Exception {
        OrderInfoCompleteActivity form = openForm(null);
        ListView rows = (ListView) form.findViewById(R.id.lv);
        rows.performItemClick(null, 0, 0);
        SearchAddrActivity search = next(form, SearchAddrActivity.class);
        type(search, R.id.keyWord, "天安门");
        idle();
        ((ListView) search.findViewById(R.id.lv)).performItemClick(null, 0, 0);
        // A short mobile keeps the search screen open, and row 0 still shows the start prompt, so
        // the address reaches the form only once the mobile is accepted.
        type(search, R.id.et_mobile, "1380000");
        click(search, R.id.tv_public);
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        assertFalse(search.isFinishing());
        assertEquals("请输入始发地", row(rows, 0, R.id.tv_addr));

        click(form, R.id.ll_message_to_diver);
        MessageToDiverActivity message = next(form, MessageToDiverActivity.class);
        // A message of only spaces counts as empty.
        type(message, R.id.et_message, "  ");
        click(message, R.id.tv_public);
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        assertFalse(message.isFinishing());

        click(form, R.id.rl_rec_money);
        // Both the empty amount and the zero amount are refused in turn, and the
        // collect-on-delivery row is left unselected.
        input("");
        assertEquals("请输入金额", ShadowToast.getTextOfLatestToast());
        input("0");
        assertEquals("金额不能为0", ShadowToast.getTextOfLatestToast());
        assertFalse(form.findViewById(R.id.rl_rec_money).isSelected());
    }

    @Test
    public void confirmRefusesMissingChoicesAndFailedCommit() throws Exception {
        OrderInfoSureActivity sure = sureScreen("13800000001", 500);
        // The confirm screen asks for the payment time before the payment method. A zero tip is
        // refused like a zero collect amount.
        click(sure, R.id.tv_public);
        assertEquals("请选择付费时间", ShadowToast.getTextOfLatestToast());
        click(sure, R.id.ll_rec_pay);
        click(sure, R.id.tv_public);
        assertEquals("请选择付费方式", ShadowToast.getTextOfLatestToast());
        click(sure, R.id.tv_tip);
        input("0");
        assertEquals("金额不能为0", ShadowToast.getTextOfLatestToast());

        click(sure, R.id.rl_cash_pay);
        // With cash chosen and the server stopped, the commit fails: no next screen is started and
        // the server records no order.
        server.stop();
        click(sure, R.id.tv_public);
        settle();
        assertNull(shadowOf(sure).getNextStartedActivity());
        assertTrue(server.orders.isEmpty());
    }

    @Test
    public void shortBalanceForcesOfflinePayment() throws Exception {
        // With a balance of 0 the balance option is refused when clicked. The offline choices then
        // give `paytype` 2 and `payttime` 2.
        OrderInfoSureActivity sure = sureScreen("13800000001", 0);
        assertEquals("余额不足，请选择线下支付或先充值", text(sure, R.id.tv_balance_pay));
        click(sure, R.id.rl_acount_pay);
        assertFalse(sure.findViewById(R.id.tv_acount_pay).isSelected());
        click(sure, R.id.ll_rec_pay);
        click(sure, R.id.tv_public);
        waitForToast("订单提交成功");
        State.Order o = server.orders.values().iterator().next();
        assertEquals(2, o.paytype);
        assertEquals(2, o.payttime);
    }

    @Test
    public void priceStandardsFollowChosenCity() throws Exception {
        AppContext.myPreferences.setCity("北京");
        AppContext.myPreferences.setCityId("110100");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.tab_my);
        idle();
        click(main, R.id.my_fee_stardand);
        // Robolectric only records the started intent, so the fee page is built by hand from it.
        // Its controller is kept so the page can be destroyed at the end.
        Intent i = shadowOf(main).getNextStartedActivity();
        ActivityController<MyStardandActivity> c = Robolectric.buildActivity(MyStardandActivity.class, i).setup();
        MyStardandActivity page = c.get();
        ListView prices = (ListView) page.findViewById(R.id.list_stardand);
        waitFor(() -> prices.getAdapter().getCount() == 4);
        assertEquals("中货车", row(prices, 3, R.id.tv1_stardand_item));
        assertEquals("160元/5公里", row(prices, 3, R.id.tv2_tardand_item));
        // The fee page fills three lists for 北京: 4 van prices, 3 rows in the second list and 4 in
        // the text list.
        assertEquals(3, ((ListView) page.findViewById(R.id.list2_stardand)).getAdapter().getCount());
        assertEquals(4, ((ListView) page.findViewById(R.id.textlist)).getAdapter().getCount());

        click(page, R.id.lay_city);
        SelectCityActivity select = next(page, SelectCityActivity.class);
        ListView cities = (ListView) select.findViewById(R.id.lv);
        waitFor(() -> cities.getAdapter().getCount() == 1 + server.cities.size());
        // Row 3 is the third city after the located-city header.
        assertEquals("杭州", row(cities, 3, R.id.tv_content));
        cities.performItemClick(null, 3, 3);
        // Picking a city on this page reloads its prices to 杭州's 3 van types.
        waitFor(() -> prices.getAdapter().getCount() == 3);
        assertEquals("杭州", text(page, R.id.text_city));
        assertEquals("30元/5公里", row(prices, 0, R.id.tv2_tardand_item));
        // The home tab orders in the same saved city.
        ListView vans = (ListView) home(main).findViewById(R.id.lv);
        waitFor(() -> vans.getAdapter().getCount() == 3);
        assertEquals("杭州", ((TextView) home(main).findViewById(R.id.tv_city)).getText().toString());
        c.destroy();
    }
}
