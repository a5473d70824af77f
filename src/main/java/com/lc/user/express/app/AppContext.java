/*
 * Application set-up and shared helpers. onCreate fills the statics (preferences, version name,
 * screen scale) and starts JPush, so those statics hold real values only after it has run.
 * ScaleScreenHelper rewrites the pixel sizes of layouts drawn for a 720 px wide design by the
 * ratio of the real screen width, scaling each view at most once.
 */
package com.lc.user.express.app;

import android.app.Application;
import android.content.pm.PackageManager;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import cn.jpush.android.api.JPushInterface;

/**
 * The application: static state read by every screen, and the screen scaling of the layouts.
 */
public class AppContext extends Application {

    public static MyPreferences myPreferences;
    /**
     * Stays "" if the package lookup fails.
     */
    public static String curVersion = "";
    public static GsonUtil gsonUtil = new GsonUtil();

    @Override
    public void onCreate() {
        super.onCreate();
        myPreferences = new MyPreferences(this);
        try {
            curVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Float division because DESIGN_WIDTH is a float: a 1080 px wide screen gives scale 1.5, a
        // 360 px one 0.5.
        ScaleScreenHelper.scale = getResources().getDisplayMetrics().widthPixels / ScaleScreenHelper.DESIGN_WIDTH;
        JPushInterface.init(this);
    }

    public static class GsonUtil {
        private final Gson gson = new Gson();

        public <T> T toObject(String json, Class<T> cls) {
            return gson.fromJson(json, cls);
        }
    }

    /**
     * Layouts are drawn in px for a 720 px wide screen; this scales them to the real width.
     */
    public static class ScaleScreenHelper {
        static final float DESIGN_WIDTH = 720f;
        static float scale = 1f;
        // Views already scaled; loadView runs twice over the same views.
        private static final Set<View> scaled = Collections.newSetFromMap(new WeakHashMap<View, Boolean>());

        public static int getWidthHeight(int designSize) {
            return scaleSize(designSize);
        }

        private static int scaleSize(int size) {
            // Zero stays zero, so absent margins and padding are not turned into a 1 px minimum.
            if (size == 0) {
                return 0;
            }
            // Example: at scale 0.444 (a 320 px screen), round(0.444) is 0, so the next step turns
            // a 1 px line into 1, and -1 stays -1.
            int s = Math.round(size * scale);
            // A 1 px line stays visible.
            if (s == 0) {
                s = size > 0 ? 1 : -1;
            }
            return s;
        }

        public static void loadView(ViewGroup root) {
            scaleView(root);
        }

        private static void scaleView(View v) {
            // add returns false for a view already scaled, so a second loadView over the same tree
            // does not multiply again. Children are still visited, so views added since are
            // scaled; weak keys let discarded views drop out.
            if (scaled.add(v)) {
                ViewGroup.LayoutParams lp = v.getLayoutParams();
                if (lp != null) {
                    // Only positive sizes are scaled; MATCH_PARENT and WRAP_CONTENT are negative
                    // and stay as they are.
                    if (lp.width > 0) {
                        lp.width = scaleSize(lp.width);
                    }
                    if (lp.height > 0) {
                        lp.height = scaleSize(lp.height);
                    }
                    if (lp instanceof ViewGroup.MarginLayoutParams) {
                        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
                        mlp.setMargins(scaleSize(mlp.leftMargin), scaleSize(mlp.topMargin),
                                scaleSize(mlp.rightMargin), scaleSize(mlp.bottomMargin));
                    }
                    // Setting the params again makes the view lay itself out with the new values.
                    v.setLayoutParams(lp);
                }
                v.setPadding(scaleSize(v.getPaddingLeft()), scaleSize(v.getPaddingTop()),
                        scaleSize(v.getPaddingRight()), scaleSize(v.getPaddingBottom()));
                if (v instanceof TextView) {
                    TextView tv = (TextView) v;
                    // getTextSize is in px, hence COMPLEX_UNIT_PX: 28 px at scale 1.5 becomes 42
                    // px.
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv.getTextSize() * scale);
                }
            }
            if (v instanceof ViewGroup) {
                ViewGroup g = (ViewGroup) v;
                for (int i = 0; i < g.getChildCount(); i++) {
                    scaleView(g.getChildAt(i));
                }
            }
        }
    }
}
