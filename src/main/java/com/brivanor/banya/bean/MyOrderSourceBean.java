/*
 * Lists goods-order entries with a total. Its nested MyEmptyCar, unlike the one in
 * MyOrderEmptyCarBean, is not Serializable and keeps start_time as a String.
 */
package com.brivanor.banya.bean;

import java.util.ArrayList;

public class MyOrderSourceBean extends BaseEntity{
    public int total;
    public ArrayList<MyEmptyCar>data;
    public static class MyEmptyCar{
        public String id;
        public String mate_id;//货单编号
        public String driver_type;//运输类型
        public String start_time;//预约开始时间
        public String goods_start_address;//装货地址
        public String goods_end_address;//卸货地址
        public String status;//货物方状态
        public String true_name;
        public String status_name;

        /**
         * These place fields follow the same plain and s_ prefixed province, city and county
         * pattern used in the other goods beans.
         */
        public String city;
        public String province;
        public String s_city;
        public String s_province;
        public String s_county;
        public String county;
        public String truck_license_plate;
    }
}
