/*
 * Singleton that owns the app's continuous location stream and its track session. Construction
 * registers it on the default EventBus, opens PositionDao and starts MapLocationManager. The
 * manager's callbacks write the latest fix, a flag and a seconds timestamp into the "location"
 * preferences, and they append log lines through FileHelper. While the rescuing preference is
 * true, each fix that isGpsInChina accepts is reposted as a "location" event, and it is queued in
 * PositionDao when there is also no network and an order id is set. Bus events drive fix requests,
 * restarts and startTrack/stopTrack, and the static getters read the stored fix.
 */
package com.brivanor.banya.map;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.brivanor.banya.MainApplication;
import com.brivanor.banya.bean.EventEntity;
import com.brivanor.banya.bean.PositionBean;
import com.brivanor.banya.map.listener.OnGetLocationListener;
import com.brivanor.banya.util.FileHelper;
import com.brivanor.banya.util.IsDebug;
import com.brivanor.banya.util.NetWorkInfoUtil;
import com.brivanor.banya.util.SharedPreferencesType;
import com.brivanor.banya.util.SharedPreferencesUtil;
import com.brivanor.banya.util.SystemUtil;
import com.brivanor.banya.util.ToastUtils;
import com.baidu.location.BDLocation;
import com.baidu.trace.LBSTraceClient;
import com.baidu.trace.Trace;
import com.baidu.trace.model.OnTraceListener;
import com.baidu.trace.model.PushMessage;

import de.greenrobot.event.EventBus;

/**
 * 获取定位工具类
 */
public class LocationUtils {
    // 鹰眼服务ID
    private long serviceId = 108912;
    /**
     * Set by startTrack and used by stopTrack, so stopTrack needs startTrack to have run at least
     * once.
     */
    private Trace trace;
    private String entityName;
    private LBSTraceClient client;

    /**
     * FileHelper file for failure, no-network and rejected-coordinate entries; each successful fix
     * is logged to "location" instead.
     */
    private String fileName="driver";

    private Context context;
    private MapLocationManager locationManager;
    private EventBus eventBus;
    private PositionDao positionDao;
    /**
     * Static so that getLat, getLng and getPoint can read it. It is assigned only in initLocation,
     * so those getters need getInstance to have been called first.
     */
    private static SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    private PositionBean bean;

    private static LocationUtils locationUtils;

    private SharedPreferencesUtil sharedPreferencesUtil;

    //单例
    public static LocationUtils getInstance(Context context){
        // Double-checked locking: the outer check skips the lock once the instance exists, and the
        // inner check stops two racing threads from both constructing it. Only the context from
        // the first call is kept.
        if(locationUtils==null){
            synchronized(LocationUtils.class){
                if(locationUtils==null){
                    locationUtils = new LocationUtils(context);
                }
            }
        }
        return locationUtils;
    }

    private LocationUtils(Context context){
        this.context = context;

        eventBus = EventBus.getDefault();
        // This registration is what delivers EventEntity posts to onEventMainThread; stop()
        // removes it.
        eventBus.register(this);
        positionDao = new PositionDao(context);

        // Location starts at once, so fixes can arrive as soon as the singleton exists.
        initLocation();

        Log.e("ContentValues","LocationUtils: ");
    }

    private void initLocation() {
        sharedPreferences = context.getApplicationContext().getSharedPreferences("location", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        sharedPreferencesUtil = SharedPreferencesUtil.getInstance(context, SharedPreferencesType.isRescuingName);
        locationManager = new MapLocationManager(context);

        Log.e("location","initLocation: ");

        locationManager.setOnGetLocationListener(new OnGetLocationListener() {
            @Override
            public void onFailed() {
                if(IsDebug.isDeg)ToastUtils.showToast(context,"定位失败");
                // The rescuing preference only chooses the logged text; both branches then store
                // flag "1" with the current time.
                if (sharedPreferencesUtil.getBooelan(SharedPreferencesType.isRescuingField,false)){
                    //救援过程中定位失败
                    FileHelper.initData("--"+getUserId(context)+"--location--"+"救援过程中定位失败"+
                                    "--networkType:"+NetWorkInfoUtil.GetNetworkType(context)+
                                    ",networkIsUser:"+NetWorkInfoUtil.isContent(context)+
                                    ",system:"+ SystemUtil.getSystemInfo(context)+
                                    "",
                            fileName);
                }else{
                    //正常情况下的定位失败
                    FileHelper.initData("--"+getUserId(context)+"--location--"+"定位失败"+
                                    "--networkType:"+NetWorkInfoUtil.GetNetworkType(context)+
                                    ",networkIsUser:"+NetWorkInfoUtil.isContent(context)+
                                    ",system:"+ SystemUtil.getSystemInfo(context)+
                                    "",
                            fileName);
                }

                // commit() writes synchronously, so the flag and time are on disk before the
                // callback returns.
                editor.putString("flag","1");
                editor.putString("time",getTime());
                editor.commit();
            }

            @Override
            public void onSucceed(BDLocation location) {
                if (location!=null){
                    Log.e("location","onSucceed: "+location.getLocType()+"   "+location.getAddrStr()+" lag:"+location.getLatitude()+" lng:"+location.getLongitude()+"  "+location.getLocType());
                    FileHelper.initData(getTime()+"  " +
                                    ""+location.getLocType()+
                                    "   " +
                                    ""+location.getAddrStr()+
                                    " lag:" +
                                    ""+location.getLatitude()+
                                    " lng:" +
                                    ""+location.getLongitude(),
                            "location");
                    // Only fixes accepted here update the stored lat/lng; others store flag "2"
                    // below and keep the previous position.
                    if (SystemUtil.isGpsInChina(location.getLatitude(),location.getLongitude())){
                        //可以获取定位点
                        //保存当前的定位信息
                        saveLocation((float) location.getLatitude(),(float)location.getLongitude(),location.getCity(),location.getSpeed(),location.getDirection(),location.getLocType());
                        //发送告诉前台 定位发生了改变
                        if (sharedPreferencesUtil.getBooelan(SharedPreferencesType.isRescuingField,false)){
                            // Other subscribers receive the fix only while the rescuing preference
                            // is true.
                            eventBus.post(new EventEntity("location",location));
                            if(!NetWorkInfoUtil.isContent(context)){
                                FileHelper.initData("--"+getUserId(context)+"--location--"+"救援过程中没有网络"+
                                            "--networkType:"+NetWorkInfoUtil.GetNetworkType(context)+
                                            ",latlng:"+location.getLongitude()+","+location.getLatitude(),
                                    fileName);
                                // Queued points are keyed by order id; without one, an offline fix
                                // is only logged.
                                if (!TextUtils.isEmpty(MainApplication.orderId)){
                                    //没有网络时把当前的定位信息保存到数据库
                                    bean = new PositionBean();
                                    // Stored as "lng,lat", the same order getPoint uses, e.g.
                                    // longitude 114.3 and latitude 30.5 give "114.3,30.5".
                                    bean.point=location.getLongitude()+","+location.getLatitude();
                                    bean.oid=MainApplication.orderId;
                                    bean.time =getTime();
                                    String flag="4";
                                    // Same rule as saveLocation: "3" only when both coordinates
                                    // equal the stored ones and the fix type is neither network
                                    // nor cache; otherwise "4".
                                    if(location.getLatitude()==getLat()&&location.getLongitude()==getLng()){
                                        if(location.getLocType()!=BDLocation.TypeNetWorkLocation&&location.getLocType()!=BDLocation.TypeCacheLocation){
                                            //定位点不变则把定位方式改为3
                                            flag="3";
                                        }
                                    }
                                    bean.flag=flag;
                                    // PositionDao skips the insert when a row with the same oid
                                    // and point already exists.
                                    positionDao.insert(bean);
                                    Log.e("ContentValues","location no network insert");
                                }
                            }
                        }
                    }else{
                        editor.putString("flag","2");
                        editor.putString("time",getTime());
                        editor.commit();
                        FileHelper.initData("  " + "定位" + " 坐标为0:"
                                        + (float) location.getLongitude() + "," + (float) location.getLatitude()
                                ,fileName
                        );
                    }
                }else{
                    // A null fix is recorded like a failure: flag "1" with the current time.
                    editor.putString("flag","1");
                    editor.putString("time",getTime());
                    editor.commit();
                }
            }
        });
        locationManager.startGetLocation();
    }

    /**
     * EventBus calls this on the main thread for every EventEntity posted to the default bus;
     * unlisted types are ignored.
     */
    public void onEventMainThread(EventEntity eventEntity){
        switch (eventEntity.getType()){
            case "start_location":
                // Asks the running client for an immediate fix, then begins a new trace session.
                start();
                //开启鹰眼
                startTrack();
                break;
            // Each order-ending event type stops the trace session begun by "start_location".
            case "add_money":
                //结束轨迹追踪
                stopTrack();
                break;
            case "cancel_order":
                //结束轨迹追踪
                stopTrack();
                break;
            case "dispatch":
                //结束轨迹追踪
                stopTrack();
                break;
            case "again_location":
                // Restarts the client; MapLocationManager re-registers its listener before
                // starting.
                locationManager.startGetLocation();
                break;

        }
    }

    public void start(){
        if(locationManager!=null){
            // locationManager is set during construction, so this guard only matters if that step
            // failed.
            locationManager.requestLocation();
        }
    }
    public void stop(){
        if(locationManager!=null){
            locationManager.stopGetLocation();
        }
        // After this the singleton gets no more bus events, yet getInstance keeps returning this
        // same object.
        eventBus.unregister(this);
    }
    /**
     * The stored lat/lng are compared before being overwritten, so the check must stay ahead of
     * the puts. Example: stored 30.5,114.3 and a GPS fix at exactly that point give "3"; the same
     * point from a network or cache fix gives "4".
     */
    private void saveLocation(float lat,float lng,String city,float speed,float direction,int locType){
        String flag="4";
        if(lat==getLat()&&lng==getLng()){
            if(locType!=BDLocation.TypeNetWorkLocation&&locType!=BDLocation.TypeCacheLocation){
                //定位点不变则把定位方式改为3
                flag="3";
            }
        }

        editor.putFloat("lat",lat);
        editor.putFloat("lng",lng);
        // An empty city keeps the last stored city instead of blanking it.
        if(!TextUtils.isEmpty(city)){
            editor.putString("city",city);
        }
        editor.putFloat("speed",speed);
        editor.putFloat("direction",direction);

        editor.putString("flag",flag);
        editor.putString("time",getTime());
        editor.commit();
    }

    //获取当前用户ID
    public String getUserId(Context context){
        // Returns "" when no user id is stored, which makes the track entity "uid_".
        SharedPreferences sharedPreferences=context.getSharedPreferences("user", Context.MODE_PRIVATE);
        return sharedPreferences.getString("user_id","");
    }


    public void startTrack(){

        // Each call builds a new client and trace and replaces the ones stopTrack uses; user id
        // "42" gives entity "uid_42".
        entityName="uid_"+getUserId(context);
        client = new LBSTraceClient(context);
        int gatherInterval = 10;
        int packInterval = 60;
        // Gather and pack intervals go to the trace client in its own units; packing runs at six
        // times the gather interval.
        client.setInterval(gatherInterval, packInterval);

        trace = new Trace(serviceId, entityName, false);
        Log.e("ContentValues","startTrack: "+entityName);
        // All callbacks are empty, so start results and errors go unobserved here.
        client.startTrace(trace, new OnTraceListener() {
            @Override
            public void onBindServiceCallback(int i, String s) {

            }

            @Override
            public void onStartTraceCallback(int i, String s) {

            }

            @Override
            public void onStopTraceCallback(int i, String s) {

            }

            @Override
            public void onStartGatherCallback(int i, String s) {

            }

            @Override
            public void onStopGatherCallback(int i, String s) {

            }

            @Override
            public void onPushCallback(byte b, PushMessage pushMessage) {

            }

            @Override
            public void onInitBOSCallback(int i, String s) {

            }
        });

    }

    public void stopTrack(){
        // Stops the session from the latest startTrack; client and trace are null until startTrack
        // has run.
        client.stopTrace(trace, new OnTraceListener() {
            @Override
            public void onBindServiceCallback(int i, String s) {

            }

            @Override
            public void onStartTraceCallback(int i, String s) {

            }

            @Override
            public void onStopTraceCallback(int i, String s) {

            }

            @Override
            public void onStartGatherCallback(int i, String s) {

            }

            @Override
            public void onStopGatherCallback(int i, String s) {

            }

            @Override
            public void onPushCallback(byte b, PushMessage pushMessage) {

            }

            @Override
            public void onInitBOSCallback(int i, String s) {

            }
        });
    }


    public static String getCity(Context context){
        // Opens the preferences itself, so it works before the singleton exists; returns "" when
        // no city is stored.
        SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences("location", Context.MODE_PRIVATE);
        return sharedPreferences.getString("city","");
    }
    public static String getPoint(Context context){
        // Ignores its context argument and reads the static preferences as "lng,lat", giving
        // "0.0,0.0" when nothing is stored.
        return sharedPreferences.getFloat("lng",0.0f)+","+sharedPreferences.getFloat("lat",0.0f);
    }
    public static float getLat(){
        // Returns 0.0 until a fix has been stored; getLng behaves the same.
        return sharedPreferences.getFloat("lat",0.0f);
    }
    public static float getLng(){
        return sharedPreferences.getFloat("lng",0.0f);
    }
    public String getTime(){
        // Whole seconds since the epoch, so 1700000000999 ms becomes "1700000000".
        long l=System.currentTimeMillis()/1000;
        String str=String.valueOf(l);
        return str;
    }
}
