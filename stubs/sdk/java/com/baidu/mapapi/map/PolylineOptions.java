// Stand-in for the Baidu Map SDK's PolylineOptions (not served by any registry).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public final class PolylineOptions extends OverlayOptions {
    private List<LatLng> points;

    public PolylineOptions points(List<LatLng> points) { this.points = points; return this; }
    /**
     * Style and texture settings are ignored here; the SDK draws the line with them.
     */
    public PolylineOptions color(int color) { return this; }
    public PolylineOptions width(int width) { return this; }
    public PolylineOptions zIndex(int zIndex) { return this; }
    public PolylineOptions dottedLine(boolean dottedLine) { return this; }
    public PolylineOptions focus(boolean focus) { return this; }
    public PolylineOptions textureIndex(List<Integer> textureIndex) { return this; }
    public PolylineOptions customTextureList(List<BitmapDescriptor> list) { return this; }

    @Override
    Overlay getOverlay() {
        if (points == null || points.size() < 2) throw new IllegalArgumentException("points count can not less than 2");
        Polyline p = new Polyline();
        p.points = points;
        return p;
    }
}
