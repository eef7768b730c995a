/*
 * Extends SocketBean with a booking time and mode, both Strings, in a static nested Data.
 */
package com.brivanor.banya.bean;

public class SocketBookingBean extends SocketBean{
    public Data data;
   public static class Data{
       public String booking_time;
       public String booking_mode;
   }
}
