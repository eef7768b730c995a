// Stand-in for the Baidu Location SDK's BDLocation (not served by any registry): one position fix.
package com.baidu.location;

public class BDLocation {
    public static final int TypeGpsLocation = 61;
    public static final int TypeCacheLocation = 65;
    public static final int TypeNetWorkLocation = 161;

    double latitude, longitude;
    float radius, speed, direction;
    int locType;
    String city, addrStr;

    public double getLatitude() { return latitude; }
    public double getLongitude() { return longitude; }
    public float getRadius() { return radius; }
    public float getSpeed() { return speed; }
    public float getDirection() { return direction; }
    public int getLocType() { return locType; }
    public String getCity() { return city; }
    public String getAddrStr() { return addrStr; }

    /** "wf" (wifi) for a network fix, null for a GPS or cached fix. */
    public String getNetworkLocationType() {
        return locType == TypeNetWorkLocation ? "wf" : null;
    }
}
