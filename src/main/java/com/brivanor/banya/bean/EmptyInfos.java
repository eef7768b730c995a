/*
 * Serializable response with an int total and a list of EmptyInfo records. Each record describes a
 * truck posting: start and end places with coordinates kept as strings, driver and company
 * details, truck attributes, status flags and order counters.
 */
package com.brivanor.banya.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class EmptyInfos extends BaseEntity implements Serializable{

    public int total;

    public ArrayList<EmptyInfo> data;

    public static class EmptyInfo implements Serializable{

        public String  s_province;
        public String  s_city;
        public String s_county;
        public String  province;
        public String  city;
        public String  county;
        public String  end_address;
        public String  end_point_X;
        public String  end_point_Y;
        public String  id;
        /**
         * user_id is an int, while the other id fields are strings.
         */
        public int  user_id;
        public String true_name;
        public String  mobile_num;
        public String  SN;
        public String  truck_id;
        public String  mate_id;
        public String  truck_type;
        public String  truck_models;
        public String  truck_license_plate;
        public long     start_time;
        public String  start_address;
        public String  start_point_X;
        public String  start_point_Y;
        public String  way_city;
        public String  truck_pic;
        public int       is_expired;
        public int status;
        public int status_name;
        public String  order_sum;
        public String  mat_truck_sum;
        public String company_name;
        /**
         * The only field with an initial value, so it stays an empty string unless assigned.
         */
        public String com_status = "";
        public String  agreement_price;//货源列表价格
        public String  km;
        public String  sf;//货源列表  0 未下单 1 已下单
        public int is_push;
        //是否推送    0 未推送 1 推送
        public int  order_num;
        public String truck_tonnage;

    }

}
