/*
 * Lists empty-truck postings with a total. Each MyEmptyCar is a static nested Serializable record
 * of route, time, truck and status fields.
 */
package com.brivanor.banya.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class MyOrderEmptyCarBean extends BaseEntity{
    public int total;
    public ArrayList<MyEmptyCar>data;
    /**
     * Shares its simple name with MyOrderSourceBean.MyEmptyCar but is a separate type, so imports
     * must name the outer class.
     */
    public static class MyEmptyCar implements Serializable{
        public String id;
        public String driver_id;//空车帖发布者司机ID
        public String truck_id;//空车帖发布者的车辆ID
        public String province;//起始省
        public String s_province;//目的地省
        public String city;//起始市
        public String s_city;//目的地市
        public String county;//起始县
        public String s_county;//目的地县
        public String start_address;//起始点地址
        public String end_address;//目的点地址
        /**
         * The only numeric field here; status, order_num and is_expired stay Strings, so comparing
         * them with numbers needs parsing.
         */
        public long start_time;//预约出发时间
        public String status;
        public String truck_type;
        public String is_review;
        public String truck_pic;
        public String truck_license_plate;
        public String order_num;
        public String is_expired;
        public String true_name;
        public String status_name;
    }
}
