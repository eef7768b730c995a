/*
 * Extends SocketBean with one int field, which reads 0 when unset.
 */
package com.brivanor.banya.bean;

public class SocketPositionBean extends SocketBean{
    public Data data;
    public static class Data{
        public int user_attendance_time;
    }
}
