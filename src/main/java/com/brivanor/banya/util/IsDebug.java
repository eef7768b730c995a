/*
 * Holds a global, mutable debug flag that starts as false.
 */
package com.brivanor.banya.util;

/**
 * 作用 : 用于判断是否是debug模式
 */
public class IsDebug {
    public static boolean isDeg = false;
}
