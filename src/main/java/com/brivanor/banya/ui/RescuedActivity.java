/*
 * Runs the driver's screen from arrival at a breakdown until the rescue is finished. The order
 * comes either from the launching intent when flag is "normal" or from an HTTP detail request when
 * flag is "noNormal". The screen draws routes and markers on the Baidu map, and it only shows the
 * finish button once enough photo scenes are uploaded. Location fixes arrive as EventBus
 * "location" events; for tow orders they add towing distance into DistanceSharedPreferences and
 * report the total over the shared socket client. A finish request also goes over the socket, and
 * a "rescue_finish" event confirms it by opening NewRescueInfoActivity and closing this page.
 * onCreate must call initHead before initMap, because initMap reads the flag and bean that
 * initHead sets.
 */
package com.brivanor.banya.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brivanor.banya.Base.BaseMapActivity;
import com.brivanor.banya.Base.OnHeadClick;
import com.brivanor.banya.MainApplication;
import com.brivanor.banya.R;
import com.brivanor.banya.bean.BaseBean;
import com.brivanor.banya.bean.BaseEntity;
import com.brivanor.banya.bean.DrivingRouteArrowOverlay;
import com.brivanor.banya.bean.EventEntity;
import com.brivanor.banya.bean.LocationEntity;
import com.brivanor.banya.bean.OneRescueInfoBean;
import com.brivanor.banya.bean.PicBean;
import com.brivanor.banya.bean.RescueInfos;
import com.brivanor.banya.bean.RescuingBean;
import com.brivanor.banya.bean.SocketBean;
import com.brivanor.banya.bean.SocketBookingBean;
import com.brivanor.banya.bean.SocketCancelOrderEntity;
import com.brivanor.banya.bean.SystemConfigBean;
import com.brivanor.banya.http.okhttp.socket.SocketPositionClient;
import com.brivanor.banya.http.okhttp.utils.HttpCallBack;
import com.brivanor.banya.map.listener.MapOrientationListener;
import com.brivanor.banya.util.DateUtil;
import com.brivanor.banya.util.DialogUtil;
import com.brivanor.banya.util.DisplayUtil;
import com.brivanor.banya.util.DistanceSharedPreferences;
import com.brivanor.banya.util.FileHelper;
import com.brivanor.banya.util.IsDebug;
import com.brivanor.banya.util.LoadingUtil;
import com.brivanor.banya.util.LogUtil;
import com.brivanor.banya.util.NetWorkInfoUtil;
import com.brivanor.banya.util.PhoneUtil;
import com.brivanor.banya.util.ShareUtil;
import com.brivanor.banya.util.SharedPreferencesType;
import com.brivanor.banya.util.SharedPreferencesUtil;
import com.brivanor.banya.util.SpeekUtil;
import com.brivanor.banya.util.SystenConfigUtil;
import com.brivanor.banya.util.ToastTip;
import com.brivanor.banya.util.ToastUtils;
import com.brivanor.banya.util.Utils;
import com.brivanor.banya.view.RescuingSlidingDrawerUp;
import com.brivanor.banya.view.TipsPopupWindow;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * Three callback roles meet here: OnHeadClick for the title bar buttons, HttpCallBack for numbered
 * request replies in onSuccess, and SocketCallBack for raw socket JSON in getStringCallBack.
 */
public class RescuedActivity extends BaseMapActivity implements OnHeadClick, HttpCallBack, SocketPositionClient.SocketCallBack {

    @Bind(R.id.mapView)
    MapView mapView;

    @Bind(R.id.sliding)
    RescuingSlidingDrawerUp sliding;

    @Bind(R.id.iv_photo)
    ImageView ivPhoto;

    @Bind(R.id.real_photo)
    RelativeLayout realPhoto;

    @Bind(R.id.bt_time)
    Button btTime;

    /**
     * Created lazily by gotoPhoto and then reused for every later launch of the photo screen.
     */
    Intent intent;

    @Bind(R.id.iv_location)
    ImageView ivLocation;

    @Bind(R.id.real_rescue_complete)
    RelativeLayout realRescueComplete;

    @Bind(R.id.iv_background)
    ImageView ivBackground;

    /**
     * tvAddress and tvType belong to the map info-window view inflated in initWindows().
     * tvTypeUpdate, tvAddressUpdate, realSubmit and ivType belong to the change dialog built
     * lazily in initDialog.
     */
    private TextView tvAddress;
    private TextView tvTypeUpdate;
    private TextView tvAddressUpdate;
    private RelativeLayout realSubmit;
    private ImageView ivType;
    @Bind(R.id.iv_navi)
    ImageView ivNavi;
    private TextView tvType;
    private Animator alphaOpen;
    private Animator alphaClose;

    private SharedPreferencesUtil sharedPreferencesUtil;

    /**
     * Request code for NewPhotoActivity; onActivityResult matches it, while request code 3 is the
     * destination picker.
     */
    private final int GALLERY_CAMERA = 1;//拍照和相册

    private static final String APP_FOLDER_NAME = "BanYa";
    private String mSDCardPath = null;

    private SpeekUtil speekUtil;

    /**
     * The current order. It is replaced by the detail reply, the photo-screen result, the
     * destination reply and customer-service change events. Most handlers read it directly, so it
     * is expected to be set once the order has loaded.
     */
    private RescueInfos.RescueInfo bean;
    private String id;

    private PopupWindow popupWindow;
    /**
     * Mirrors whether the "more" popup is up; right() toggles it and the popup's dismiss listener
     * resets it, so the two stay in step even when the popup closes by an outside touch.
     */
    private boolean popIsShow = false;
    /**
     * Number of photo scenes counted as uploaded. It is compared against 5 for tow accident
     * orders, 4 for other tow orders and 3 for non-tow orders.
     */
    private int photoCount;

    RoutePlanSearch mSearch;

    private RescueReceiver rescueReceiver;
    private Marker userMarker = null;
    private Marker destMarker = null;

    /**
     * Elapsed time handed to the drawer; it is saved in onSaveInstanceState and restored after
     * recreation, and a service change event can overwrite it.
     */
    private int time;
    SocketBean finishBean;
    private DialogUtil dialogUtil;
    /**
     * Coordinates of the last fix accepted for distance. Both zero means no baseline yet, and the
     * location handler then adds no distance for that step.
     */
    private double lastLon = 0;
    private double lastLat = 0;
    private double lon;
    private double lat;
    /**
     * Towing distance shown in the drawer, in the same unit as distanceSP and driving_km; every
     * display goes through df.
     */
    private double distance = 0;
    private float currentX;
    private float radius;
    private BDLocation location;
    private BitmapDescriptor bitmapDescriptor;
    private MapOrientationListener mapOrientationListener;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    /**
     * Marks the first location fix, which centres the map, seeds the distance baseline and starts
     * the orientation listener exactly once.
     */
    private boolean isFrirst =true;
    private boolean isFrirstAdd =true;
    private InfoWindow mInfoWindow;
    private View view;

    private MediaPlayer player;
    private SharedPreferences voiceShared;
    private SharedPreferences.Editor voiceEditor;
    private MediaPlayer addPlayer;
    private String flag ="";
    private MediaPlayer photoTipFirst;
    private MediaPlayer photoTip;
    private LoadingUtil loadingUtil;
    /**
     * Pattern "######0.00" gives two decimals with at least one integer digit, for example 5.254
     * becomes "5.25" and 0 becomes "0.00".
     */
    private DecimalFormat df;
    private final String TAG = "完成救援";
    private double beforeLat;
    private double beforeLng;
    /**
     * Persists tow and scene distances so they survive restarts of this screen; it is cleared when
     * the order finishes, is cancelled by service, is reassigned or is replaced by a booking.
     */
    private DistanceSharedPreferences distanceSP;
    private TipsPopupWindow tipsPopupWindow;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The map SDK is initialised before setContentView, because the layout inflates a MapView.
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.activity_rescued);
        ButterKnife.bind(this);
        initAnim();
        initHead();
        initMap();
        initData();
        // A recreated activity takes time from the saved state, overriding the value initHead just
        // read from the intent.
        if (savedInstanceState != null) {
            time = savedInstanceState.getInt("time");
            FileHelper.initData("--" + getUserId(this) + "--到达现场--onCreate savedInstanceState != null--networkType:" + NetWorkInfoUtil.GetNetworkType(this) + ",networkIsUse:" + NetWorkInfoUtil.isContent(this)+",distance:"+df.format(distance));
        }
    }

    private void initAnim() {
        // The open fade runs 0→1 over 500 ms and makes ivBackground visible at its start. The
        // close fade runs 1→0 over 300 ms and hides it at its end. The drawer listener in initView
        // starts these animations.
        alphaOpen = ObjectAnimator.ofFloat(ivBackground, "alpha", 0, 1);
        alphaClose = ObjectAnimator.ofFloat(ivBackground, "alpha", 1, 0);
        alphaOpen.setDuration(500);
        alphaClose.setDuration(300);
        alphaClose.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (ivBackground != null)
                    ivBackground.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        alphaOpen.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (ivBackground != null)
                    ivBackground.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Sets up the title bar, shared helpers and order loading. When it returns, flag, id and (on
     * the normal path) bean are set, which initMap relies on.
     */
    public void initHead() {
        setOnHeadClick(this);
        isShowRightView("更多", true);
        setRightTextBackground(R.color.bg_f8f8f8);
        setRightTextColor(R.color.orange);
        isShowLeftView(false);
        // The HTTP callback is registered before the requests below, so their replies reach
        // onSuccess with their request codes.
        http.setHttpCallBack(this);
        df = new DecimalFormat("######0.00");
        distanceSP = new DistanceSharedPreferences(this);
        sharedPreferencesUtil = SharedPreferencesUtil.getInstance(this.getApplicationContext(), SharedPreferencesType.isRescuingName);
        // Marks a rescue as in progress; finish, service cancel, dispatch, booking and onDestroy
        // set it back to false.
        sharedPreferencesUtil.saveBoolean(SharedPreferencesType.isRescuingField, true);
        Intent intent = getIntent();
        flag  = intent.getStringExtra("flag");
        // On the "normal" path the intent already carries the order, so the view is filled at
        // once. "noNormal" instead waits for the detail reply (request 1). Any other flag loads no
        // order here.
        if(flag.equals("normal")) {
            bean =(RescueInfos.RescueInfo) intent.getExtras().getSerializable("RescueInfo");
            id = bean.id;
            MainApplication.orderId = bean.id;
            MainApplication.isContect = bean.id;
            time = intent.getIntExtra("time", 0);
            beforeLat = intent.getDoubleExtra("lat", 0.0);
            beforeLng = intent.getDoubleExtra("lng", 0.0);
            setTitle(bean.order_type, bean.is_accident, bean.spares, bean.oil_amount, bean.oil_type);
            initView(bean, 1);
            // The scene distance is shown from the stored value. The tow distance shows "0.00"
            // when nothing has been stored yet.
            sliding.setDistance(df.format(distanceSP.getDistance()));
            distance = distanceSP.getTuocheDistance();
            if(distance == 0){
                sliding.setTuocheDistance("0.00");
            }else {
                sliding.setTuocheDistance(df.format(distanceSP.getTuocheDistance()));
            }
            // Required scenes minus those still missing gives the uploaded count. For example, a
            // tow accident order with not_uploaded 2 gives 5 − 2 = 3, which is below 5, so
            // setPhoto hides the finish button.
            if (bean.order_type.equals("1")) {
                if (bean.is_accident.equals("1")) {
                    photoCount = 5 - bean.not_uploaded;
                } else {
                    photoCount = 4 - bean.not_uploaded;
                }
            } else {
                photoCount = 3 - bean.not_uploaded;
            }
            setPhoto();
        }
        if(flag.equals("noNormal")){
            id = intent.getStringExtra("id");
            MainApplication.orderId = id;
            MainApplication.isContect = id;
            // Request 1 fetches the full order; onSuccess case 1 then fills bean, the view and the
            // map.
            http.postStringParams(1, "https://www.rescue-service.example/Apiv/Driver/RescueOrder_Details/", getDetailParams());
        }
        // The info-window view must exist before any route callback reaches addWindows, which
        // calls initWindows(lat, lng, type, bean).
        initWindows();
        // Request 10 fetches system configuration with the order id; onSuccess saves it through
        // SystenConfigUtil when data is present.
        http.postStringParamsNoDialog(10, "https://www.rescue-service.example/Apiv/System/System_Config/", getParamsConfig());
    }

    private void initMap() {
        // Enables the location layer so setMyLocationData in the location handler can draw the
        // driver's position using bitmapDescriptor.
        baiduMap = mapView.getMap();
        baiduMap.setMyLocationEnabled(true);
        bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.mipmap.map_positioning);
        mapOrientationListener = new MapOrientationListener(this);
        mapOrientationListener.start();
        setMapViewZoomControlsVisibility(mapView);
        // 隐藏百度地图LOGO
        deleteBaiduMapViewLogo(mapView);
        // Only the normal path has bean ready here; for "noNormal" the routes are drawn after the
        // detail reply.
        if(flag.equals("normal")){
            initOveral(bean);
        }
    }

    private void initData() {
       MainApplication.getInstance().initImageLoader(getApplicationContext());
        // Posting to ivPhoto defers the folder creation until the view is attached to its message
        // queue; the returned flag is not acted on.
        ivPhoto.post(new Runnable() {
            @Override
            public void run() {
                if (!initDirs()) {
                }
            }
        });
        // Registers this screen in the shared activity list that onDestroy and several socket
        // events walk to finish every open screen.
        MainApplication.activities.add(this);
        // One socket client is shared app-wide; this screen only creates it if none exists and
        // then takes over its callback so getStringCallBack receives messages.
        if (MainApplication.getSocketClient() == null) {
            MainApplication.setSocketClient(SocketPositionClient.getInstance(this));
        }
        MainApplication.getSocketClient().setSocketCallBack(this);
        // The "rescue" broadcast receiver registered here is unregistered in onDestroy, so the two
        // calls must stay paired.
        register();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        sharedPreferences = getSharedPreferences("rescue", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        player = MediaPlayer.create(RescuedActivity.this, R.raw.needpic);
        addPlayer = MediaPlayer.create(RescuedActivity.this, R.raw.address);
        voiceShared = getSharedPreferences("rescueVoice", Context.MODE_PRIVATE);
        voiceEditor = voiceShared.edit();
        // The longer first-time photo prompt plays only once per install; after it plays, "first"
        // is committed as false and later visits play the short prompt.
        boolean isFirst = voiceShared.getBoolean("first", true);
        if(isFirst) {
            photoTipFirst = MediaPlayer.create(RescuedActivity.this, R.raw.phototipfirst);
            photoTipFirst.start();
            voiceEditor.putBoolean("first", false);
            voiceEditor.commit();
        }else{
            photoTip = MediaPlayer.create(RescuedActivity.this, R.raw.phototip);
            photoTip.start();
        }
        dialogUtil = new DialogUtil();
        loadingUtil = new LoadingUtil(this);

        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Clears the notification posted with id 0.
        manager.cancel(0);
        // Asks the location component to start; fixes then come back as "location" events in
        // onEventMainThread.
        EventBus.getDefault().post(new EventEntity("start_location"));
    }

    /**
     * Fills the sliding drawer from an order. Type 1 (initial load) also auto-closes the drawer,
     * while type 2 (refresh after a change) leaves its state alone.
     */
    public void initView(RescueInfos.RescueInfo bean,int type) {
        sliding.setActivity(this);
        sliding.setContent(bean,2);
        if(type==1) {
            sliding.autoClose();
        }
        // The normal path uses the time passed in the intent; otherwise the server's arrive_times
        // string is parsed, which must be an integer string.
        if(flag.equals("normal")) {
            sliding.setTime(time);
        }else{
            sliding.setTime(Integer.parseInt(bean.arrive_times));
        }
        sliding.setListener(new RescuingSlidingDrawerUp.Listener() {
            @Override
            public void open() {
                Log.e("完成救援","open: ");
                alphaOpen.start();
            }

            @Override
            public void close() {
                Log.e("完成救援","close: ");
                alphaClose.start();
            }
        });
        // Tapping call in the drawer logs the call with request 20 and node "sliding"; the bottom
        // phone button uses the other getCallLogParams with node "bottom".
        sliding.setTellCallBack(new RescuingSlidingDrawerUp.TellPhoneCallBack() {
            @Override
            public void call() {
                http.postStringParamsNoDialog(20, "https://www.rescue-service.example/Api/Init/Tel/", getCallLogParams(bean));
            }
        });
    }

    /**
     * Builds the call-log body for a drawer call. The TreeMap keeps keys in sorted order, and type
     * is fixed at "2".
     */
    private Map getCallLogParams(RescueInfos.RescueInfo bean) {
        TreeMap<String, String> map = new TreeMap<>();
        map.put("user_token", getToken());
        map.put("to_user_id", bean.user_id);
        map.put("tel", bean.mobile_num);
        map.put("type", "2");
        map.put("order_id", bean.id);
        map.put("node", "sliding");
        return map;
    }

    @Override
    public Marker addOverlay(double lat, double lng, int drawId) {
        // The point is handed to the inherited createOverlayOptions with longitude first, matching
        // that helper's parameter order.
        OverlayOptions options = createOverlayOptions(lng, lat, drawId);
        return (Marker) baiduMap.addOverlay(options);
    }

    /**
     * Places the customer marker and, for a tow order that has a destination, a destination marker
     * and info window. Points are stored as "lng,lat", so index 1 is latitude; for example
     * "120.5,30.2" gives lat 30.2 and lng 120.5.
     */
    private void addWindows(RescueInfos.RescueInfo bean) {
        userMarker = addOverlay(Double.parseDouble(bean.user_point.split(",")[1]), Double.parseDouble(bean.user_point.split(",")[0]), R.mipmap.map_recuseposi);
        if (bean.order_type.equals("1") && !bean.destination_point.equals("")) {
            // An older destination marker is removed first, so a second route callback does not
            // leave two destination pins.
            if(destMarker!=null){
                destMarker.remove();
            }
            destMarker = addOverlay(Double.parseDouble(bean.destination_point.split(",")[1]), Double.parseDouble(bean.destination_point.split(",")[0]), R.mipmap.map_trailerdes);
            initWindows(Double.parseDouble(bean.destination_point.split(",")[1]), Double.parseDouble(bean.destination_point.split(",")[0]), 2, bean);
            ivNavi.setVisibility(View.VISIBLE);
        }
    }

    private void initWindows() {
        // Inflates the info-window view once; initWindows(lat, lng, type, bean) later reuses this
        // view and its two text views for each InfoWindow it creates.
        view = LayoutInflater.from(this).inflate(R.layout.pop_goods_start_location, null);
        tvAddress = ButterKnife.findById(view, R.id.tvGoodsTitle);
        tvType = ButterKnife.findById(view, R.id.tvTitle);
        LinearLayout llNav = (LinearLayout) view.findViewById(R.id.llNav);
        llNav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        ivNavi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    public void initWindows(double lat, double lng, int type, RescueInfos.RescueInfo bean) {
        LatLng pt = new LatLng(lat, lng);
        // The window is placed at the point with a −30 dp vertical offset converted to pixels.
        mInfoWindow = new InfoWindow(view, pt, DisplayUtil.dip2px(this, -30));
        tvAddress.setText(bean.poi_name);
        tvType.setText(bean.truck_model + " [" + bean.user_truck_num + "]");
            tvType.setText(bean.truck_model + " [" + bean.user_truck_num + "]");
            // Type 1 shows the customer address plus POI name; any other type shows the
            // destination plus its POI name. The text set just above is overwritten either way.
            if (type == 1) {
                tvAddress.setText(bean.user_address + bean.poi_name);
            } else {
                tvAddress.setText(bean.destination + bean.s_poi_name);
            }
            baiduMap.showInfoWindow(mInfoWindow);

        }

    /**
     * Called once on the first fix. Afterwards each compass change redraws the location dot using
     * the latest lat, lon and radius stored by the location handler, with only the direction
     * updated.
     */
    public void initLocationManager(){
        mapOrientationListener.setOnMapOrientationListener(new MapOrientationListener.OnMapOrientationListener() {
            @Override
            public void onOrientationChanged(float x) {
                currentX = x;
                //构造定位数据
                MyLocationData locationData = new MyLocationData.Builder()
                        .direction(currentX)
                        .accuracy(radius)
                                // 设置定位数据的精度信息，单位：米
                        .latitude(lat)
                        .longitude(lon)
                        .build();

                //设置百度地图，定位数据
                baiduMap.setMyLocationData(locationData);

                //配置定位图层显示方式，三个参数的构造器
                MyLocationConfiguration locationConfiguration =
                        new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL,
                                true,
                                bitmapDescriptor);

                //设置百度地图，地图定位的状态
                baiduMap.setMyLocationConfigeration(locationConfiguration);

            }
        });

    }

    /**
     * Body for the detail request 1, built from the id taken from the intent on the "noNormal"
     * path.
     */
    private Map<String, String> getDetailParams() {
        Map<String, String> map = new TreeMap<String, String>();
        Log.e("tag","id:"+id);
        map.put("user_token", getToken());
        map.put("id", id);
        return map;
    }

    private Map<String, String> getParamsConfig() {
        Map<String, String> map = new TreeMap<String, String>();
        map.put("id", id);
        return map;
    }

    @OnClick(R.id.iv_photo)
    public void setIvPhoto() {
        gotoPhoto();
    }

    @Override
    protected void onResume() {
        super.onResume();
        FileHelper.initData("--" + getUserId(this) + "--完成救援--onResume--distance:" + df.format(distance));
    }

    @Override
    protected void onPause() {
        youMeng(2, "RescuedActivity");
        super.onPause();
        FileHelper.initData("--" + getUserId(this) + "--完成救援--onPause--distance:" + df.format(distance));
    }

    @Override
    protected void onDestroy() {
        // Teardown releases what initData and initMap acquired: the socket callback, location
        // layer, orientation listener, receiver and the media players that were created.
        super.onDestroy();
        if(MainApplication.getSocketClient()!=null){
            MainApplication.getSocketClient().setSocketCallBack(null);
        }
        baiduMap.setMyLocationEnabled(false);
        mapOrientationListener.stop();
        unregisterReceiver(rescueReceiver);
        player.release();
        addPlayer.release();
        if (photoTipFirst != null) {
            photoTipFirst.release();
        }
        if (photoTip != null) {
            photoTip.release();
        }
        ButterKnife.unbind(this);
        MainApplication.activities.remove(this);
        // After removing itself, this screen finishes every other screen still in the shared list.
        for (Activity activity : MainApplication.activities) {
            activity.finish();
        }
        ImageLoader.getInstance().clearMemoryCache();
        MainApplication.orderId = "";
        // Resets the "diku" values (is_di_ku, is_fu_lun, num) that photo() sends with a tow
        // finish, so the next order starts from "0" and 0.
        new ShareUtil(this, "diku").saveString("is_di_ku", "0");
        new ShareUtil(this, "diku").saveString("is_fu_lun", "0");
        new ShareUtil(this, "diku").saveInt("num", 0);
        sharedPreferencesUtil.saveBoolean(SharedPreferencesType.isRescuingField, false);
    }

    @Override
    public void left() {
    }

    @Override
    public void right() {
        if (!popIsShow) {
            showPopWindows(this, bean);
            popIsShow = true;
        } else {
            popIsShow = false;
            popupWindow.dismiss();
        }
    }

    @OnClick(R.id.bt_time)
    public void setBtTime() {
        // isConnecting is set before any check, so it is true even when the tap is then rejected
        // for no network or as a repeat.
        MainApplication.isConnecting = true;
        if (NetWorkInfoUtil.isContent(this)) {
            // Utils.isFastClick filters repeated taps; a repeat is only logged and sends nothing.
            if(!Utils.isFastClick()) {
                if (bean != null) {
                    photo();
                } else {
                    ToastUtils.showToast(this, "数据错误，请退出重新加载数据");
                }
            }else{
                Log.e(TAG,"完成救援重复点击");
                FileHelper.initData("--" + getUserId(this) + "--完成救援--完成救援重复点击--networkType:" + NetWorkInfoUtil.GetNetworkType(this) + ",networkIsUse:" + NetWorkInfoUtil.isContent(this));
            }
        } else {
            FileHelper.initData("--" + getUserId(this) + "--完成救援--点击完成没有网络--networkType:" + NetWorkInfoUtil.GetNetworkType(this) + ",networkIsUse:" + NetWorkInfoUtil.isContent(this));
            // Without network the finish is blocked and a one-button notice asks the driver to
            // retry where there is signal.
            dialogUtil.getDialog(this);
            dialogUtil.getPrompt().setText("当前网络不可用，请在附近有网络位置点击完成救援");
            dialogUtil.getCancle().setVisibility(View.GONE);
            dialogUtil.getConfirm().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogUtil.disMiss();
                }
            });
        }
    }

    /**
     * Decides between prompting for photos and sending the finish. Tow accident orders need
     * photoCount ≥ 5, other tow orders ≥ 4 and non-tow orders ≥ 3. Anything lower opens the upload
     * dialog. Otherwise the finish goes over the socket and a loading dialog waits for the
     * "rescue_finish" event.
     */
    private void photo() {
        if (TextUtils.equals(bean.order_type, "1")) {
            if (TextUtils.equals(bean.is_accident, "1")) {
                if (photoCount < 5) {
                    initPicDialog();
                    FileHelper.initData("--" + getUserId(this) + "--完成救援--点击完成没有上传完所有类型图片:"+photoCount);
                    return;
                } else {
                    ShareUtil shareUtil = new ShareUtil(this, "diku");
                    // Tow finishes carry the stored tow distance formatted by df plus the "diku"
                    // values; non-tow finishes below send only order and user ids.
                    MainApplication.getSocketClient().finish_rescue_tuoche(bean.id, bean.user_id, df.format(distanceSP.getTuocheDistance()),shareUtil.getString("is_di_ku"), shareUtil.getString("is_fu_lun"), shareUtil.getInt("num"));
                    FileHelper.initData("--" + getUserId(this) + "--完成救援--发送完成socket数据了,distance:"+distance);
                    loadingUtil.showDialog();
                    return;
                }
            } else {
                if (photoCount < 4) {
                    initPicDialog();
                    FileHelper.initData("--" + getUserId(this) + "--完成救援--点击完成没有上传完所有类型图片:"+photoCount);
                    return;
                } else {
                    ShareUtil shareUtil = new ShareUtil(this, "diku");
                    MainApplication.getSocketClient().finish_rescue_tuoche(bean.id, bean.user_id, df.format(distanceSP.getTuocheDistance()),shareUtil.getString("is_di_ku"), shareUtil.getString("is_fu_lun"), shareUtil.getInt("num"));
                    FileHelper.initData("--" + getUserId(this) + "--完成救援--发送完成socket数据了,distance:"+distance);
                    loadingUtil.showDialog();
                    return;
                }
            }
        } else {
            if (photoCount < 3) {
                initPicDialog();
                FileHelper.initData("--" + getUserId(this) + "--完成救援--点击完成没有上传完所有类型图片:"+photoCount);
                return;
            } else {
                FileHelper.initData("--" + getUserId(this) + "--完成救援--发送完成socket数据了,distance:"+distance);
                MainApplication.getSocketClient().finish_rescue(bean.id, bean.user_id);
                loadingUtil.showDialog();
                return;
            }
        }
    }

    /**
     * Reports whether any picture in lists pic1–pic5 still has status -1. It keeps scanning after
     * a hit and logs every status; setPhoto uses the result only in its log line.
     */
    private boolean isHasNoUpload() {
        boolean hava = false;
        for (int i = 0; i < MainApplication.pic1.size(); i++) {
            PicBean bean = MainApplication.pic1.get(i);
            Log.e("tag","1:"+bean.status);
            if (bean.status == -1) {
                hava = true;
            }
        }
        for (int i = 0; i < MainApplication.pic2.size(); i++) {
            PicBean bean = MainApplication.pic2.get(i);
            Log.e("tag","2:"+bean.status);
            if (bean.status == -1) {
                hava = true;
            }
        }
        for (int i = 0; i < MainApplication.pic3.size(); i++) {
            PicBean bean = MainApplication.pic3.get(i);
            Log.e("tag","3:"+bean.status);
            if (bean.status == -1) {
                hava = true;
            }
        }
        for (int i = 0; i < MainApplication.pic4.size(); i++) {
            PicBean bean = MainApplication.pic4.get(i);
            Log.e("tag","4:"+bean.status);
            if (bean.status == -1) {
                hava = true;
            }
        }
        for (int i = 0; i < MainApplication.pic5.size(); i++) {
            PicBean bean = MainApplication.pic5.get(i);
            Log.e("tag","5:"+bean.status);
            if (bean.status == -1) {
                hava = true;
            }
        }
        Log.e("tag","size："+MainApplication.pic1.size()+" hava:"+hava);
        return hava;
    }

    /**
     * Shown when the finish reply has status -2. "Add now" opens SelectEndAddressActivity with
     * request code 3, whose result is handled in onActivityResult.
     */
    private void initAddresDialog() {
        FileHelper.initData("--" + getUserId(this) + "--完成救援--补充目的地判断,"+TextUtils.isEmpty(bean.destination_point));
        addPlayer.start();
        dialogUtil.getNewDialog(this);
        dialogUtil.getPrompt().setText("请补充拖车目的地");
        dialogUtil.getTvConfirm().setText("立即补充");
        dialogUtil.setCancelText("稍后补充");
        dialogUtil.getConfirm().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogUtil.disMiss();
                Intent it = new Intent(RescuedActivity.this, SelectEndAddressActivity.class);
                it.putExtra("bean", bean);
                startActivityForResult(it, 3);
            }
        });
        dialogUtil.getCancle().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogUtil.disMiss();
            }
        });
        dialogUtil.show();
    }

    /**
     * Plays the "need photos" sound and offers to open the photo flow; cancelling just closes the
     * dialog.
     */
    private void initPicDialog() {
        player.start();
        dialogUtil.getNewDialog(this);
        dialogUtil.getPrompt().setText("每个场景至少上传一张");
        dialogUtil.getTvConfirm().setText("立即上传");
        dialogUtil.setCancelText("取消");
        dialogUtil.getConfirm().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogUtil.disMiss();
                gotoPhoto();
            }
        });
        dialogUtil.getCancle().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogUtil.disMiss();
            }
        });
        dialogUtil.show();
    }

    /**
     * Empties pic1–pic5 and pic7–pic9 once the order ends or is cancelled; gotoPhoto clears the
     * full set pic1–pic13 before each photo session.
     */
    private void clearPic() {
        clearPicList(MainApplication.pic1);
        clearPicList(MainApplication.pic2);
        clearPicList(MainApplication.pic3);
        clearPicList(MainApplication.pic4);
        clearPicList(MainApplication.pic5);
        clearPicList(MainApplication.pic7);
        clearPicList(MainApplication.pic8);
        clearPicList(MainApplication.pic9);
    }

    private void clearPicList(List<PicBean> list) {
        if(list.size()>0)
            list.clear();
    }

    @Override
    public void onError(Exception e, int resquest) {

    }

    @Override
    public void onSuccess(String response, int resquest) {
       FileHelper.initData("--" + getUserId(this) + "--完成救援--http success--" + response+",resquest:"+resquest);
        LogUtil.e("RescuedActivity", "resquest:  " + resquest + "  " + response);
        switch (resquest){
            case 1:
                BaseBean baseBean = gson.fromJson(response,BaseBean.class);
                if(baseBean.status==1){
                    OneRescueInfoBean infos = gson.fromJson(response, OneRescueInfoBean.class);
                    bean = infos.data;
                    try {
                        // Tow distance keeps the larger of the stored value and the server's
                        // driving_km, saving the server value when it wins. For example, stored
                        // 4.2 and driving_km "5.0" give 5.0, which is saved. An unparsable value
                        // drops to 0 through the catch.
                        if(bean.order_type.equals("1")){
                            double temoDistance = Double.parseDouble(bean.driving_km);
                            if(distanceSP.getTuocheDistance()>temoDistance){
                                distance = distanceSP.getTuocheDistance();
                            }else{
                                distance = temoDistance;
                                distanceSP.saveTuoche((float) distance);
                            }
                        }else{
                            // For non-tow orders the scene distance is used as is.
                            distance = distanceSP.getDistance();
                        }
                    }catch (Exception e){
                        distance = 0.00;
                    }
                    setTitle(bean.order_type, bean.is_accident, bean.spares, bean.oil_amount, bean.oil_type);
                    initView(infos.data,1);
                    initOveral(bean);
                    if (infos.data.order_type.equals("1")) {
                        if (infos.data.is_accident.equals("1")) {
                            photoCount = 5 - infos.data.not_uploaded;
                        } else {
                            photoCount = 4 - infos.data.not_uploaded;
                        }
                    } else {
                        photoCount = 3 - infos.data.not_uploaded;
                    }
                    setPhoto();
                    sliding.setTuocheDistance(df.format(distance));
                }else{
                    showToast(baseBean.info);
                }
                break;
            case 2:
                BaseEntity finishBean = gson.fromJson(response, BaseEntity.class);
                // A successful finish reply opens the completion screen with flag "complete" and
                // closes this one.
                if(finishBean.status==1){
                    Intent i = new Intent(this, NewRescueInfoActivity.class);
                    i.putExtra("RescueInfo", bean);
                    i.putExtra("flag","complete");
                    startActivity(i);
                    finish();
                }else{
                    showToast(finishBean.info);
                }
                break;
            case 3:
                // Replaces the order and re-evaluates the finish button with the current
                // photoCount; no status check is made here.
                OneRescueInfoBean info = gson.fromJson(response, OneRescueInfoBean.class);
                bean = info.data;
                setPhoto();
                break;
            case 5:
                BaseBean baseBean1 = gson.fromJson(response, BaseBean.class);
                // After a destination is added, the map is cleared and redrawn with the new route.
                // addDestation then tells the socket side about the change.
                if(baseBean1.status==1){
                    baiduMap.clear();
                    OneRescueInfoBean data = gson.fromJson(response, OneRescueInfoBean.class);
                    bean = data.data;
                    initView(data.data,2);
                    initOveral(bean);
                    setPhoto();
                    MainApplication.getSocketClient().addDestation(bean.id, bean.user_id);
                }else{
                    showToast(baseBean1.info);
                }
                break;
            case 10:
                // Configuration is saved only when the reply carries data.
                SystemConfigBean configBean = gson.fromJson(response,SystemConfigBean.class);
                SystenConfigUtil configUtil = new SystenConfigUtil(this);
                if(configBean.data!=null)
                    configUtil.save(configBean.data);
                break;
            case 20:
                break;
        }
    }

    /**
     * Chooses the scene requirement (5, 4 or 3) the same way photo() does and applies it. Nothing
     * changes when order_type is empty.
     */
    private void setPhoto(){
        FileHelper.initData("--"+getUserId(this)+"--完成救援,拍照回调--networkType:"+NetWorkInfoUtil.GetNetworkType(this)+",networkIsUse:"+NetWorkInfoUtil.isContent(this)+",isHasNoUpload():"+isHasNoUpload()+",photoCount:"+photoCount);
        if (!TextUtils.isEmpty(bean.order_type)) {
            if (bean.order_type.equals("1")) {
                if(bean.is_accident.equals("1")){
                    setPhotoView(5);
                }else{
                    setPhotoView(4);
                }
            } else {
                setPhotoView(3);
            }
        }
    }

    private void setPhotoView(int num){
            // With enough scenes the finish button and camera icon show and the upload bar becomes
            // invisible. Otherwise the button and icon are removed from layout and the bar shows.
            if (photoCount >= num) {
                btTime.setVisibility(View.VISIBLE);
                ivPhoto.setVisibility(View.VISIBLE);
                realPhoto.setVisibility(View.INVISIBLE);
                // The tips popup is posted 200 ms later, after the visibility changes above.
                if(tipsPopupWindow==null){
                    ivPhoto.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            tipsPopupWindow = new TipsPopupWindow(RescuedActivity.this);
                            tipsPopupWindow.showPhotoPopWindows(ivPhoto);
                        }
                    }, 200);
                }
            } else {
                btTime.setVisibility(View.GONE);
                ivPhoto.setVisibility(View.GONE);
                realPhoto.setVisibility(View.VISIBLE);
            }
    }

    /**
     * The back key is always consumed: it either closes the tips popup or asks whether to cancel
     * the order, and never leaves the page directly.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        if (keyCode == KeyEvent.KEYCODE_BACK){
            // An open tips popup takes priority over the cancel prompt. Setting the field to null
            // lets setPhotoView show the tips again on a later update.
            if(tipsPopupWindow!=null) {
                tipsPopupWindow.dismiss();
                tipsPopupWindow = null;
            }else {
                dialogUtil.getDialog(this);
                dialogUtil.getPrompt().setText("是否取消订单?");
                dialogUtil.setCancelText("否");
                dialogUtil.setConfirmText("是");
                dialogUtil.getCancle().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogUtil.disMiss();
                    }
                });
                dialogUtil.getConfirm().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogUtil.disMiss();
                        Intent i = new Intent(RescuedActivity.this, CancelledActivity.class);
                        i.putExtra("RescueInfo", bean);
                        startActivity(i);
                    }
                });
            }
            result = true;
        }else{
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * @return 初始化应用文件夹是否成功
     */
    private boolean initDirs() {
        // Returns false when external storage is not mounted or mkdir throws. An existing folder
        // counts as success.
        mSDCardPath = getSdcardDir();
        if (mSDCardPath == null) {
            return false;
        }
        File f = new File(mSDCardPath, APP_FOLDER_NAME);
        if (!f.exists()) {
            try {
                f.mkdir();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    /**
     * @return 获取存储卡路径
     */
    private String getSdcardDir() {
        // Only a mounted external storage counts; any other state yields null.
        if (Environment.getExternalStorageState().equalsIgnoreCase(
                Environment.MEDIA_MOUNTED)) {
            return Environment.getExternalStorageDirectory().toString();
        }
        return null;
    }

    @OnClick(R.id.iv_location)
    public void setIvLocation() {
        // Centres the map on the inherited getLat/getLng position with an animated move; it does
        // nothing if the map is gone.
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory
                .newLatLng(new LatLng(getLat(), getLng()));

        if (baiduMap != null) {
            baiduMap.animateMapStatus(mapStatusUpdate);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without data are ignored, so a cancelled photo screen keeps the old photoCount.
        if (data != null) {
            if (requestCode == GALLERY_CAMERA) {

                // A missing photoCount extra reads as 0, which hides the finish button until the
                // count is reported again.
                photoCount = data.getIntExtra("photoCount", 0);
                Log.e("tag","phoneCount:"+photoCount);
                setPhoto();
                try {
                    // The photo screen may also return an updated order; when it does, the map and
                    // drawer are rebuilt, the socket side is told, and the tow distance is
                    // reconciled the same way as in onSuccess case 1.
                    RescueInfos.RescueInfo rescueInfoBean = (RescueInfos.RescueInfo) data.getSerializableExtra("data");
                    if (rescueInfoBean != null) {
                        baiduMap.clear();
                        bean = rescueInfoBean;
                        initView(bean,2);
                        initOveral(bean);
                        MainApplication.getSocketClient().addDestation(bean.id, bean.user_id);


                        try {
                            if(bean.order_type.equals("1")){
                                double temoDistance = Double.parseDouble(bean.driving_km);
                                if(distanceSP.getTuocheDistance()>temoDistance){
                                    distance = distanceSP.getTuocheDistance();
                                }else{
                                    distance = temoDistance;
                                    distanceSP.saveTuoche((float) distance);
                                }
                            }else{
                                distance = distanceSP.getDistance();
                            }
                        }catch (Exception e){
                            distance = 0.0;
                        }

                        sliding.setTuocheDistance(df.format(distance));
                    }
                } catch (Exception e) {

                }

            }
            // Request 3 comes from the destination picker; a location sends request 5, and a
            // missing one shows an error toast.
            if (requestCode == 3) {
                LocationEntity locationEntity = (LocationEntity) data.getSerializableExtra("location");
                if (locationEntity != null) {
                    http.postStringParams(5, "https://www.rescue-service.example/Apiv/Driver/Replenish_Destination/", getParams(locationEntity));
                } else {
                    ToastTip.show(this, "搜索地址出错了，请重新选择");
                }
            }
        }
    }

    /**
     * Body for request 5. destination_point is written as "lon,lat", the same order addWindows and
     * initOveral split when reading points.
     */
    public TreeMap<String, String> getParams(LocationEntity locationEntity) {
        TreeMap<String, String> map = new TreeMap<String, String>();
        map.put("user_token", getToken());
        map.put("id", bean.id);
        map.put("s_province", locationEntity.province);
        map.put("s_city", locationEntity.city);
        map.put("s_county", locationEntity.country);
        map.put("s_poi_name", locationEntity.name);
        map.put("destination", locationEntity.street);
        map.put("destination_point", locationEntity.lon + "," + locationEntity.lat);
        return map;
    }

    @OnClick(R.id.real_photo)
    public void setRealPhoto() {
        gotoPhoto();
    }

    private void gotoPhoto(){
        // The shared picture lists are emptied before each photo session, so the photo screen
        // starts from the order passed in rather than from leftovers.
        MainApplication.pic1.clear();
        MainApplication.pic2.clear();
        MainApplication.pic3.clear();
        MainApplication.pic4.clear();
        MainApplication.pic5.clear();
        MainApplication.pic6.clear();
        MainApplication.pic7.clear();
        MainApplication.pic8.clear();
        MainApplication.pic9.clear();
        MainApplication.pic10.clear();
        MainApplication.pic11.clear();
        MainApplication.pic12.clear();
        MainApplication.pic13.clear();

        if(intent == null){
            intent = new Intent(RescuedActivity.this, NewPhotoActivity.class);
        }
        // The order is sent with order_status "2" so the photo screen receives that status.
        bean.order_status = "2";
        intent.putExtra("RescueInfo", bean);
        startActivityForResult(intent, GALLERY_CAMERA);
    }

     public void initOveral(RescueInfos.RescueInfo bean){
         // The first route runs from the start point saved under "resuceStart" to the customer
         // point; with nothing saved it starts at (0, 0).
         SharedPreferences sharedPreferences = getSharedPreferences("resuceStart", Context.MODE_PRIVATE);
         float lat = sharedPreferences.getFloat("lat",0);
         float lng = sharedPreferences.getFloat("lng",0);
         LatLng point = new LatLng(lat,lng);
         LatLng point1 = new LatLng(Double.parseDouble(bean.user_point.split(",")[1]),Double.parseDouble(bean.user_point.split(",")[0]));
         mSearch = RoutePlanSearch.newInstance();
         PlanNode stNode = PlanNode.withLocation(point);
         PlanNode enNode = PlanNode.withLocation(point1);
         // ECAR_DIS_FIRST asks the route search for the shortest-distance driving route.
         mSearch.drivingSearch((new DrivingRoutePlanOption())
                 .policy(DrivingRoutePlanOption.DrivingPolicy.ECAR_DIS_FIRST)
                 .from(stNode).to(enNode));
         OnGetRoutePlanResultListener listener = new OnGetRoutePlanResultListener() {
             @Override
             public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {

             }

             @Override
             public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {

             }

             @Override
             public void onGetMassTransitRouteResult(MassTransitRouteResult massTransitRouteResult) {

             }

             @Override
             public void onGetDrivingRouteResult(DrivingRouteResult result) {

                 // Any error shows a "no result" toast. An ambiguous-address error stops there,
                 // while other errors skip the overlay but still reach addWindows.
                 if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                     Toast.makeText(RescuedActivity.this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
                 }
                 if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
                     return;
                 }
                 if (result.error == SearchResult.ERRORNO.NO_ERROR) {
                     final DrivingRouteArrowOverlay overlay = new MyDrivingRouteOverlay(baiduMap);

                     baiduMap.setOnMarkerClickListener(overlay);
                     // Only the first route line is drawn. Its start and end markers come from
                     // MyDrivingRouteOverlay.
                     overlay.setData(result.getRouteLines().get(0));
                     overlay.setR(220, 58, 201,
                             116);
                     overlay.setWidth(16);

                     overlay.addToMap();
                     // Zooming to the route is delayed 1000 ms through ivPhoto's handler, after
                     // the overlay is added.
                     ivPhoto.postDelayed(new Runnable() {
                         @Override
                         public void run() {
                             overlay.zoomToSpan();
                         }
                     }, 1000);
                 }
                 // Markers are placed from the current field bean, not the bean parameter, so the
                 // pins follow whatever order is current when the callback arrives.
                 addWindows(RescuedActivity.this.bean);
             }

             @Override
             public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {

             }

             @Override
             public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {

             }
         };
         mSearch.setOnGetRoutePlanResultListener(listener);
         // Tow orders that have a destination also get a second route from the customer to the
         // destination.
         if(bean.order_type.equals("1") && !bean.destination_point.equals("")){
             initOveralDes(bean);
         }
     }
     /**
      * Draws the tow leg from the customer point to the destination with its own setR arguments.
      * Unlike initOveral, its callback places no markers.
      */
     public void initOveralDes(RescueInfos.RescueInfo bean){
         LatLng point = new LatLng(Double.parseDouble(bean.user_point.split(",")[1]), Double.parseDouble(bean.user_point.split(",")[0]));
         LatLng point1 = new LatLng(Double.parseDouble(bean.destination_point.split(",")[1]), Double.parseDouble(bean.destination_point.split(",")[0]));
         // A fresh search object replaces mSearch, so the field ends up holding this search rather
         // than the one for the first leg.
         mSearch = RoutePlanSearch.newInstance();
         PlanNode stNode = PlanNode.withLocation(point);
         PlanNode enNode = PlanNode.withLocation(point1);
         mSearch.drivingSearch((new DrivingRoutePlanOption()).from(stNode).to(enNode)
                 .policy(DrivingRoutePlanOption.DrivingPolicy.ECAR_DIS_FIRST));
         OnGetRoutePlanResultListener listener = new OnGetRoutePlanResultListener() {
             @Override
             public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {

             }

             @Override
             public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {

             }

             @Override
             public void onGetMassTransitRouteResult(MassTransitRouteResult massTransitRouteResult) {

             }

             @Override
             public void onGetDrivingRouteResult(DrivingRouteResult result) {
                 if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                     Toast.makeText(RescuedActivity.this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
                 }
                 if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
                     return;
                 }
                 if (result.error == SearchResult.ERRORNO.NO_ERROR) {
                     final DrivingRouteArrowOverlay overlay = new MyDrivingRouteOverlay(baiduMap);
                     baiduMap.setOnMarkerClickListener(overlay);
                     overlay.setData(result.getRouteLines().get(0));
                     overlay.setR(178, 255, 123, 35);
                     overlay.setWidth(16);
                     if (baiduMap != null) {
                         overlay.addToMap();
                         ivPhoto.postDelayed(new Runnable() {
                             @Override
                             public void run() {
                                 overlay.zoomToSpan();
                             }
                         }, 1000);
                     }
                 }
             }


             @Override
             public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {

             }

             @Override
             public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {

             }
         };
         mSearch.setOnGetRoutePlanResultListener(listener);
     }

    @Override
    public void onEventMainThread(EventEntity entity) {
        super.onEventMainThread(entity);
        try {
        // The cast is wrapped because some events, such as "location", carry a non-String object;
        // the ClassCastException is swallowed and only the log line is skipped.
        FileHelper.initData("--" + getUserId(this) + "--完成救援--onEventMainThread:" + (String) entity.getObj());
        }catch (Exception e){

        }
        switch (entity.getType()) {
            // Socket reply to a finish request. Status 1 completes the order; -2 asks for a
            // destination; anything else shows the server message. The loading dialog from photo()
            // is dismissed on the non-success path.
            case "rescue_finish":
                Log.e(TAG, "完成救援:" + entity.getObj());
                finishBean = gson.fromJson((String) entity.getObj(), SocketBean.class);
                if (finishBean.status == 1) {
                        MainApplication.endTime = (int) System.currentTimeMillis();

                    // Other screens are told to refresh and to add the earnings for this order
                    // before this screen hands over to the completion page.
                    EventBus.getDefault().post(new EventEntity("order_refersh","complete"));
                    EventBus.getDefault().post(new EventEntity("add_money",this.bean));


                        clearPic();
                        MainApplication.orderId = "";
                        MainApplication.isContect = null;
                        Intent i = new Intent(this, NewRescueInfoActivity.class);
                        // The completion screen receives the order marked with status "3".
                        this.bean.order_status = "3";
                        i.putExtra("RescueInfo", this.bean);
                        i.putExtra("flag", "complete");
                        startActivity(i);
                        ImageLoader.getInstance().clearMemoryCache();
                        if(MainApplication.getSocketClient()!=null){
                            MainApplication.getSocketClient().setSocketCallBack(null);
                        }
                    sharedPreferencesUtil.saveBoolean(SharedPreferencesType.isRescuingField, false);
                    distanceSP.clear();
                        finish();
                } else {
                    switch (finishBean.status) {
                        case -2:
                            initAddresDialog();
                            break;
                        default:
                            showToast(finishBean.info);
                            break;
                    }
                    loadingUtil.dismiss();
                }
                break;
            // A cancel from the other party is re-posted as "cancel_order" with the parsed entity,
            // the order state is cleared and this screen closes.
            case "cancel_order":
                Log.e(TAG,"取消订单:"+entity.getObj());
                SocketCancelOrderEntity bean = gson.fromJson((String)entity.getObj(),SocketCancelOrderEntity.class);
                EventBus.getDefault().post(new EventEntity("cancel_order",bean));
                MainApplication.orderId = "";
                MainApplication.isContect = null;
                clearPic();
                finish();
                break;
            // A successful arrival confirmation marks the arrival as committed and zeroes the
            // stored time and distance, so RescueReceiver will not send it again.
            case "arrive_rescuescene":
                finishBean = gson.fromJson((String) entity.getObj(), SocketBean.class);
                if (finishBean.status == 1) {
                    editor.putBoolean("iscommit", true);
                    editor.putInt("time", 0);
                    editor.putFloat("distance", 0);
                    editor.commit();
                }
                break;
            // Reassignment to another driver shows a dialog that is closable only by its button,
            // which finishes every screen in the shared list. The order state is cleared straight
            // away.
            case "dispatch_other":
                Log.e(TAG,"客服端改派给其他司机:"+entity.getObj());
                EventBus.getDefault().post(new EventEntity("order_refersh"));
                EventBus.getDefault().post(new EventEntity("dispatch"));
                DialogUtil dialogUtil = new DialogUtil();
                dialogUtil.getDispatchOrderDialog(this);
                dialogUtil.setTouchOut();
                dialogUtil.getCancle().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogUtil.disMiss();
                        for (Activity activity : MainApplication.activities) {
                            activity.finish();
                        }
                    }
                });
                MainApplication.orderId = "";
                MainApplication.isContect = null;
                sharedPreferencesUtil.saveBoolean(SharedPreferencesType.isRescuingField, false);
                distanceSP.clear();
                break;
            case "service_change_rescueorder":
                Log.e("tag", "客服更改信息:" + entity.getObj());
                OneRescueInfoBean infos = gson.fromJson((String) entity.getObj(),OneRescueInfoBean.class);
                // initDialog also creates speekUtil, so it has to run before the voice prompt
                // below.
                if(dialog==null){
                    initDialog();
                }
                // A destination change on a tow order clears the map, redraws the routes, shows
                // the change dialog and announces it by voice.
                if(this.bean.order_type.equals("1") && !TextUtils.isEmpty(infos.data.destination_point) && !infos.data.destination_point.equals(this.bean.destination_point)){
                    ivType.setImageResource(R.mipmap.changeend);
                    tvTypeUpdate.setText("拖车目的地已更改为");
                    SpannableStringBuilder builder = new SpannableStringBuilder(tvTypeUpdate.getText().toString());
                    ForegroundColorSpan bulackSpan = new ForegroundColorSpan(Color.BLACK);
                    // The span covers characters 5 up to 9 of the nine-character heading, so only
                    // its last four characters turn black.
                    builder.setSpan(bulackSpan,5,"拖车目的地已更改为".length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tvTypeUpdate.setText(builder);
                    tvAddressUpdate.setText(infos.data.s_county+infos.data.destination+infos.data.s_poi_name);
                    this.bean = infos.data;
                    baiduMap.clear();
                    initOveral(infos.data);
                    dialog.show();
                    speekUtil.speek("请注意，抛锚车信息已变更");
                }

                // Each field change (phone, truck model, plate, pay type) is compared only when
                // both sides are non-empty; a change toasts and refreshes the drawer.
                if(!TextUtils.isEmpty(infos.data.mobile_num) && !TextUtils.isEmpty(this.bean.mobile_num) && !infos.data.mobile_num.equals(this.bean.mobile_num)){
                    ToastUtils.showToast(this,"请注意，抛锚车信息已变更");
                    initView(infos.data,2);
                }

                if(!TextUtils.isEmpty(infos.data.truck_model) && !TextUtils.isEmpty(this.bean.truck_model) && !infos.data.truck_model.equals(this.bean.truck_model)){
                    ToastUtils.showToast(this,"请注意，抛锚车信息已变更");
                    initView(infos.data,2);
                }
                if(!TextUtils.isEmpty(infos.data.user_truck_num) && !TextUtils.isEmpty(this.bean.user_truck_num) && !infos.data.user_truck_num.equals(this.bean.user_truck_num)){
                    ToastUtils.showToast(this,"请注意，抛锚车信息已变更");
                    initView(infos.data,2);
                }
                if(!TextUtils.isEmpty(infos.data.pay_type) && !TextUtils.isEmpty(this.bean.pay_type) && !infos.data.pay_type.equals(this.bean.pay_type)){
                    ToastUtils.showToast(this,"请注意，抛锚车信息已变更");
                    initView(infos.data,2);
                }
                // The new order replaces the old one whether or not any field changed.
                this.bean = infos.data;
                // Tow orders take the larger of stored tow distance and driving_km and save the
                // server value when it wins. Non-tow orders take the larger of the stored scene
                // distance and arrive_scene_km without saving. A parse failure gives 0.
                if(this.bean.order_type.equals("1")) {
                    try {
                        double temoDistance = Double.parseDouble(this.bean.driving_km);
                        if(distanceSP.getTuocheDistance()>temoDistance){
                            distance = distanceSP.getTuocheDistance();
                        }else{
                            distance = temoDistance;
                            distanceSP.saveTuoche((float) temoDistance);
                        }
                    }catch (Exception e){
                        distance = 0.0;
                    }
                }else{
                    try {
                        double temoDistance = Double.parseDouble(this.bean.arrive_scene_km);
                        if(distanceSP.getDistance()>temoDistance){
                            distance = distanceSP.getDistance();
                        }else{
                            distance = temoDistance;
                        }
                    }catch (Exception e){
                        distance = 0.0;
                    }
                }
                initView(infos.data,2);
                // The drawer was refreshed above with the previous time; the new time is stored
                // for the next refresh and for saved state.
                time = infos.data.times;
                sliding.setTuocheDistance(df.format(distance));
                break;
            case "location":
                // The location payload is a BDLocation; null only logs. A fix updates the location
                // dot and, for tow orders, the towing distance.
                this.location = (BDLocation) entity.getObj();
                if(IsDebug.isDeg) {
                    if (location == null) {
                        Log.e("完成救援", "onFailed: ");
                    } else {
                        Log.e("完成救援", "onSucceed: ");
                    }
                }
                if(location!=null) {
                    this.radius = location.getRadius();
                    lat = location.getLatitude();
                    lon = location.getLongitude();
                    //构造定位数据
                    MyLocationData locationData = new MyLocationData.Builder()
                            .direction(currentX)
                            .accuracy(radius)
                                    // 设置定位数据的精度信息，单位：米
                            .latitude(lat)
                            .longitude(lon)
                            .build();
                    //设置百度地图，定位数据
                    baiduMap.setMyLocationData(locationData);

                    //配置定位图层显示方式，三个参数的构造器
                    MyLocationConfiguration locationConfiguration =
                            new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL,
                                    true,
                                    bitmapDescriptor);

                    //设置百度地图，地图定位的状态
                    baiduMap.setMyLocationConfigeration(locationConfiguration);
                    if (isFrirst) {

                        locateMyPosition(location);
                        isFrirst = false;
                        // The distance baseline is the position from the intent on the normal
                        // path, the inherited last position on the "noNormal" path, and otherwise
                        // this fix.
                        if(flag.equals("normal")) {
                            lastLat = beforeLat;
                            lastLon = beforeLng;
                        }else if(flag.equals("noNormal")){
                            lastLat = getLat();
                            lastLon = getLng();
                        }else{
                            lastLat = lat;
                            lastLon = lon;
                        }
                        initLocationManager();
                        openGPSDialog();
                        FileHelper.initData("--" + getUserId(this) + "--完成救援--gpsIsOpen:"+gpsIsOPen(this)+"--networkType:" + NetWorkInfoUtil.GetNetworkType(this) + ",networkIsUser:" + NetWorkInfoUtil.isContent(this)+"locaitonType:"+location.getNetworkLocationType()+",distance:"+df.format(distance)+",order_type:"+this.bean.order_type);
                    }
                    try {
                        FileHelper.initData("--" + getUserId(this) + "--完成救援--location callback onsuccess--networkType:" + NetWorkInfoUtil.GetNetworkType(this) + ",networkIsUse:" + NetWorkInfoUtil.isContent(this)+"locaitonType:"+location.getNetworkLocationType()+",latlng:"+location.getLongitude()+","+location.getLatitude()+",distance:"+df.format(distance)+",order_type:"+this.bean.order_type);
                        // Distance is only added on tow orders and only when the fix has no
                        // network location type.
                        if(this.bean.order_type.equals("1") && location.getNetworkLocationType()==null){
                            double dis = distanceTo(lastLat, lastLon, lat, lon);
                            // Movement no larger than the fix's accuracy radius is treated as
                            // jitter, so the baseline stays put.
                            if (location.getRadius() < dis) {
                                if (lastLon != 0 || lastLat != 0) {
                                    if (dis < 10000) {
                                        distance = distanceSP.getTuocheDistance();
                                        // dis is divided by 1000 before adding. For example,
                                        // stored 5.00 plus a 250 step gives 5.25, which is saved.
                                        // Steps of 10000 or more are not added, but the baseline
                                        // still moves to the new fix.
                                        distance = distance + dis / 1000;
                                        distanceSP.saveTuoche((float) distance);
                                    }
                                }
                                lastLat = lat;
                                lastLon = lon;
                                sliding.setTuocheDistance(df.format(distance));
                                // The socket receives tow plus scene distance; for example, 5.25
                                // and 3.10 are sent as "8.35".
                                MainApplication.getSocketClient().sendDistance(this.bean.id, "" + df.format(distance + distanceSP.getDistance()));
                            }else{
                                // When fixes keep staying within the radius and the inherited
                                // locationCount exceeds 10, a fresh location request is posted and
                                // the counter restarts.
                                if(locationCount>10){
                                    EventBus.getDefault().post(new EventEntity("again_location"));
                                    locationCount = 0;
                                }
                            }
                        }
                    } catch (Exception e) {
                        Log.e("完成救援", "onEventMainThread: location error" + e.getMessage());
                        try {
                            FileHelper.initData("--" + getUserId(this) + "--完成救援--location callback exception--networkType:" + NetWorkInfoUtil.GetNetworkType(this) + ",networkIsUse:" + NetWorkInfoUtil.isContent(this) + e.getMessage());
                        }catch (Exception ea){
                            FileHelper.initData("--" + getUserId(this) + "--完成救援--location callback exception nomessage--networkType:" + NetWorkInfoUtil.GetNetworkType(this) + ",networkIsUse:" + NetWorkInfoUtil.isContent(this));
                        }
                    }
                } else {
                    FileHelper.initData("--" + getUserId(this) + "--完成救援--location == null--networkType:" + NetWorkInfoUtil.GetNetworkType(this) + ",networkIsUse:" + NetWorkInfoUtil.isContent(this));
                }
                break;
            // Customer-service cancellation forwards the payload as "cancel_order_next", finishes
            // every screen in the shared list, clears the order state and closes this screen.
            case "service_cancel_order":

                EventBus.getDefault().post(new EventEntity("cancel_order_next",(String)entity.getObj()));
                for (Activity activity : MainApplication.activities) {
                    activity.finish();
                }
                MainApplication.orderId = "";
                MainApplication.isContect = null;
                sharedPreferencesUtil.saveBoolean(SharedPreferencesType.isRescuingField, false);
                distanceSP.clear();
                finish();
                break;
            case "shwo_rescuing":
                // This event only closes the loading dialog.
                loadingUtil.dismiss();
                break;
            // A new booking shows a dialog closable only by its button, which finishes every
            // screen in the shared list. The current order state is cleared at once.
            case "booking":
                SocketBookingBean bookBean = gson.fromJson((String)entity.getObj(),SocketBookingBean.class);
                EventBus.getDefault().post(new EventEntity("order_refersh"));
                EventBus.getDefault().post(new EventEntity("dispatch"));
                DialogUtil dialog = new DialogUtil();
                dialog.getYuyueOrderDialog(this,bookBean);
                dialog.setTouchOut();
                dialog.getCancle().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.disMiss();
                        for (Activity activity : MainApplication.activities) {
                            activity.finish();
                        }
                    }
                });
                MainApplication.orderId = "";
                MainApplication.isContect = null;
                sharedPreferencesUtil.saveBoolean(SharedPreferencesType.isRescuingField, false);
                distanceSP.clear();
                break;
        }

    }

    private void register() {
        rescueReceiver = new RescueReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("rescue");
        registerReceiver(rescueReceiver, intentFilter);
    }

    /**
     * 显示更多菜单：拨打客服电话、取消订单
     */
    public void showPopWindows(final Context context, final RescueInfos.RescueInfo bean) {
        View view = View.inflate(context, R.layout.layout_pop, null);
        TextView tvTell = ButterKnife.findById(view, R.id.tv_phone);
        TextView tvCancel = ButterKnife.findById(view, R.id.tv_cancel);
        // The popup is 400 px wide and 100 dp tall. It is anchored to the top-right of the title
        // line, offset by 21 dp and 78 dp.
        popupWindow = new PopupWindow(view, 400, DisplayUtil.dip2px(this, 100));

        popupWindow.setAnimationStyle(R.style.popAnimation);
        popupWindow.setFocusable(true);
/*设置弹出窗体可点击*/
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAtLocation(iv_head_line, Gravity.TOP | Gravity.RIGHT, DisplayUtil.dip2px(this, 21), DisplayUtil.dip2px(this, 78));
        // Resetting popIsShow on dismiss keeps right() in step when the popup closes by an outside
        // touch.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                popIsShow = false;
            }
        });
        tvTell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The phone item opens the dialer with the fixed service number, then closes the
                // popup.
                PhoneUtil.startPanel(context, "012345678900");
                popupWindow.dismiss();
                popIsShow = false;
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cancel item hands the order to CancelledActivity; this screen stays open
                // underneath.
                Intent i = new Intent(context, CancelledActivity.class);
                i.putExtra("RescueInfo", bean);
                startActivity(i);
                popupWindow.dismiss();
                popIsShow = false;
            }
        });
    }

    /**
     * Created only on the first customer-service change event and reused afterwards.
     */
    private Dialog dialog;

    /**
     * Builds the change dialog and the speech helper together; the confirm area only dismisses it.
     */
    private void initDialog() {
        View view = View.inflate(this,R.layout.layout_update_address,null);
        tvTypeUpdate = (TextView)view.findViewById(R.id.tv_type);
        tvAddressUpdate = (TextView)view.findViewById(R.id.tv_address);
        realSubmit = (RelativeLayout)view.findViewById(R.id.confirm);
        ivType = (ImageView)view.findViewById(R.id.iv_type);
        realSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        dialog = new Dialog(this,R.style.MyDialogStyle);
        dialog.setContentView(view);
        speekUtil = new SpeekUtil(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only time is saved; distance survives recreation through distanceSP instead.
        outState.putInt("time", time);
        FileHelper.initData("--" + getUserId(this) + "--完成救援--onSaveInstanceState--networkType:" + NetWorkInfoUtil.GetNetworkType(this) + ",networkIsUse:" + NetWorkInfoUtil.isContent(this)+",distance:"+df.format(distance));
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            time = savedInstanceState.getInt("time");
        }
        FileHelper.initData("--" + getUserId(this) + "--完成救援--onRestoreInstanceState--networkType:" + NetWorkInfoUtil.GetNetworkType(this) + ",networkIsUse:" + NetWorkInfoUtil.isContent(this)+",distance:"+df.format(distance));
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        FileHelper.initData("--" + getUserId(this) + "--完成救援--onRestart--networkType:" + NetWorkInfoUtil.GetNetworkType(this) + ",networkIsUse:" + NetWorkInfoUtil.isContent(this)+",distance:"+df.format(distance));
    }

    @Override
    public void getStringCallBack(String respones) {
        try {
            // Socket messages are routed by their "inname" field; only "rescuing" is handled, and
            // malformed JSON is ignored through the catch.
            JSONObject jsonObject = new JSONObject(respones);
            String inname = jsonObject.optString("inname");
            if (!TextUtils.isEmpty(inname)) {
                switch (inname) {
                    case "rescuing"://司机救援过程中断开重连后需要跳转到相应的状态页
                        Log.e("完成救援","司机救援过程中断开重连后需要跳转到相应的状态页:"+respones);
                        RescuingBean rescuingBean = gson.fromJson(respones, RescuingBean.class);
                        if(rescuingBean!=null){
                            String status = rescuingBean.data.order_status;
                            // After a reconnect, a server status of 3, 4 or 5 means the order is
                            // already past this stage, so the screen moves to the completion page
                            // with that status.
                            if(status.equals("3")||status.equals("4")||status.equals("5")){
                                Intent intent = new Intent(this, NewRescueInfoActivity.class);
                                bean.order_status = status;
                                intent.putExtra("RescueInfo", bean);
                                intent.putExtra("flag", "complete");
                                startActivity(intent);
                                MainApplication.endTime = (int) System.currentTimeMillis();
                                Intent rescuedIntent = new Intent();
                                rescuedIntent.setAction("rescued");
                                rescuedIntent.putExtra("method", "complete");
                                // A "rescued" broadcast with method "complete" goes out alongside
                                // the EventBus refresh and earnings events.
                                sendBroadcast(rescuedIntent);
                                EventBus.getDefault().post(new EventEntity("order_refersh"));
                                EventBus.getDefault().post(new EventEntity("add_money", bean));
                                clearPic();
                                MainApplication.orderId = "";
                                finish();
                            }
                        }
                        break;
                }
            }
        } catch (Exception e) {

        }
    }

    @OnClick(R.id.iv_phone)
    public void setIvPhone() {
        // The bottom phone button logs the call with node "bottom" and then opens the dialer with
        // the customer's number.
        http.postStringParamsNoDialog(20,"https://www.rescue-service.example/Api/Init/Tel/",getCallLogParams());
        PhoneUtil.startPanel(this, bean.mobile_num);
    }

    /**
     * Route overlay whose start and end markers use a transparent image, so the route line shows
     * while the addWindows markers stand in for its end points.
     */
    private class MyDrivingRouteOverlay extends DrivingRouteArrowOverlay {
        public MyDrivingRouteOverlay(BaiduMap baiduMap) {
            super(baiduMap);
        }

        @Override
        public BitmapDescriptor getStartMarker() {
            return BitmapDescriptorFactory.fromResource(R.mipmap.map_transparent);
        }

        @Override
        public BitmapDescriptor getTerminalMarker() {
            return BitmapDescriptorFactory.fromResource(R.mipmap.map_transparent);
        }

    }

    /**
     * Same call-log body as the drawer version, but built from the field bean and tagged "bottom".
     */
    private Map getCallLogParams() {
        TreeMap<String, String> map = new TreeMap<>();
        map.put("user_token", getToken());
        map.put("to_user_id", bean.user_id);
        map.put("tel", bean.mobile_num);
        map.put("type", "2");
        map.put("order_id", bean.id);
        map.put("node", "bottom");
        return map;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the foreground closes the loading and tips popups. The tips field is not set to
        // null here, so setPhotoView will not recreate the popup later.
        if (loadingUtil != null) {
            loadingUtil.dismiss();
        }
        if(tipsPopupWindow!=null){
            tipsPopupWindow.dismiss();
        }
    }

    /**
     * Listens for the "rescue" broadcast and sends a pending arrival over the socket, using the
     * time and distance stored in the "rescue" preferences.
     */
    class RescueReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Without stored values the time falls back to the activity's current time and the
            // distance to 0.
            int time = sharedPreferences.getInt("time", RescuedActivity.this.time);
            float distance = sharedPreferences.getFloat("distance", 0);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // The arrival is sent only when "iscommit" is stored as false (a missing key counts as
            // true) and an order is loaded; it is then marked committed so the next broadcast does
            // not resend it.
            if (!sharedPreferences.getBoolean("iscommit", true)&&bean!=null) {
                MainApplication.getSocketClient().arrive_rescue(bean.id, bean.user_id, DateUtil.rescueTime(time), df.format(distance));
                editor.putBoolean("iscommit",true);
                editor.commit();
            }
        }
    }

}
