// Stand-in for the JPush client SDK (not the real SDK): written from the app's calls.
// Keeps the alias and the stopped state (in the app's preferences, as the SDK keeps them across
// starts) and carries the replacement server's pushes to the app through deliver().
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.Set;

public class JPushInterface {

    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    private static final String ALIAS = "alias";
    private static final String STOPPED = "stopped";

    /** The application context given to init(); null until then. */
    private static volatile Context app;

    public static void init(Context context) {
        app = context.getApplicationContext();
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void stopPush(Context context) {
        prefs(context).edit().putBoolean(STOPPED, true).commit();
    }

    public static void resumePush(Context context) {
        prefs(context).edit().putBoolean(STOPPED, false).commit();
    }

    public static boolean isPushStopped(Context context) {
        return prefs(context).getBoolean(STOPPED, false);
    }

    public static void setAlias(Context context, String alias, TagAliasCallback callback) {
        setAliasAndTags(context, alias, null, callback);
    }

    /** A null alias leaves the alias as it is; answers code 0 on the main thread. */
    public static void setAliasAndTags(Context context, final String alias, final Set<String> tags,
            final TagAliasCallback callback) {
        if (alias != null) {
            prefs(context).edit().putString(ALIAS, alias).commit();
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.gotResult(0, alias, tags);
            }
        });
    }

    /**
     * Not in the real SDK: a push from the server. When init() was called, push is not stopped and
     * alias is the one set, broadcasts ACTION_MESSAGE_RECEIVED with extras in EXTRA_EXTRA to the app,
     * on the main thread.
     */
    public static void deliver(final String alias, final String extras) {
        final Context context = app;
        if (context == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (isPushStopped(context) || alias == null || !alias.equals(prefs(context).getString(ALIAS, null))) {
                    return;
                }
                Intent intent = new Intent(ACTION_MESSAGE_RECEIVED);
                intent.setPackage(context.getPackageName());
                intent.addCategory(context.getPackageName());
                intent.putExtra(EXTRA_EXTRA, extras);
                context.sendBroadcast(intent);
            }
        });
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("jpush_standin", Context.MODE_PRIVATE);
    }
}
