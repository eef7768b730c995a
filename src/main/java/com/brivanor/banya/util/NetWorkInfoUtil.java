package com.brivanor.banya.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetWorkInfoUtil {

    /** Whether a network is connected. */
    public static boolean isContent(Context context) {
        NetworkInfo info = getInfo(context);
        return info != null && info.isConnected();
    }

    /** "WIFI", "MOBILE" (the type name of the active network) or "NONE" when not connected. */
    public static String GetNetworkType(Context context) {
        NetworkInfo info = getInfo(context);
        return info != null && info.isConnected() ? info.getTypeName() : "NONE";
    }

    private static NetworkInfo getInfo(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}
