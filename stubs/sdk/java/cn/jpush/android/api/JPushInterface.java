// Stand-in for the JPush Android client SDK (not served by any registry): init, page stats and the
// registration id. A push is a broadcast of one of the ACTION_* intents, with EXTRA_* extras, to the app's
// JPushReceiver; the host sends it.
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    private static final String TAG = "JPushInterface";

    public static void init(Context context) {
        Log.d(TAG, "init, registration id " + getRegistrationID(context));
    }

    public static void onResume(Context context) {
        Log.d(TAG, "onResume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        Log.d(TAG, "onPause " + context.getClass().getSimpleName());
    }

    // Stable per app: derived from the package name.
    public static String getRegistrationID(Context context) {
        return String.format("1a0018970a%08x", context.getPackageName().hashCode());
    }
}
