// Stand-in for the Baidu Location SDK's LocationClientOption (not served by any registry): the options a LocationClient runs with.
package com.baidu.location;

public class LocationClientOption {
    public static final int GpsFirst = 1;

    public enum LocationMode { Hight_Accuracy }

    int scanSpan;
    boolean isNeedAddress;

    public void setLocationMode(LocationMode mode) { }
    public void setCoorType(String type) { }
    public void setScanSpan(int span) { scanSpan = span; }
    public void setOpenGps(boolean open) { }
    public void setPriority(int p) { }
    public void setIsNeedAddress(boolean need) { isNeedAddress = need; }
}
