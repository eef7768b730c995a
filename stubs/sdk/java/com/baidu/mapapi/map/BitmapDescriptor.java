// Stand-in for the Baidu Map SDK's BitmapDescriptor (not served by any registry): names the image of a marker or texture.
package com.baidu.mapapi.map;

public final class BitmapDescriptor {
    final int resourceId;
    final String asset;

    BitmapDescriptor(int resourceId, String asset) {
        this.resourceId = resourceId;
        this.asset = asset;
    }

    @Override
    public String toString() {
        return asset != null ? "asset:" + asset : "resource:0x" + Integer.toHexString(resourceId);
    }
}
