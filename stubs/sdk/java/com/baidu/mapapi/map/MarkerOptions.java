// Stand-in for the Baidu Map SDK's MarkerOptions (not served by any registry).
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public final class MarkerOptions extends OverlayOptions {
    private LatLng position;
    private BitmapDescriptor icon;
    private Bundle extraInfo;

    public MarkerOptions position(LatLng position) { this.position = position; return this; }
    public MarkerOptions icon(BitmapDescriptor icon) { this.icon = icon; return this; }
    /**
     * Anchor, rotation and z-index are ignored here, unlike the SDK, which applies them to the
     * marker.
     */
    public MarkerOptions anchor(float x, float y) { return this; }
    public MarkerOptions rotate(float rotate) { return this; }
    public MarkerOptions zIndex(int zIndex) { return this; }
    public MarkerOptions extraInfo(Bundle extraInfo) { this.extraInfo = extraInfo; return this; }

    @Override
    Overlay getOverlay() {
        if (position == null || icon == null) throw new IllegalArgumentException("marker's position and icon can not be null");
        Marker m = new Marker();
        m.position = position;
        m.icon = icon;
        m.extraInfo = extraInfo;
        return m;
    }
}
