/*
 * Extends SocketBean, adding an Order with an id and an order status, both Strings.
 */
package com.brivanor.banya.bean;

public class RescuingBean  extends SocketBean{
    public Order data;
    public static class Order{
        public String order_status;
        public String id;
    }
}
