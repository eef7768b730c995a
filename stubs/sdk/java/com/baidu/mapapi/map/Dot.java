// Stand-in for the Baidu Map SDK's Dot (not served by any registry): a dot at a point.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class Dot extends Overlay {
    LatLng center;
    int color;

    public LatLng getCenter() { return center; }
    public int getColor() { return color; }
}
