package com.brivanor.banya.util;

public class Utils {
    private static long lastClickTime;
    private static long lastTwoMinTime;

    /** True when called again within a second of the last accepted click. */
    public static synchronized boolean isFastClick() {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < 1000) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    /** True when called again within two minutes of the last accepted call. */
    public static synchronized boolean isTwoMinSpc() {
        long now = System.currentTimeMillis();
        if (now - lastTwoMinTime < 2 * 60 * 1000) {
            return true;
        }
        lastTwoMinTime = now;
        return false;
    }
}
