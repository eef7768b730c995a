/*
 * Holds one account record in a static nested Data, alongside a total count.
 */
package com.brivanor.banya.bean;

public class LastRedBean extends BaseEntity {

    public Data data;
    public int total;

    public static class Data {
        public String uid;
        public String account_name;
        public String account_info;
        public String account_qrcode_path;
        public String pay_type;
    }
}
