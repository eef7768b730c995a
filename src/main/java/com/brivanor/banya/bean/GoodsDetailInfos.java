/*
 * Carries one goods record. The outer class adds a data field to BaseEntity, and the inner
 * GoodsDetailInfo holds start and end places, coordinates, contact and status fields. Both types
 * override toString to print every field, with the inner text nested inside the outer one.
 */
package com.brivanor.banya.bean;

import java.io.Serializable;

public class GoodsDetailInfos extends BaseEntity {
    public GoodsDetailInfo data;

    /**
     * Concatenation turns a null data into the text null, so a missing record prints instead of
     * throwing.
     */
    @Override
    public String toString() {
        return "GoodsDetailInfos{" +
                "data=" + data +
                '}';
    }

    /**
     * Non-static inner class: creating one needs an enclosing GoodsDetailInfos. Java serialization
     * of it also writes that enclosing instance, which must then be serializable too.
     */
    public class GoodsDetailInfo implements Serializable {
        public String id;
        public String SN;
        /**
         * Kept as a long while release_time below is a String, so the two times need different
         * handling.
         */
        public long start_time;

        /**
         * 省
         */
        public String province;
        /**
         * 市
         */
        public String city;
        /**
         * 县
         */
        public String county;
        /**
         * 起始点经度
         */
        public double start_point_X;
        /**
         * 起始点纬度
         */
        public double start_point_Y;
        public String start_info;

        /**
         * Grouped with the end coordinates below, parallel to province, city and county above.
         */
        public String s_province;
        public String s_city;
        public String s_county;
        /**
         * 终点经度
         */
        public double end_point_X;
        /**
         * 终点纬度
         */
        public double end_point_Y;
        public String end_info;
        public String goods_driver_type;
        public String goods_type;
        /**
         * Primitive ints default to 0, so an unset status, user_id, order_sum, is_grab or
         * agreement_price reads as 0 and cannot be told apart from a real zero.
         */
        public int status;
        public String mate_id;
        public String release_time;
        public int user_id;
        public String true_name;
        public String mobile_num;
        public String company_name;
        public String com_status;
        /**
         * 已订车数
         */
        public int order_sum;
        public int is_grab;
        /**
         * 协商价格
         */
        public int agreement_price;

        @Override
        public String toString() {
            // Strings are printed inside single quotes and numbers bare, so a null string shows as
            // 'null' and an unset number as 0.
            return "GoodsDetailInfo{" +
                    "id='" + id + '\'' +
                    ", SN='" + SN + '\'' +
                    ", start_time=" + start_time +
                    ", province='" + province + '\'' +
                    ", city='" + city + '\'' +
                    ", county='" + county + '\'' +
                    ", start_point_X=" + start_point_X +
                    ", start_point_Y=" + start_point_Y +
                    ", start_info='" + start_info + '\'' +
                    ", s_province='" + s_province + '\'' +
                    ", s_city='" + s_city + '\'' +
                    ", s_county='" + s_county + '\'' +
                    ", end_point_X=" + end_point_X +
                    ", end_point_Y=" + end_point_Y +
                    ", end_info='" + end_info + '\'' +
                    ", goods_driver_type='" + goods_driver_type + '\'' +
                    ", goods_type='" + goods_type + '\'' +
                    ", status=" + status +
                    ", mate_id='" + mate_id + '\'' +
                    ", release_time='" + release_time + '\'' +
                    ", user_id=" + user_id +
                    ", true_name='" + true_name + '\'' +
                    ", mobile_num='" + mobile_num + '\'' +
                    ", company_name='" + company_name + '\'' +
                    ", com_status='" + com_status + '\'' +
                    ", order_sum=" + order_sum +
                    ", is_grab=" + is_grab +
                    ", agreement_price=" + agreement_price +
                    '}';
        }
    }


}
