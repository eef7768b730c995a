// Stand-in for the Baidu Map SDK's DotOptions (not served by any registry).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class DotOptions extends OverlayOptions {
    private LatLng center;
    private int color = 0xFF000000;

    public DotOptions center(LatLng center) { this.center = center; return this; }
    public DotOptions color(int color) { this.color = color; return this; }

    @Override
    Overlay getOverlay() {
        Dot d = new Dot();
        d.center = center;
        d.color = color;
        return d;
    }
}
