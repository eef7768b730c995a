// Stand-in for the Baidu Map SDK's PolylineOptions (not served by any registry).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public final class PolylineOptions extends OverlayOptions {
    private List<LatLng> points;
    private int color = 0xFF000000, width = 5, zIndex;
    private boolean dottedLine, focus;
    private List<Integer> textureIndex;
    private List<BitmapDescriptor> customTextureList;

    public PolylineOptions points(List<LatLng> points) { this.points = points; return this; }
    public PolylineOptions color(int color) { this.color = color; return this; }
    public PolylineOptions width(int width) { this.width = width; return this; }
    public PolylineOptions zIndex(int zIndex) { this.zIndex = zIndex; return this; }
    public PolylineOptions dottedLine(boolean dottedLine) { this.dottedLine = dottedLine; return this; }
    public PolylineOptions focus(boolean focus) { this.focus = focus; return this; }
    public PolylineOptions textureIndex(List<Integer> textureIndex) { this.textureIndex = textureIndex; return this; }
    public PolylineOptions customTextureList(List<BitmapDescriptor> list) { customTextureList = list; return this; }

    @Override
    Overlay getOverlay() {
        if (points == null || points.size() < 2) throw new IllegalArgumentException("points count can not less than 2");
        Polyline p = new Polyline();
        p.points = points;
        p.color = color;
        p.width = width;
        p.zIndex = zIndex;
        p.dottedLine = dottedLine;
        p.focus = focus;
        p.textureIndex = textureIndex;
        p.textures = customTextureList;
        return p;
    }
}
