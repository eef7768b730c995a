// Stand-in for the Baidu Map SDK's MapStatusUpdateFactory (not served by any registry).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatusUpdateFactory {
    public static MapStatusUpdate newMapStatus(MapStatus status) {
        MapStatusUpdate u = new MapStatusUpdate();
        u.target = status.target;
        u.zoom = status.zoom;
        return u;
    }

    public static MapStatusUpdate newLatLng(LatLng target) {
        MapStatusUpdate u = new MapStatusUpdate();
        u.target = target;
        return u;
    }

    /**
     * The bounds are fitted to about 1000 pixels here, not to the map view's size as in the Baidu
     * SDK.
     */
    public static MapStatusUpdate newLatLngBounds(LatLngBounds bounds) {
        MapStatusUpdate u = new MapStatusUpdate();
        u.bounds = bounds;
        return u;
    }

    public static MapStatusUpdate zoomBy(float amount) {
        MapStatusUpdate u = new MapStatusUpdate();
        u.zoomBy = amount;
        return u;
    }
}
