/*
 * Response adding an inname string and a float driving_km value.
 */
package com.brivanor.banya.bean;

public class DriverDistanceBean extends BaseEntity{

    public String inname;
    public float driving_km;

}
