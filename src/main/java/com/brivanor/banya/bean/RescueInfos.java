/*
 * Lists rescue orders with a total. In each RescueInfo, the generic parameter T sets the type of
 * the service_score field. Because the list is declared with the raw type, T is erased and
 * service_score reads as Object, so callers cast it to the shape they expect. Times are longs, and
 * most other values, including coordinates and amounts, are Strings.
 */
package com.brivanor.banya.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class RescueInfos extends BaseEntity implements Serializable{

    public int total;
    public ArrayList<RescueInfo> data;

    /**
     * Static nested, so it can be built without a RescueInfos. Serializing it also writes
     * service_score, whose runtime object then has to be serializable.
     */
    public static class RescueInfo<T> implements Serializable {
        public String id;
        public String true_name;
        public String mobile_num;
        public String km;

        public String county;
        public String s_county;
        public String destination;
        public String poi_name;
        public String user_address;
        public String info;
        public String is_accident;
        public String is_start;
        public String is_empty_driver;
        public String order_type;
        public String is_appointment;
        /**
         * create_time, use_time and cancel_time are longs and read 0 when unset.
         */
        public long create_time;
        public long use_time;
        public String description;
        public String distance;

        public String user_point;
        public String user_point_X;
        public String user_point_Y;
        public String destination_point;
        public String destination_point_X;
        public String destination_point_Y;

        public long cancel_time;  //取消订单时间
        public String pay_type;

        public String s_poi_name;

        public String user_truck_num;
        public String oil_type;
        public String truck_model;
        public String spares;  //配件
        public String star;
        public String oil_amount;
        /**
         * is_pay, not_uploaded and times are the only int fields.
         */
        public int is_pay;
        public String tip;
        public String amount;//总金额
        public String push_type;
        public String order_amount;
        public int not_uploaded;

        public String arrive_times;

        public int times; //加油次数
        public String surplus_time;
        public String cancel_reason;
        /**
         * A separate field from cancel_reason; nothing here copies one into the other.
         */
        public String cancel_reson;
        public String appointment_time;
        public String driving_km; //计费里程
        public String balance_status;
        public String all_driving_km; //总里程数
        public String empty_driving_km; //空驶里程
        public String empty_driving_rate; //空驶费
        public String gps_km; //实际里程
        public String arrive_scene_km;
        public String arrive_scene_gps_km;
        public String order_status;
        public T service_score;
        public String cash_amount;
        public String bill_type;
        public String order_amount_com;
        public String order_amount_ic;
        public String new_id;
        public String need_collection;
        public String driver_id;
        public String user_id;
        public String show_charging_type;



    }
}
