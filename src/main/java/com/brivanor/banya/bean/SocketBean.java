/*
 * Adds an inname String to BaseEntity. SocketBookingBean, SocketPositionBean,
 * SocketStartListenBean and RescuingBean extend it to add their own data.
 */
package com.brivanor.banya.bean;

public class SocketBean extends BaseEntity{
    public String inname;
}
