/*
 * Records the current day in the isToday preferences file and later reports whether the stored day
 * is still today. It compares yyyy-MM-dd strings formatted in the device's default time zone.
 */
package com.brivanor.banya.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;

public class IsToday {
    private SharedPreferences sharedPreferences;

    private SharedPreferences.Editor editor;

    public IsToday(Context context) {
        sharedPreferences = context.getSharedPreferences("isToday",
                Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
    }


    public boolean isToday() {
        SimpleDateFormat s1 = new SimpleDateFormat(
                "yyyy-MM-dd");

        /* java.util.Date */
        Date date = new Date();

        String todayStr = s1.format(date);

        // The default "0" never matches a formatted date, so this returns false until save has
        // run.
        String tempToday = sharedPreferences.getString("today", "0");
        return tempToday.equals(todayStr);
    }

    public void save() {
        SimpleDateFormat s1 = new SimpleDateFormat(
                "yyyy-MM-dd");

        /* java.util.Date */
        Date date = new Date();

        String todayStr = s1.format(date);

        editor.putString("today", todayStr);
        editor.commit();
    }

}
