// Stand-in for the Baidu Map SDK's BMapManager (not served by any registry): gives the context the SDK was initialized with.
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {
    static Context context;

    public static Context getContext() {
        return context;
    }
}
