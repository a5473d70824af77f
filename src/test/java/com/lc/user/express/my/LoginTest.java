/*
 * Tests login by mobile and SMS code in LoginActivity, reached from the My tab of MainActivity.
 * The successful path checks the saved preferences, the My page refresh, and that JPushInterface
 * resumes under the user's id. The other tests check each input refusal, and that a failed request
 * stores nothing. Codes come from ReplacementServer.issuedCode, which is empty again once a login
 * uses the code.
 */
package com.lc.user.express.my;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lc.user.express.AppTestBase;
import com.lc.user.express.MainActivity;
import com.lc.user.express.R;
import com.lc.user.express.app.AppContext;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

import cn.jpush.android.api.JPushInterface;
import stubserver.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTestBase {

    private static final String MOBILE = "13912345678";

    @Test
    public void logsInWithPhoneAndCode() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        JPushInterface.stopPush(app); // as a logout leaves it
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.tab_my);
        settle();
        // The My fragment's view is kept so its phone and balance can be checked after
        // LoginActivity finishes.
        final View my = main.getSupportFragmentManager().findFragmentByTag("my").getView();
        my.findViewById(R.id.tv_login).performClick();
        // The login link only starts an intent, which is built into a live LoginActivity here.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();

        type(login, R.id.et_mobile, MOBILE);
        click(login, R.id.tv_getcode);
        waitForToast("发送验证码成功");
        // After a successful send, the code button becomes a countdown starting at 60s.
        assertEquals("60s", text(login, R.id.tv_getcode));
        type(login, R.id.et_verify_code, ReplacementServer.issuedCode(MOBILE));
        click(login, R.id.tv_public);
        waitForToast("登录成功");
        // The code is used up by the login.
        assertNull(ReplacementServer.issuedCode(MOBILE));

        String uid = server.user(MOBILE).userid;
        assertTrue(login.isFinishing());
        assertTrue(AppContext.myPreferences.getIsLogin());
        assertEquals(uid, AppContext.myPreferences.getUid());
        assertEquals(MOBILE, AppContext.myPreferences.getUserName());
        // The My page shows the user and his data from the server.
        assertEquals(MOBILE, ((TextView) my.findViewById(R.id.tv_phone)).getText().toString());
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "0.00元".equals(((TextView) my.findViewById(R.id.tv_balance)).getText().toString());
            }
        });
        // Push is on again, under the user's id.
        assertFalse(JPushInterface.isPushStopped(app));
        // A message delivered under the user's id should end as the latest broadcast, carrying the
        // message-received action.
        JPushInterface.deliver(uid, "{}");
        settle();
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals(JPushInterface.ACTION_MESSAGE_RECEIVED, sent.get(sent.size() - 1).getAction());
    }

    @Test
    public void refusesWrongInputsAndAWrongCode() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                new Intent().addFlags(LoginActivity.TYPE_LOGIN)).setup().get();
        // Both the code button and the login button check the mobile first: empty, then an
        // 11-digit number that is not accepted.
        for (int button : new int[]{R.id.tv_getcode, R.id.tv_public}) {
            type(login, R.id.et_mobile, "");
            expectToast(login, button, "请输入您的手机号码");
            type(login, R.id.et_mobile, "12345678901");
            expectToast(login, button, "请输入正确的手机号码");
        }
        type(login, R.id.et_mobile, MOBILE);
        // With a good mobile and no code, login is refused before any request.
        expectToast(login, R.id.tv_public, "请输入验证码");

        click(login, R.id.tv_getcode);
        waitForToast("发送验证码成功");
        String code = ReplacementServer.issuedCode(MOBILE);
        // Picks whichever of 000000 and 111111 differs from the issued code, so the code is wrong
        // whatever was sent.
        type(login, R.id.et_verify_code, code.equals("000000") ? "111111" : "000000");
        click(login, R.id.tv_public);
        waitForToast("请输入正确的验证码");
        type(login, R.id.et_verify_code, code);
        // Right code, but a different mobile from the one it was sent to.
        type(login, R.id.et_mobile, "13912345679");
        expectToast(login, R.id.tv_public, "请输入和验证码相匹配的手机号");

        settle();
        assertFalse(login.isFinishing());
        // No user exists for MOBILE, so none of the refusals reached a login on the server.
        assertNull(server.user(MOBILE));
        assertFalse(AppContext.myPreferences.getIsLogin());
    }

    @Test
    public void failedLoginRequestLeavesUserLoggedOut() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                new Intent().addFlags(LoginActivity.TYPE_LOGIN)).setup().get();
        type(login, R.id.et_mobile, MOBILE);
        click(login, R.id.tv_getcode);
        waitForToast("发送验证码成功");
        type(login, R.id.et_verify_code, ReplacementServer.issuedCode(MOBILE));
        // Stopping the server after the code is sent makes the login request fail. Resetting
        // toasts first lets the null check show the failure raised no toast.
        server.stop();
        ShadowToast.reset();
        click(login, R.id.tv_public);
        settle();
        assertFalse(login.isFinishing());
        assertFalse(AppContext.myPreferences.getIsLogin());
        assertEquals("", AppContext.myPreferences.getUid());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    /**
     * Toasts are reset first so the assert sees only this click's toast, which must appear
     * synchronously.
     */
    private static void expectToast(LoginActivity login, int button, String toast) {
        ShadowToast.reset();
        click(login, button);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }
}
