/*
 * Records the current time in whole seconds as a string under one key in the "time" preferences
 * file, and lets callers read it back or remove it.
 */
package com.brivanor.banya.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Date;

public class SocketTimeShared {
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;

    public SocketTimeShared(Context context) {
        sharedPreferences = context.getSharedPreferences("time", context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
    }

    public void save() {
        Date date = new Date();
        // Dividing milliseconds by 1000 truncates to whole seconds: 12,345 ms becomes "12".
        editor.putString("key", date.getTime() / 1000 + "");
        editor.commit();
    }

    public String getTime() {
        // Gives "" when nothing was saved or after clear().
        return sharedPreferences.getString("key", "");
    }

    public void clear() {
        editor.remove("key");
        editor.commit();
    }
}
