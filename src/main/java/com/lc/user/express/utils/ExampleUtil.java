/*
 * Two static helpers: one reports whether the active network is connected, the other checks tag
 * and alias text against a single character-class pattern.
 */
package com.lc.user.express.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ExampleUtil {

    public static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // When there is no active network the result is null, which is reported as not connected.
        return info != null && info.isConnected();
    }

    /**
     * JPush tags and aliases: letters, digits, Chinese and _!@#$&*+=.|
     */
    public static boolean isValidTagAndAlias(String s) {
        return s != null && s.matches("^[\u4E00-\u9FA50-9a-zA-Z_!@#$&*+=.|]+$");
    }
}
