/*
 * Shared preference key strings, each equal to its field name; the fields are static but not
 * final, so any code can reassign them.
 */
package com.brivanor.banya.util;

public class SharedPreferencesType {
    public static String isRescuingName = "isRescuingName";
    public static String isRescuingField = "isRescuingField";
    public static String isKill = "isKill";
    public static String killNum = "killNum";
    public static String tipsNum = "tipsNum";
    public static String id = "id";

}
