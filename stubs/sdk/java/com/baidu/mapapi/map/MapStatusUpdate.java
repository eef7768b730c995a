// Stand-in for the Baidu Map SDK's MapStatusUpdate (not served by any registry): a change of the map status.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatusUpdate {
    LatLng target;
    float zoom = Float.NaN;
    float zoomBy;
    LatLngBounds bounds;

    MapStatus apply(MapStatus current) {
        LatLng t = target != null ? target : bounds != null ? bounds.getCenter() : current.target;
        float z = !Float.isNaN(zoom) ? zoom : bounds != null ? fit(bounds) : current.zoom + zoomBy;
        return new MapStatus(t, Math.max(4f, Math.min(21f, z)));
    }

    /** Zoom at which the bounds span about 1000 pixels, a pixel being 2^(18 - zoom) metres. */
    private static float fit(LatLngBounds b) {
        double metres = 111320 * Math.max(b.northeast.latitude - b.southwest.latitude,
                (b.northeast.longitude - b.southwest.longitude) * Math.cos(Math.toRadians(b.getCenter().latitude)));
        return metres <= 0 ? 21f : (float) (18 - Math.log(metres / 1000) / Math.log(2));
    }
}
