// Stand-in for the Baidu Map SDK's OverlayOptions (not served by any registry): makes the overlay BaiduMap.addOverlay adds.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
    abstract Overlay getOverlay();
}
