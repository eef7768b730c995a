/*
 * Parses a string to a float, returning 0 for null, empty or unparseable input, so "3.5" gives 3.5
 * and "abc" gives 0.
 */
package com.brivanor.banya.util;

import android.text.TextUtils;

public class FormatUtils {
    public static float stringToFloat(String str) {
        float f = 0;
        if (TextUtils.isEmpty(str)) {
            return f;
        }
        try {
            f = Float.parseFloat(str);
        } catch (Exception e) {
        }
        return f;
    }
}
