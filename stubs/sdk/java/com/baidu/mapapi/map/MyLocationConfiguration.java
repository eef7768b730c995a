// Stand-in for the Baidu Map SDK's MyLocationConfiguration (not served by any registry): how the my-location layer draws.
package com.baidu.mapapi.map;

public class MyLocationConfiguration {
    public enum LocationMode { NORMAL }

    public MyLocationConfiguration(LocationMode mode, boolean enableDirection, BitmapDescriptor customMarker) {
    }
}
