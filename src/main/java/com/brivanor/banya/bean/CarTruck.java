package com.brivanor.banya.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The driver's trucks as returned by the truck list request.
 */
public class CarTruck extends BaseEntity {
    public List<CarTruckInfo> data;

    public static class CarTruckInfo implements Serializable {
        public String truck_id;
        public String truck_pic;
        public String truck_license_plate;
        public String truck_models;
        public String truck_tonnage;
    }
}
