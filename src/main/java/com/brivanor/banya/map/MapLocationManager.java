/*
 * Wraps a location client set up for high-accuracy, GPS-first fixes in bd09ll coordinates with
 * addresses, and forwards results to a single OnGetLocationListener. The inner listener turns a
 * null location into onFailed and a real one into onSucceed. It drops fixes that arrive within two
 * seconds of the previous one. stopGetLocation unregisters the inner listener, and
 * startGetLocation registers it again before starting the client, so the two can alternate.
 */
package com.brivanor.banya.map;

import android.content.Context;
import android.util.Log;

import com.brivanor.banya.map.listener.OnGetLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 百度定位
 */
public class MapLocationManager {

    private LocationClient mLocationClient;
    private MyLocationListener locationListener;

    private OnGetLocationListener mOnGetLocationListener;
    /**
     * Millisecond time of the last non-null fix received, 0 before the first; only the throttle
     * reads it.
     */
    private long time;

    public MapLocationManager(Context context) {

        mLocationClient =  new LocationClient(context);
        locationListener = new MyLocationListener();
        mLocationClient.registerLocationListener(locationListener);
        initLocationClient();

        Log.e("location","MapLocationManager: ");

    }

    private void initLocationClient(){
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");
        // Periodic fixes every 20000 ms, i.e. every 20 seconds.
        option.setScanSpan(20000);
        option.setOpenGps(true);//GPS优先
        option.setPriority(LocationClientOption.GpsFirst);
        option.setIsNeedAddress(true);
        mLocationClient.setLocOption(option);
    }


    //开启定位
    public void startGetLocation() {
        mLocationClient.registerLocationListener(locationListener); // stopGetLocation unregisters it
        mLocationClient.start();
        Log.e("tag", "startGetLocation");
    }

    /**
     * 手动请求定位
     */
    public void requestLocation() {
        mLocationClient.requestLocation();
    }

    //停止定位
    public void stopGetLocation() {
        mLocationClient.stop();
        mLocationClient.unRegisterLocationListener(locationListener);
        Log.e("tag", "stopGetLocation");
    }

    //设置监听器
    public void setOnGetLocationListener(OnGetLocationListener onGetLocationListener) {
        // Only one listener is kept: a later call replaces it, and null makes results be dropped.
        mOnGetLocationListener = onGetLocationListener;
    }

    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null) {  //定位失败
                if (mOnGetLocationListener != null) mOnGetLocationListener.onFailed();
            } else {
                if (mOnGetLocationListener != null){
                    //避免定位信息回调太快
                    if (time==0){
                        mOnGetLocationListener.onSucceed(location);
                    }else if (time!=0&&(System.currentTimeMillis()-time>2000)){
                        //大于2秒再回调
                        mOnGetLocationListener.onSucceed(location);
                    }
                    time=System.currentTimeMillis();
                }
            }
        }
    }
}
