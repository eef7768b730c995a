// Stand-in for the JCore service class `a` of the JPush SDK (not served by any registry): the accessor the
// first commit's g.java runs to hand an intent to the push service; here it only logs it.
package cn.jiguang.service;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class a {
    static void access$4100(Context context, Intent intent, String extra) {
        Log.d("JCore", "service intent " + (intent == null ? null : intent.getAction()) + ", " + extra);
    }
}
