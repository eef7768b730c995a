package com.brivanor.banya.bean;

import java.io.Serializable;

/**
 * A picked destination: the region of the last reverse geocode or city pick plus the POI. country
 * holds the district, street the POI address; lat and lon are kept as strings.
 */
public class LocationEntity implements Serializable {
    public String province;
    public String city;
    public String country;
    public String street;
    public String name;
    public String lat;
    public String lon;

    public LocationEntity(String province, String city, String country, String street, String name, double lat, double lon) {
        this.province = province;
        this.city = city;
        this.country = country;
        this.street = street;
        this.name = name;
        this.lat = String.valueOf(lat);
        this.lon = String.valueOf(lon);
    }
}
