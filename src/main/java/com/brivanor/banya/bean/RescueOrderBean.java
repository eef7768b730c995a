/*
 * Lists rescue orders with status, info and total declared directly rather than through a base
 * class. Each DataEntity carries order fields and a withdrawal_info object.
 */
package com.brivanor.banya.bean;

import java.util.List;

public class RescueOrderBean {

    public List<DataEntity> data;
    public String info;
    public int total;
    public int status;


    public static class DataEntity {

        public String oil_amount;
        public String cancel_reason;
        public String destination_point;
        /**
         * create_time and use_time are longs here, yet cancel_time is a String, so the three times
         * need different handling.
         */
        public long create_time;
        public String pay_type;
        public String order_type;
        public String order_amount;
        public String order_amount_com;
        public String order_status;
        public String balance_status;
        public String bill_type;
        public String destination;
        public String poi_name;
        public String s_poi_name;
        public String is_accident;
        public String is_start;
        public String tip;
        public String need_collection;
        public String oil_type;
        public int not_uploaded;
        public String truck_model;
        public String is_appointment;
        public String spares;
        public String user_address;
        public String county;
        public String s_county;
        public String id;
        public String km;
        public String user_id;
        public String cancel_time;
        public String user_truck_num;
        public String mobile_num;
        public String user_point;
        /**
         * A float here, while distance is a String in RescueInfos.RescueInfo and an int in
         * RescueOrderDetailInfo.
         */
        public float distance;
        public long use_time;
        public String arrive_times;

        public WithdrawalInfo withdrawal_info;
        /**
         * Non-static inner class of DataEntity, so each WithdrawalInfo holds a hidden link to a
         * DataEntity and needs one to be created.
         */
        public class WithdrawalInfo {
            public String oid;
            public String open_id;
        }
    }
}
