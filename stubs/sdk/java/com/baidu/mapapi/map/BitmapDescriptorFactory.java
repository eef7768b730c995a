// Stand-in for the Baidu Map SDK's BitmapDescriptorFactory (not served by any registry).
package com.baidu.mapapi.map;

import android.view.View;

public final class BitmapDescriptorFactory {
    public static BitmapDescriptor fromResource(int resourceId) { return new BitmapDescriptor(resourceId, null, null); }
    public static BitmapDescriptor fromAsset(String asset) { return new BitmapDescriptor(0, asset, null); }
    public static BitmapDescriptor fromAssetWithDpi(String asset) { return new BitmapDescriptor(0, asset, null); }
    public static BitmapDescriptor fromView(View view) { return new BitmapDescriptor(0, null, view); }
}
