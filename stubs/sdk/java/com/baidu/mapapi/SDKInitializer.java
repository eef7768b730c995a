// Stand-in for the Baidu Map SDK's SDKInitializer (not served by any registry): keeps the application context.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    public static void initialize(Context context) {
        BMapManager.context = context.getApplicationContext();
    }
}
