package com.brivanor.banya.util;

import android.content.Context;
import android.content.SharedPreferences;

/** Prefs file of the given name; a missing string reads as "", a missing int as 0. */
public class ShareUtil {
    private final SharedPreferences preferences;

    public ShareUtil(Context context, String name) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public void saveString(String key, String value) {
        preferences.edit().putString(key, value).commit();
    }

    public void saveInt(String key, int value) {
        preferences.edit().putInt(key, value).commit();
    }

    public String getString(String key) {
        return preferences.getString(key, "");
    }

    public int getInt(String key) {
        return preferences.getInt(key, 0);
    }
}
