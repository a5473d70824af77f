/*
 * Tests the My tab of MainActivity: profile numbers from the server, avatar pick, crop and upload,
 * logout and its effect on the order list, the user agreement page, the version check, and the
 * customer-service call. openMyTab() builds MainActivity, switches to the My tab, and returns the
 * view of the fragment tagged my. It also sets main, which orderRows() and the activity-result
 * calls rely on, so each test opens the tab before using them.
 */
package com.lc.user.express.my;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.lc.user.express.AppTestBase;
import com.lc.user.express.MainActivity;
import com.lc.user.express.R;
import com.lc.user.express.app.AppContext;
import com.lc.user.express.view.pull.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import cn.jpush.android.api.JPushInterface;
import stubserver.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyPageTest extends AppTestBase {

    private static final String MOBILE = "13712345678";

    /**
     * Set by openMyTab(); unset until then.
     */
    private MainActivity main;

    /** MainActivity on the My tab; returns the tab's view. */
    private View openMyTab() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.tab_my);
        settle();
        return main.getSupportFragmentManager().findFragmentByTag("my").getView();
    }

    private void waitForText(final View root, final int id, final String text) throws Exception {
        // Polls until the TextView shows exactly this text, for values that arrive by request
        // after the tab opens.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(((TextView) root.findViewById(id)).getText().toString());
            }
        });
    }

    private int orderRows() {
        PullToRefreshListView lv = (PullToRefreshListView) main.getSupportFragmentManager()
                .findFragmentByTag("order_management").getView().findViewById(R.id.lv);
        Adapter a = lv.getRefreshableView().getAdapter();
        // The list's adapter may be a wrapper, as when headers or footers are added. Unwrapping it
        // counts only the order rows.
        return (a instanceof WrapperListAdapter ? ((WrapperListAdapter) a).getWrappedAdapter() : a).getCount();
    }

    @Test
    public void showsProfileFromServerAndChangesAvatar() throws Exception {
        login(MOBILE);
        State.User user = server.user(MOBILE);
        // 120.5 should show as 120.50元 and 35 as plain 35. The coupon count 1张 reflects the user's
        // single starting coupon.
        user.balance = 120.5;
        user.integral = 35;
        View my = openMyTab();
        waitForText(my, R.id.tv_balance, "120.50元");
        assertEquals("1张", ((TextView) my.findViewById(R.id.tv_coupon)).getText().toString());
        assertEquals("35", ((TextView) my.findViewById(R.id.tv_integral)).getText().toString());
        assertEquals(MOBILE, ((TextView) my.findViewById(R.id.tv_phone)).getText().toString());

        // Avatar: pick a photo, crop it, upload.
        my.findViewById(R.id.riv_head).performClick();
        Application app = RuntimeEnvironment.getApplication();
        // Picking a photo starts ACTION_PICK. Its result starts a crop intent on the picked uri,
        // and the bitmap in the crop result's data extra is uploaded.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.btn_pick_photo).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        ShadowActivity.IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(Uri.parse("content://media/external/images/media/7"), crop.intent.getData());
        Bitmap picture = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        shadowOf(main).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", picture));
        waitForToast("上传成功");

        ImageView head = (ImageView) my.findViewById(R.id.riv_head);
        // Checks the very bitmap from the crop result is shown, not an equal one.
        assertSame(picture, ((BitmapDrawable) head.getDrawable()).getBitmap());
        // The server records the uploaded path under Uploads/avatar/.
        assertTrue(user.picurl.startsWith("Uploads/avatar/"));
    }

    @Test
    public void avatarRefusedWithoutSdCardOrServer() throws Exception {
        login(MOBILE);
        View my = openMyTab();
        Application app = RuntimeEnvironment.getApplication();
        // With external storage removed, taking a photo is refused with a toast and nothing is
        // started for a result.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        my.findViewById(R.id.riv_head).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.btn_take_photo).performClick();
        assertEquals("SD卡不可用", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivityForResult());

        // The upload fails: the server keeps no picture.
        my.findViewById(R.id.riv_head).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.btn_pick_photo).performClick();
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = shadowOf(main).getNextStartedActivityForResult().intent;
        // Stopping the server before the crop result makes the upload fail. The toast reset lets
        // the test confirm no toast appears, and picurl stays empty.
        server.stop();
        ShadowToast.reset();
        shadowOf(main).receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)));
        settle();
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals("", server.user(MOBILE).picurl);
    }

    @Test
    public void logsOut() throws Exception {
        String uid = login(MOBILE);
        // An order owned by the user gives the order tab one row to lose on logout. It uses two
        // addresses at the same point and the first van's id.
        State.Order o = new State.Order();
        o.orderid = "9001";
        o.userid = uid;
        o.cid = server.vans.get(0).id;
        o.datetime = "";
        o.posttime = "2025-01-01 10:00";
        for (String place : new String[]{"A", "B"}) {
            Map<String, String> a = new HashMap<>();
            a.put("address", place);
            a.put("point", "39.9,116.4");
            o.addresses.add(a);
        }
        server.orders.put(o.orderid, o);
        View my = openMyTab();
        // Visiting the order tab creates its fragment, which orderRows() finds by its tag.
        click(main, R.id.tab_order_management);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return orderRows() == 1;
            }
        });

        click(main, R.id.tab_my);
        settle();
        my.findViewById(R.id.tv_public).performClick();
        // Confirming logout clears the login flag, uid and name in preferences, returns the tab to
        // its login view, and stops push.
        answerDialog("您确定要退出该账户吗？", "确认");
        assertFalse(AppContext.myPreferences.getIsLogin());
        assertEquals("", AppContext.myPreferences.getUid());
        assertEquals("", AppContext.myPreferences.getUserName());
        assertEquals(View.VISIBLE, my.findViewById(R.id.tv_login).getVisibility());
        assertEquals(View.GONE, my.findViewById(R.id.tv_phone).getVisibility());
        assertEquals(View.GONE, my.findViewById(R.id.tv_public).getVisibility());
        assertTrue(JPushInterface.isPushStopped(RuntimeEnvironment.getApplication()));
        // The order list is reloaded as logged out: the user's order is gone from it.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return orderRows() == 0;
            }
        });
        // Pressing logout again while logged out only toasts.
        my.findViewById(R.id.tv_public).performClick();
        assertEquals("您还未登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void userAgreementPageComesFromServer() throws Exception {
        View my = openMyTab();
        my.findViewById(R.id.my_user_agreement).performClick();
        // next() takes the started intent and builds the agreement page from it.
        MyUserAgreement page = next(main, MyUserAgreement.class);
        WebView web = (WebView) page.findViewById(R.id.web_user);
        // The WebView's last loaded URL must be the agreement page on the API host.
        String url = shadowOf(web).getLastLoadedUrl();
        assertEquals("http://203.0.113.10:802/index.php/Api/Web/userinfo", url);
    }

    @Test
    public void aboutUsChecksForNewVersion() throws Exception {
        View my = openMyTab();
        my.findViewById(R.id.my_about).performClick();
        AboutUsActivity about = next(main, AboutUsActivity.class);
        // The current version is expected to show as v1.0, and the server reports nothing newer.
        assertEquals("v1.0", text(about, R.id.tv_version));
        click(about, R.id.llCheckNewestVersion);
        waitForToast("亲，当前已是最新版本");

        // An older app: the server offers its newer version.
        AppContext.curVersion = "0.9";
        // With curVersion lowered to 0.9 the server's version counts as newer, so an update dialog
        // appears. Confirming starts ACTION_VIEW on the apk address.
        click(about, R.id.llCheckNewestVersion);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        answerDialog("检测到新版本，建议您立即更新?", "立即更新");
        Intent view = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://203.0.113.10:802/Uploads/app/user.apk", view.getDataString());
    }

    @Test
    public void callsCustomerService() throws Exception {
        View my = openMyTab();
        // The service item asks for confirmation; pressing 呼叫 starts ACTION_CALL with the
        // hotline's tel: uri.
        settle();
        my.findViewById(R.id.my_service).performClick();
        answerDialog("正在为您联系168客服", "呼叫");
        Intent call = shadowOf(main).getNextStartedActivity();
        assertNotNull(call);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4000000168", call.getDataString());
    }
}
