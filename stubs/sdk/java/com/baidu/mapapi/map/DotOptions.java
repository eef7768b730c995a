// Stand-in for the Baidu Map SDK's DotOptions (not served by any registry).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class DotOptions extends OverlayOptions {
    public DotOptions center(LatLng center) { return this; }
    public DotOptions color(int color) { return this; }

    @Override
    Overlay getOverlay() { return new Dot(); }
}
