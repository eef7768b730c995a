// Stand-in for the Baidu Map SDK's BitmapDescriptor (not served by any registry): names the image of a marker or texture.
package com.baidu.mapapi.map;

import android.view.View;

public final class BitmapDescriptor {
    final int resourceId;
    final String asset;
    final View view;

    BitmapDescriptor(int resourceId, String asset, View view) {
        this.resourceId = resourceId;
        this.asset = asset;
        this.view = view;
    }

    @Override
    public String toString() {
        return asset != null ? "asset:" + asset : view != null ? "view:" + view : "resource:0x" + Integer.toHexString(resourceId);
    }
}
