/*
 * Forwards every message to Log.e, so all output uses error level.
 */
package com.brivanor.banya.util;

import android.util.Log;

public class LogUtil {

    public static void e(String TAG, String info) {
        Log.e(TAG, info);
    }
}
