/*
 * Holds numeric settings under data. All are ints except the floats basement_trailer and
 * deputy_wheel, and any field never assigned stays 0.
 */
package com.brivanor.banya.bean;

public class SystemConfigBean extends BaseBean{

    public Data data;
    public int total;

    public static class Data {
        public int initiate_km;
        public int initiate_rate;
        public int amount;
        public float basement_trailer;
        public float deputy_wheel;
        public int position_interval;
        public int appointment_time;
        public int hour;
        public int arrive_distance;
        public int order_rule;
    }
}
