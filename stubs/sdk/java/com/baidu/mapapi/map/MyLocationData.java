// Stand-in for the Baidu Map SDK's MyLocationData (not served by any registry): the position the my-location layer shows.
package com.baidu.mapapi.map;

public class MyLocationData {
    public static class Builder {
        public Builder latitude(double latitude) { return this; }
        public Builder longitude(double longitude) { return this; }
        public Builder direction(float direction) { return this; }
        public Builder accuracy(float accuracy) { return this; }
        public MyLocationData build() { return new MyLocationData(); }
    }
}
