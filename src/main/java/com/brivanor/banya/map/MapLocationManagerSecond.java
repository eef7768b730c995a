/*
 * Second location wrapper with the same options as MapLocationManager, except that its scan
 * interval comes from SystenConfigUtil's position_interval in seconds. Each fix goes straight to
 * the OnGetLocationListener without throttling, and a null location is reported as onFailed.
 * isStart records whether startGetLocation or stopGetLocation ran last. The inner listener is
 * registered on start and unregistered on stop.
 */
package com.brivanor.banya.map;

import android.content.Context;
import android.util.Log;

import com.brivanor.banya.map.listener.OnGetLocationListener;
import com.brivanor.banya.util.SystenConfigUtil;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 百度定位
 */
public class MapLocationManagerSecond {

    private LocationClient mLocationClient;
    private MyLocationListener locationListener;
    private SystenConfigUtil configUtil;
    /**
     * 标识是否开启
     */
    public  boolean isStart =false;

    private OnGetLocationListener mOnGetLocationListener;

    public MapLocationManagerSecond(Context context) {

        mLocationClient =  new LocationClient(context.getApplicationContext());
        locationListener = new MyLocationListener();
        configUtil = new SystenConfigUtil(context);
        initLocationClient();

    }

    private void initLocationClient(){
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");
        // Converts seconds to milliseconds, e.g. 30 becomes 30000; the config is read only once,
        // at construction.
        option.setScanSpan(configUtil.get().position_interval*1000);
        option.setOpenGps(true);//GPS优先
        option.setPriority(LocationClientOption.GpsFirst);
        option.setIsNeedAddress(true);
        mLocationClient.setLocOption(option);
    }

    public void setScanSpan(){
        // Writes a span five seconds shorter than configured into the option object the client
        // returns: 30 gives 25000 ms, and values below 5 give a negative span, e.g. 4 gives -1000.
        mLocationClient.getLocOption().setScanSpan(configUtil.get().position_interval*1000-5000);
    }


    //开启定位
    public void startGetLocation() {
        // Starts the client, asks for an immediate fix, sets isStart, then attaches the listener
        // that forwards results.
        mLocationClient.start();
        mLocationClient.requestLocation();
        isStart=true;
        mLocationClient.registerLocationListener(locationListener);
        Log.e("tag", "MapLocationManagerSecond startGetLocation");
    }

    //停止定位
    public void stopGetLocation() {
        mLocationClient.stop();
        isStart=false;
        mLocationClient.unRegisterLocationListener(locationListener);
        Log.e("tag", "MapLocationManagerSecond stopGetLocation");
    }

    //设置监听器
    public void setOnGetLocationListener(OnGetLocationListener onGetLocationListener) {
        mOnGetLocationListener = onGetLocationListener;
    }

    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Unlike MapLocationManager, every fix is forwarded with no time-based filtering.
            if (location == null) {  //定位失败
                if (mOnGetLocationListener != null) mOnGetLocationListener.onFailed();
            } else {
                if (mOnGetLocationListener != null){
                    mOnGetLocationListener.onSucceed(location);
                }
            }
        }
    }
}
