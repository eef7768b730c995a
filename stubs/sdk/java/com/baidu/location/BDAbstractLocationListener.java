// Stand-in for the Baidu Location SDK's BDAbstractLocationListener (not served by any registry).
package com.baidu.location;

public abstract class BDAbstractLocationListener implements BDLocationListener {
    public abstract void onReceiveLocation(BDLocation location);
}
