/*
 * Helper whose only method throws IllegalArgumentException with the given message.
 */
package com.brivanor.banya.http.okhttp.utils;

public class Exceptions {
    public static void illegalArgument(String msg)
    {
        throw new IllegalArgumentException(msg);
    }
}
