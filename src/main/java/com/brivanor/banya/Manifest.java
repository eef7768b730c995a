/*
 * Declares, as a compile-time constant, the name of the app's JPush message permission.
 */
package com.brivanor.banya;

public final class Manifest {

    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.brivanor.banya.permission.JPUSH_MESSAGE";
    }
}
