/*
 * Holds a cost breakdown in CostEntity together with total, status and info, declaring those
 * itself instead of extending a base class; both types are Serializable.
 */
package com.brivanor.banya.bean;

import java.io.Serializable;

public class RedbagBean implements Serializable {

    public CostEntity data;
    public int total;
    public int status;
   public String info;

    public static class CostEntity implements Serializable {
        public String prize;
        public String order_amount;
        public String cash_amount;
        public String service_amount;
        /**
         * An array, so an unset value stays null rather than empty and must be checked before
         * reading its length.
         */
        public String[] all;
        public String all_driving_km;
        /**
         * driving_km is the one float distance here; the other km fields are Strings.
         */
        public float driving_km;
        public String empty_driving_km;
        public String empty_driving_rate;
        public String oil_amount;
        public String mileage_km;
        public String mileage_rate;
        public String initiate_km;
        public String initiate_rate;
        public String basement_trailer_rate;
        public int arrive_times;
        public int deputy_wheel;
        public String deputy_wheel_rate;
        public String need_collection;
        public String path;
        public String tip;
        public int yes;
    }
}
