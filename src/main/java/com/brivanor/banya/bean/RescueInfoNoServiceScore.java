/*
 * Flat order record that extends BaseBean and implements Serializable, with every field at the top
 * level rather than under data. Identifiers, coordinates, amounts and distances are Strings, while
 * create_time, use_time and cancel_time are longs.
 */
package com.brivanor.banya.bean;

import java.io.Serializable;

public class RescueInfoNoServiceScore extends BaseBean implements Serializable {

    public String destination;
    public String poi_name;
    public String is_accident;
    /**
     * is_pay, not_uploaded and times are the only ints, and they read 0 when unset.
     */
    public int is_pay;
    public String truck_model;
    public String id;
    public String info;
    public String tip;
    public String oil_type;
    public String distance;
    public String user_point;
    public long create_time;
    public String km;
    public String user_id;
    public String driver_id;
    public int not_uploaded;
    public String is_appointment;
    public String appointment_time;
    public String true_name;
    public String spares;
    public String destination_point;
    public String oil_amount;
    public String mobile_num;
    public String user_address;
    public long use_time;
    public String user_truck_num;
    public String arrive_times;
    public String star;
    public String new_id;
    public String destination_point_X;
    public String destination_point_Y;
    public String user_point_X;
    public String user_point_Y;
    /**
     * A plain String here, unlike the generic T in RescueInfos.RescueInfo.
     */
    public String order_status;
    public String order_amount;
    public String service_score;
    public String amount;
    public String order_type;
    public long cancel_time;  //取消订单时间
    public String driving_km; //计费里程
    public String all_driving_km; //总里程数
    public String empty_driving_km; //空驶里程
    public String empty_driving_rate; //每公里空驶费
    public String cancel_reason;
    public String pay_type;//支付方式
    public String is_start;//是否出发
    public String s_poi_name;
    public int times; //加油次数
    public String surplus_time;
    /**
     * A separate field from cancel_reason above; nothing here links the two, so each is read and
     * written on its own.
     */
    public String cancel_reson;
    public String s_county;
    public String county;


}
