/*
 * Extends SocketBean with a static nested record of nine String fields: type, city, several ids,
 * contact fields and two truck ids.
 */
package com.brivanor.banya.bean;

public class SocketStartListenBean extends SocketBean{
    public StartListenBean data;
    public static class StartListenBean{
        public String type;
        public String city;
        public String devid;
        public String did;
        public String ev;
        public String mobile_num;
        public String true_name;
        public String truck_id;
        public String change_truck_id;
    }
}
