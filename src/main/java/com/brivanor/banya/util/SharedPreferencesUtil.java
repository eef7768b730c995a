/*
 * Caches one wrapper per preferences-file name, so every caller asking for the same name shares
 * one SharedPreferences and one Editor. Each save or clear commits at once, and the getters fall
 * back to "" for strings and 0 for ints.
 */
package com.brivanor.banya.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

public class SharedPreferencesUtil {
    private SharedPreferences preferences;
    /**
     * Keyed by file name and never emptied, so the Context passed on the first request for a name
     * is the one that name's instance was built from.
     */
    private static final Map<String, SharedPreferencesUtil> instances = new HashMap<>();
    private SharedPreferences.Editor editor;

    private SharedPreferencesUtil(Context context, String name) {
        preferences = context.getSharedPreferences(name,
                context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    public static SharedPreferencesUtil getInstance(Context context, String name) {
        // Locking on the class stops two threads from both missing the map and creating separate
        // instances for one name.
        synchronized (SharedPreferencesUtil.class) {
            SharedPreferencesUtil instance = instances.get(name);
            if (instance == null) {
                instance = new SharedPreferencesUtil(context, name);
                instances.put(name, instance);
            }
            return instance;
        }
    }

    public void saveString(String key, String value) {
        editor.putString(key, value);
        editor.commit();
    }

    public void saveInt(String key, int value) {
        editor.putInt(key, value);
        editor.commit();
    }

    public void saveBoolean(String key, boolean isFirst) {
        editor.putBoolean(key, isFirst);
        editor.commit();
    }

    /**
     * Returns "" when the key is absent, so a missing value and a stored empty string look the
     * same.
     */
    public String get(String key) {
        return preferences.getString(key, "");
    }

    public boolean getBooelan(String key, boolean isFirst) {
        return preferences.getBoolean(key, isFirst);
    }

    public int getInt(String key) {
        return preferences.getInt(key, 0);
    }

    public void clear(String key) {
        editor.remove(key);
        editor.commit();
    }
}
