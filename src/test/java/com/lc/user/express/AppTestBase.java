package com.lc.user.express;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.fenrilio.helper.http.AsyCallBack;
import com.lc.user.express.app.AppContext;
import com.lc.user.express.httpserver.GetLogin;
import com.lc.user.express.httpserver.GetVerfyCode;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import stubserver.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts a fresh replacement server for each test and points the app's server address at it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppTestBase {

    protected ReplacementServer server;

    @Before
    public void startServer() {
        server = ReplacementServer.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds (requests answer on background threads). */
    protected void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 600; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(25);
        }
        fail("condition not reached");
    }

    /** Lets pending requests answer when there is nothing to wait for but the requests themselves. */
    protected void settle() throws Exception {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void waitForToast(final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /** Logs the mobile in as LoginActivity does on success, through the code and login requests. */
    protected String login(final String mobile) throws Exception {
        final String[] uid = new String[1];
        new GetVerfyCode(mobile, new AsyCallBack<GetVerfyCode.Info>()).execute(RuntimeEnvironment.getApplication());
        waitFor(() -> ReplacementServer.issuedCode(mobile) != null);
        new GetLogin(mobile, ReplacementServer.issuedCode(mobile), new AsyCallBack<GetLogin.Info>() {
            @Override
            public void onSuccess(String toast, int type, GetLogin.Info info) throws Exception {
                uid[0] = info.userid;
            }
        }).execute(RuntimeEnvironment.getApplication());
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return uid[0] != null;
            }
        });
        AppContext.myPreferences.setUid(uid[0]);
        AppContext.myPreferences.setIsLogin(true);
        AppContext.myPreferences.setUserName(mobile);
        return uid[0];
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        View v = activity.findViewById(id);
        v.performClick();
    }

    /** Starts the screen the activity has just asked for, with its extras copied as Android copies them. */
    protected static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        Parcel p = Parcel.obtain();
        i.writeToParcel(p, 0);
        p.setDataPosition(0);
        return Robolectric.buildActivity(cls, Intent.CREATOR.createFromParcel(p)).setup().get();
    }

    /** The text of a view in a row of the list, as the list's adapter draws it. */
    protected static String row(AbsListView lv, int position, int id) {
        return ((TextView) lv.getAdapter().getView(position, null, lv).findViewById(id)).getText().toString();
    }

    /** The latest dialog: checks its text (unless null) and clicks the button with the given label. */
    protected static void answerDialog(String message, String button) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        if (message != null) {
            assertEquals(message, ((TextView) dialog.findViewById(R.id.alert_text)).getText().toString());
        }
        ViewGroup buttons = (ViewGroup) dialog.findViewById(R.id.app_dialog_buttons);
        for (int i = 0; i < buttons.getChildCount(); i++) {
            View b = buttons.getChildAt(i);
            if (b instanceof TextView && button.equals(((TextView) b).getText().toString())) {
                b.performClick();
                return;
            }
        }
        throw new AssertionError("no button " + button);
    }
}
