/*
 * Holds order charges and a list of attachments under data. OrderInfo keeps both charges and their
 * rates as Strings.
 */
package com.brivanor.banya.bean;

import java.util.List;

public class ShowPicBean extends BaseBean {


    public Data data;
    public int total;

    public static class Data {

        public OrderInfo order_info;

        public List<PicBean> orders_attachment;

        public static class OrderInfo {
            public String basement_trailer;//铲板费
            public String basement_trailer_rate;
            public String deputy_wheel;
            public String deputy_wheel_rate;
        }
    }


}
