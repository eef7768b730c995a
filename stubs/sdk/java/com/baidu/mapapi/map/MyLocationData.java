// Stand-in for the Baidu Map SDK's MyLocationData (not served by any registry): the position the my-location layer shows.
package com.baidu.mapapi.map;

public class MyLocationData {
    public final double latitude;
    public final double longitude;
    public final float direction;
    public final float accuracy;

    MyLocationData(Builder b) {
        latitude = b.latitude;
        longitude = b.longitude;
        direction = b.direction;
        accuracy = b.accuracy;
    }

    public static class Builder {
        private double latitude, longitude;
        private float direction, accuracy;

        public Builder latitude(double latitude) { this.latitude = latitude; return this; }
        public Builder longitude(double longitude) { this.longitude = longitude; return this; }
        public Builder direction(float direction) { this.direction = direction; return this; }
        public Builder accuracy(float accuracy) { this.accuracy = accuracy; return this; }
        public MyLocationData build() { return new MyLocationData(this); }
    }
}
