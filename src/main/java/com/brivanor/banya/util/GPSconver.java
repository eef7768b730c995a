/*
 * Converts a coordinate pair between two map systems: a fixed shift, then a small correction to
 * the polar radius and angle, then back to two components.
 */
package com.brivanor.banya.util;

public class GPSconver {
    /**
     * 作用 : 百度 转 高德
     */
    public double[] bdToGaoDe(double bd_lat, double bd_lon) {
        double[] gd_lat_lon = new double[2];
        double PI = 3.14159265358979324 * 3000.0 / 180.0;
        double x = bd_lon - 0.0065;
        double y = bd_lat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * PI);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * PI);
        // Index 0 holds z·cos(theta), the component built from bd_lon, and index 1 holds
        // z·sin(theta), built from bd_lat.
        gd_lat_lon[0] = z * Math.cos(theta);
        gd_lat_lon[1] = z * Math.sin(theta);
        return gd_lat_lon;
    }
}
