// Stand-in for the Baidu Map SDK's BitmapDescriptorFactory (not served by any registry).
package com.baidu.mapapi.map;

public final class BitmapDescriptorFactory {
    public static BitmapDescriptor fromResource(int resourceId) { return new BitmapDescriptor(resourceId, null); }
    public static BitmapDescriptor fromAsset(String asset) { return new BitmapDescriptor(0, asset); }
    public static BitmapDescriptor fromAssetWithDpi(String asset) { return new BitmapDescriptor(0, asset); }
}
