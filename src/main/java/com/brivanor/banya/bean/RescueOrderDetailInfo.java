/*
 * Holds one rescue order under data, with status, info and total declared directly. Unlike
 * RescueOrderBean, all times here are Strings.
 */
package com.brivanor.banya.bean;

public class RescueOrderDetailInfo {

    public DataEntity data;
    public String info;
    public int total;
    public int status;


    public static class DataEntity {
        public String id;
        public String is_appointment;
        public String user_id;
        public String mobile_num;
        public String poi_name;
        public String s_poi_name;
        public String user_address;
        public String truck_model;
        public String user_truck_num;
        public String create_time;
        public String use_time;
        public String cancel_time;
        public String order_type;
        public String is_accident;
        public String tip;
        public String cancel_reason;
        public String oil_type;
        public String oil_amount;
        public String spares;
        public String star;
        /**
         * not_uploaded and distance are the only ints, and they read 0 when unset.
         */
        public int not_uploaded;
        public String user_point;
        public String destination;
        public String destination_point;
        public String order_status;
        public String order_amount;
        /**
         * An int, so a fractional distance cannot be stored here without conversion.
         */
        public int distance;
        public String arrive_times;
        public String km;
    }
}
