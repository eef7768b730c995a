// Stand-in for the Baidu Location SDK's LocationClientOption (not served by any registry): the options a LocationClient runs with.
package com.baidu.location;

public class LocationClientOption {
    public static final int GpsFirst = 1;

    public enum LocationMode { Hight_Accuracy }

    LocationMode locationMode = LocationMode.Hight_Accuracy;
    String coorType = "gcj02";
    int scanSpan;
    boolean openGps;
    int priority;
    boolean isNeedAddress;

    public void setLocationMode(LocationMode mode) { locationMode = mode; }
    public void setCoorType(String type) { coorType = type; }
    public void setScanSpan(int span) { scanSpan = span; }
    public int getScanSpan() { return scanSpan; }
    public void setOpenGps(boolean open) { openGps = open; }
    public void setPriority(int p) { priority = p; }
    public void setIsNeedAddress(boolean need) { isNeedAddress = need; }
}
