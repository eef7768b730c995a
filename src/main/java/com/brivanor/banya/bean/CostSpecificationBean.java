/*
 * Serializable response that carries its own status, info and total, plus one CostEntity of fare
 * figures, rather than extending BaseEntity. Most amounts and distances arrive as strings.
 * driving_km is a float, deputy_wheel, yes and arrive_times are ints, and path and all are string
 * arrays.
 */
package com.brivanor.banya.bean;

import java.io.Serializable;

public class CostSpecificationBean implements Serializable{

    public int status;
    public String info;
    public int total;
    public CostEntity data;

    public static class CostEntity implements Serializable {
        public float driving_km;
        public String basement_trailer_rate;
        public String initiate_rate;
        public String initiate_km;
        public String prize;
        public String mileage_km;
        public String mileage_rate;
        public String deputy_wheel_rate;
        public int deputy_wheel;
        public String all_driving_km;
        public String tip;
        public String order_amount;//订费用
        public String empty_driving_km;
        public String empty_driving_rate;
        public String service_amount;
        public String oil_amount;
        public String cash_amount;
        public String need_collection;//代收
        public int yes;
        public int arrive_times;
        public String path[];
        public String all[];
    }
}
