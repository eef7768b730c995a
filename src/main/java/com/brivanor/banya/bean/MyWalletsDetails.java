/*
 * Holds income totals and a list of income entries in Data, plus a total count. Each
 * MyWalletsDetail is Serializable, though Data is not.
 */
package com.brivanor.banya.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class MyWalletsDetails extends BaseEntity{
    public Data data;
    public int total;

    public static class Data{
        public String this_month_income;
        public String income_sum;
        public ArrayList<MyWalletsDetail> list;
    }

    public static class MyWalletsDetail implements Serializable{
        public String id;//支付ID
        public float order_amount;//订单总金额
        public String is_empty_driver;
        /**
         * finish_time is the only long and order_amount the only float; the remaining values are
         * Strings.
         */
        public long finish_time;//时间
        public String this_day_income;
        public String order_type;//类型
        public String report_number;//终端号
    }

}
