package com.lc.user.express.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

public class GetToast {

    /**
     * Shows the text as a short toast; null or empty text shows nothing.
     */
    public static void useString(Context context, String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
