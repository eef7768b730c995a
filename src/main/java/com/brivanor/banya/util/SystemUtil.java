package com.brivanor.banya.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public class SystemUtil {

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** Device and system description for the driver log. */
    public static String getSystemInfo(Context context) {
        return Build.BRAND + " " + Build.MODEL + ",Android " + Build.VERSION.RELEASE + "(" + Build.VERSION.SDK_INT + "),ver " + getVersionName(context);
    }

    /** Whether the point lies in the rectangle around China (lat 0.8293..55.8271, lng 72.004..137.8347). */
    public static boolean isGpsInChina(double lat, double lng) {
        return lat >= 0.8293 && lat <= 55.8271 && lng >= 72.004 && lng <= 137.8347;
    }
}
