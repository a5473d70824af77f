/*
 * Static helpers for parsing and checking user input, starting a phone call and checking external
 * storage.
 */
package com.lc.user.express.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

public class PublicMethod {

    /**
     * 0 for null, empty or non-numeric text.
     */
    public static double strToDouble(String s) {
        if (TextUtils.isEmpty(s)) {
            return 0;
        }
        try {
            // The text is trimmed first, so " 3.5 " gives 3.5.
            return Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static void callPhone(Context context, String number) {
        // ACTION_CALL dials straight away and needs the call-phone permission; without it
        // startActivity throws a SecurityException.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
        context.startActivity(intent);
    }

    /**
     * Mainland mobile number: 11 digits starting with 1[3-9].
     */
    public static boolean isMobilePhone(String s) {
        return s != null && s.matches("^1[3-9]\\d{9}$");
    }

    /**
     * 15 to 19 digits whose last one is the Luhn check digit.
     */
    public static boolean checkBankCard(String card) {
        if (card == null || !card.matches("^\\d{15,19}$")) {
            return false;
        }
        int sum = 0;
        boolean twice = false;
        // Luhn from the right: every second digit is doubled, and 9 is taken off when the result
        // is over 9, so 8 becomes 16 and then 7. The sum must be a multiple of 10.
        for (int i = card.length() - 1; i >= 0; i--) {
            int d = card.charAt(i) - '0';
            if (twice) {
                d *= 2;
                if (d > 9) {
                    d -= 9;
                }
            }
            sum += d;
            twice = !twice;
        }
        return sum % 10 == 0;
    }

    /**
     * Money text: digits with at most two decimals; empty text passes.
     */
    public static boolean isDecimal(String s) {
        // The whole group is optional, so "" passes. "12.5" and "12.50" pass; "12." and "12.345"
        // fail.
        return s != null && s.matches("^(\\d+(\\.\\d{1,2})?)?$");
    }

    public static boolean isSdcardAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
