// Stand-in for the Baidu Map SDK's Overlay (not served by any registry): something added to a BaiduMap.
package com.baidu.mapapi.map;

import android.os.Bundle;

public abstract class Overlay {
    BaiduMap map;
    Bundle extraInfo;

    public void remove() {
        if (map != null) map.overlays.remove(this);
        map = null;
    }

    public Bundle getExtraInfo() { return extraInfo; }
}
