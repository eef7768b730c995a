/*
 * Extends BaseEntity directly and declares its own inname, so it is not a SocketBean. Its Data is
 * a non-static inner class.
 */
package com.brivanor.banya.bean;

public class SocketCancelOrderEntity extends BaseEntity {

    public String inname;
    public Data data;

   public class Data {
        public String oid;
        public String cancel_reason;
        public String user_mobile;
    }
}
