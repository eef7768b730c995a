// Stand-in for the Baidu Map SDK's Polyline (not served by any registry): a line through points.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public final class Polyline extends Overlay {
    List<LatLng> points;
    int color, width;
    boolean dottedLine, focus;
    List<Integer> textureIndex;
    List<BitmapDescriptor> textures;

    public List<LatLng> getPoints() { return points; }
    public int getColor() { return color; }
    public int getWidth() { return width; }
    public boolean isDottedLine() { return dottedLine; }
    public boolean isFocus() { return focus; }
    public void setFocus(boolean focus) { this.focus = focus; }
    public List<Integer> getTextureIndex() { return textureIndex; }
    public List<BitmapDescriptor> getCustomTextureList() { return textures; }
}
