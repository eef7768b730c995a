/*
 * Runs the screen a tow driver sees while heading to a breakdown for one rescue order, from
 * accepting it until arrival is confirmed. The order comes either as a serialized intent extra
 * (flag "normal") or from a details request by id (flag "noNormal"). The activity then draws a
 * Baidu driving route and markers, counts elapsed seconds through the handler loop, and adds
 * driven kilometres from location events into DistanceSharedPreferences. EventBus events reaching
 * onEventMainThread drive the transitions: a confirmed arrival moves on to RescuedActivity,
 * cancellation or reassignment finishes the activities in MainApplication.activities, and service
 * edits redraw the route and show a change dialog. The arrival button first asks for an offset
 * distance, then shows a confirmation that either sends the arrival over the socket or, with no
 * network, stores time and distance and moves on at once.
 */
package com.brivanor.banya.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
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
import com.brivanor.banya.bean.DrivingRouteArrowOverlay;
import com.brivanor.banya.bean.EventEntity;
import com.brivanor.banya.bean.LocationEntity;
import com.brivanor.banya.bean.OffsetKmBean;
import com.brivanor.banya.bean.OneRescueInfoBean;
import com.brivanor.banya.bean.RescueInfos;
import com.brivanor.banya.bean.RescuingBean;
import com.brivanor.banya.bean.SocketBean;
import com.brivanor.banya.bean.SocketBookingBean;
import com.brivanor.banya.bean.SocketCancelOrderEntity;
import com.brivanor.banya.http.okhttp.socket.SocketPositionClient;
import com.brivanor.banya.http.okhttp.utils.HttpCallBack;
import com.brivanor.banya.map.listener.MapOrientationListener;
import com.brivanor.banya.util.DateUtil;
import com.brivanor.banya.util.DialogUtil;
import com.brivanor.banya.util.DisplayUtil;
import com.brivanor.banya.util.DistanceSharedPreferences;
import com.brivanor.banya.util.FileHelper;
import com.brivanor.banya.util.GPSconver;
import com.brivanor.banya.util.LoadingUtil;
import com.brivanor.banya.util.LogUtil;
import com.brivanor.banya.util.NetWorkInfoUtil;
import com.brivanor.banya.util.PhoneUtil;
import com.brivanor.banya.util.SharedPreferencesType;
import com.brivanor.banya.util.SharedPreferencesUtil;
import com.brivanor.banya.util.SpeekUtil;
import com.brivanor.banya.util.ToastTip;
import com.brivanor.banya.util.ToastUtils;
import com.brivanor.banya.util.Utils;
import com.brivanor.banya.view.CustomPopWindow;
import com.brivanor.banya.view.RescuingSlidingDrawerUp;
import com.brivanor.banya.view.TipsPopupWindow;
import com.baidu.location.BDLocation;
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
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.nineoldandroids.animation.AnimatorInflater;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * Request results arrive through HttpCallBack keyed by request code: 1 is a destination update, 2
 * is order details, GETOFFSETKM (12) is the offset distance, and 10 is the call log. Code 10 has
 * no branch in onSuccess. Raw socket messages arrive through getStringCallBack once onResume has
 * attached this activity to the shared socket client.
 */
public class RescuingActivity extends BaseMapActivity implements OnHeadClick, HttpCallBack, SocketPositionClient.SocketCallBack {

    @Bind(R.id.mapView)
    MapView mapView;
    @Bind(R.id.tv_car_type)
    TextView tvCarType;
    @Bind(R.id.tv_time)
    TextView tvTime;
    @Bind(R.id.sliding)
    RescuingSlidingDrawerUp sliding;
    @Bind(R.id.iv_phone)
    ImageView ivPhone;
    @Bind(R.id.iv_navi)
    ImageView ivNavi;
    private TextView tvType, tvAddress;
    private InfoWindow mInfoWindow;
    private BitmapDescriptor bitmapDescriptor;
    // 方向监听
    private MapOrientationListener mapOrientationListener;
    // 方向
    private float currentX;
    /**
     * Set to false after the first initView call, so RescueCallActivity opens once per activity
     * instance, even though service edits call initView again.
     */
    private boolean isFrirst = true;
    /**
     * True until the first non-null location event. That event centres the map, seeds
     * lastLat/lastLon, starts the orientation listener and asks about GPS.
     */
    private boolean isFrirstAdd = true;
    /**
     * Accuracy radius of the latest fix. It is shown on the map, and it is also the smallest move
     * that counts toward distance.
     */
    private float radius;
    /**
     * lat and lon hold the latest fix and stay 0 until one arrives. They are passed on to
     * RescuedActivity and used by the orientation callback.
     */
    private double lat;
    private double lon;
    private BDLocation location;
    private Marker userMarker, destMarker;
    /**
     * The order being served. It is replaced by the response to request 1 or 2 and by
     * service_change_rescueorder events, and stays null in the noNormal path until request 2
     * succeeds.
     */
    private RescueInfos.RescueInfo bean;
    /**
     * Content view for the map info window. initWindows inflates it once and setWindows refills
     * its text views each time.
     */
    private View view;
    private GPSconver gPSconver;
    /**
     * lastLon and lastLat mark the point that distance is measured from. They move only when a
     * counted fix travels farther than its accuracy radius.
     */
    private double lastLon = 0;
    private double lastLat = 0;
    /**
     * Kilometres driven so far, kept in step with distanceSP so the value survives the activity
     * being recreated.
     */
    private double distance = 0;
    /**
     * Formats kilometres to exactly two decimals; for example 12.3 becomes "12.30" and 0 becomes
     * "0.00".
     */
    private DecimalFormat df;
    private MediaPlayer grabPlayer;
    private Dialog dialog;
    private RelativeLayout realSubmit;
    private TextView tvTypeUpdate;
    private TextView tvAddressUpdate;
    /**
     * Set by initHead from the intent as "normal" or "noNormal". initMap and the first location
     * event branch on it, so initHead must run before them.
     */
    private String flag = "";
    private ImageView ivType;
    private MyLocationData locationData;
    private MyLocationConfiguration locationConfiguration;
    private String id;
    /**
     * Holds the back-key cancel prompt so a successful cancel_grab_order event can close it. It is
     * null if that prompt was never opened.
     */
    private DialogUtil dialogUtil;
    private final String TAG = getClass().getSimpleName();
    private SpeekUtil speekUtil;
    private LoadingUtil loadingUtil;
    private DistanceSharedPreferences distanceSP;
    private SocketBean finishBean;
    private SharedPreferencesUtil sharedPreferencesUtil;
    /**
     * Elapsed rescue seconds. It starts from the order's times value, is bumped by the handler
     * every second, and is saved across recreation.
     */
    private int time;
    private boolean hasInitSuccess = false;
    private static final String APP_FOLDER_NAME = "BanYa";
    /**
     * Request code for the offset-distance request, matched in both onSuccess and onError.
     */
    private static final int GETOFFSETKM = 12;
    static final String ROUTE_PLAN_NODE = "routePlanNode";
    /**
     * Permissions that hasBasePhoneAuth checks one by one.
     */
    private static final String[] authBaseArr = {"android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.ACCESS_FINE_LOCATION"};
    private String mSDCardPath = null;
    private MediaPlayer navi;
    /**
     * Tracks whether the "more" popup is open so right() can toggle it. The popup's dismiss
     * listener keeps it in sync when the popup closes by other means.
     */
    private boolean popIsShow = false;
    /**
     * While non-null, the back key only dismisses this tip instead of offering to cancel the
     * order.
     */
    private TipsPopupWindow tipsPopupWindow;
    private PopupWindow popupWindow;
    @Bind(R.id.iv_background)
    ImageView ivBackground;
    @Bind(R.id.iv_description)
    ImageView ivDescription;
    /**
     * Fades for the dimmed background behind the sliding drawer, started from the drawer's open
     * and close callbacks in initView.
     */
    private Animator alphaOpen;
    private Animator alphaClose;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // initHead must precede initMap and the rest: it reads the flag and, for "normal", the
        // order bean, and both of those are read by initMap.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rescuing);
        ButterKnife.bind(this);
        initAnim();
        initHead();
        initMap();
        initData();
        // For a recreated activity, the saved seconds replace the value initHead took from the
        // order. In the noNormal path the later detail response sets time again.
        if (savedInstanceState != null) {
            time = savedInstanceState.getInt("time");
            FileHelper.initData("--" + getUserId(this) + "--救援中--onCreate savedInstanceState != null--" + "networkType:" + NetWorkInfoUtil.GetNetworkType(RescuingActivity.this) + "," + "networkIsUse:" + NetWorkInfoUtil.isContent(RescuingActivity.this) + ",distance:" + df.format(distance) + ",time:" + time);
        }
        // Creates the BanYa folder on external storage when it is mounted. The boolean result is
        // not used here.
        initDirs();
        setKillNum();
    }

    private void initAnim() {
        // The background fades in over 500 ms and out over 300 ms.
        alphaOpen = ObjectAnimator.ofFloat(ivBackground, "alpha", 0f, 1.0f);
        alphaClose = ObjectAnimator.ofFloat(ivBackground, "alpha", 1.0f, 0f);
        alphaOpen.setDuration(500);
        alphaClose.setDuration(300);
        alphaClose.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // After onDestroy, ButterKnife.unbind nulls the bound views, and a fade can still
                // end after that, so the view is checked before use.
                if (ivBackground != null) {

                    ivBackground.setVisibility(View.GONE);
                }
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
                if (ivBackground != null) {

                    // The view is made visible as the fade-in starts and set to GONE only after
                    // the fade-out ends, so it is present exactly while the drawer is open or
                    // animating.
                    ivBackground.setVisibility(View.VISIBLE);
                }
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


    public void initHead() {
        setOnHeadClick(this);
        isShowRightView("更多", true);
        setRightTextBackground(R.drawable.head_left_selector);
        setRightTextColor(R.color.orange);
        isShowLeftView(false);
        http.setHttpCallBack(this);
        // df and distanceSP are created here, before onCreate's saved-state log line and before
        // any location event, which both use them.
        df = new DecimalFormat("######0.00");
        distanceSP = new DistanceSharedPreferences(this);
        Intent intent = getIntent();
        flag = intent.getStringExtra("flag");
        // Precondition: the intent must carry a "flag" extra, because this call is made on it
        // directly.
        if (flag.equals("normal")) {
            // The grab-success sound plays only when the "other" extra is absent or empty.
            if (TextUtils.isEmpty(intent.getStringExtra("other"))) {

                grabPlayer = MediaPlayer.create(this, R.raw.grabsuccess);
                grabPlayer.start();
            }
            // In the normal path the whole order arrives as a serializable extra. Its id is
            // published to MainApplication.orderId and isContect, and its elapsed seconds seed
            // time.
            bean = (RescueInfos.RescueInfo) getIntent().getSerializableExtra("bean");
            id = bean.id;
            MainApplication.orderId = bean.id;
            MainApplication.isContect = bean.id;
            setTitle(bean.order_type,bean.is_accident,bean.spares,bean.oil_amount,bean.oil_type);
            initView(bean);
            time=bean.times;
        }
        // In the noNormal path only the id is known. Request 2 fetches the details, and onSuccess
        // case 2 sets bean, draws the views and the route.
        if (flag.equals("noNormal")) {
            id = intent.getStringExtra("id");
            MainApplication.orderId = id;
            MainApplication.isContect = id;
            http.postStringParams(2, "https://www.tow-rescue.example/Apiv/Driver/RescueOrder_Details/", getDetailParams());
        }
        initWindows();
        // Clears the shared userId and data and cancels notification 0 once the rescue screen is
        // up.
        MainApplication.userId = "";
        MainApplication.data = null;
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(0);

        loadingUtil = new LoadingUtil(this);
    }


    private void initMap() {
        // baiduMap is the inherited map field. The later route, markers and location layer all
        // draw on it.
        baiduMap = mapView.getMap();
        baiduMap.setMyLocationEnabled(true);
        bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.mipmap.map_positioning);
        mapOrientationListener = new MapOrientationListener(this);
        mapOrientationListener.start();
        gPSconver = new GPSconver();
        mapView.showZoomControls(false);
        mapView.showScaleControl(false);
        deleteBaiduMapViewLogo(mapView);
        // The route is drawn here only when the order is already known. posting it to the handler
        // runs it after onCreate has finished the rest of its setup.
        if (flag.equals("normal")) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    initOveral(bean, 1);
                }
            });
        }
    }

    private void initData() {
        // Marks a rescue as in progress in shared preferences. The dispatch, booking and
        // service-cancel events set this back to false.
        sharedPreferencesUtil = SharedPreferencesUtil.getInstance(getApplicationContext(), SharedPreferencesType.isRescuingName);
        sharedPreferencesUtil.saveBoolean(SharedPreferencesType.isRescuingField, true);
        //开启定位
        EventBus.getDefault().post(new EventEntity("start_location"));
        // Starts the one-second timer loop. Each handleMessage call schedules the next, so this is
        // the only place that starts it.
        handler.sendEmptyMessage(1);
        MainApplication.startTime = (int) System.currentTimeMillis();
        // Keeps the screen on for as long as this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        handler.post(new Runnable() {
            @Override
            public void run() {
                initDirs();
            }
        });
        // The socket client is a shared singleton and is created only if none exists yet.
        if (MainApplication.getSocketClient() == null) {
            MainApplication.setSocketClient(SocketPositionClient.getInstance(this));
        }
        // Registering here lets the cancel and reassignment events finish every registered
        // activity together.
        MainApplication.activities.add(this);
        navi = MediaPlayer.create(this, R.raw.navi);
    }

    /**
     * Counts how many times this screen has been created for the same order, in the isKill
     * preferences. A matching stored id increments the count, while a different id is stored with
     * a count of 1. For example, a third creation for order A stores 3, and then opening order B
     * stores B with 1.
     */
    private void setKillNum() {
        SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance(this, SharedPreferencesType.isKill);
        String _id = sp.get(SharedPreferencesType.id);
        if (TextUtils.equals(_id, id)) {

            int num = sp.getInt(SharedPreferencesType.killNum);
            num++;
            sp.saveInt(SharedPreferencesType.killNum, num);
        } else {

            sp.saveString(SharedPreferencesType.id, id);
            sp.saveInt(SharedPreferencesType.killNum, 1);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onDestroy detaches the socket callback, so it is attached again on every resume.
        if (MainApplication.getSocketClient() != null) {
            MainApplication.getSocketClient().setSocketCallBack(this);
        }
        FileHelper.initData("--" + getUserId(this) + "--救援中--onResume--distance:" + df.format(distance) + ",time:" + time);
        MainApplication.accept = true;
        EventBus.getDefault().post(new EventEntity("hide_float"));
        // MainApplication.isCall is consumed here: the call sound and phone animation play once
        // per setting of the flag, and the tip is shown only if none is open.
        if (MainApplication.isCall) {

            MainApplication.isCall = false;
            callCallback();
            // The tips popup is shown 200 ms after resume, once ivNavi is laid out.
            if (tipsPopupWindow == null) {

                ivNavi.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tipsPopupWindow = new TipsPopupWindow(RescuingActivity.this);
                        tipsPopupWindow.showNaviPopWindows(ivNavi);
                    }
                }, 200);
            }
        }
    }

    /**
     * Plays the navigation sound, shows the phone icon and runs anim_call. When that ends it
     * chains anim_call1 on the same icon. Any exception while starting the second animation is
     * ignored.
     */
    private void callCallback() {
        navi.start();
        ivPhone.setVisibility(View.VISIBLE);
        com.nineoldandroids.animation.Animator callAnim = AnimatorInflater.loadAnimator(this, R.anim.anim_call);
        callAnim.setTarget(ivPhone);
        callAnim.start();
        callAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {

                try {
                    super.onAnimationEnd(animation);
                    com.nineoldandroids.animation.Animator callAnim2 = AnimatorInflater.loadAnimator(RescuingActivity.this, R.anim.anim_call1);
                    callAnim2.setTarget(ivPhone);
                    callAnim2.start();
                }catch (Exception e){

                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        youMeng(2, "RescuingActivity");
        // Writes the current distance and elapsed time to the FileHelper log on every pause.
        FileHelper.initData("--" + getUserId(this) + "--救援中--onPause--distance:" + df.format(distance) + ",time:" + time);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the timer loop. Otherwise it would keep rescheduling itself and write to tvTime
        // after the views are unbound.
        handler.removeMessages(1);
        mapOrientationListener.stop();
        // Map teardown is wrapped so that a failure there does not stop the media, EventBus and
        // socket cleanup below.
        try {
            baiduMap.setMyLocationEnabled(false);
            mapView.removeAllViews();
            mapView.onDestroy();
        } catch (Exception e) {

        }

        // grabPlayer exists only when the grab sound was played, while navi is always created in
        // initData.
        if (grabPlayer != null) {
            grabPlayer.release();
        }
        navi.release();
        ButterKnife.unbind(this);
        EventBus.getDefault().unregister(this);
        MainApplication.activities.remove(this);
        // Detaches this activity from the shared socket so that socket messages no longer reach a
        // destroyed screen.
        if (MainApplication.getSocketClient() != null) {
            MainApplication.getSocketClient().setSocketCallBack(null);
        }
    }

    // 每秒刷新一次救援计时
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            time++;
            tvTime.setText(DateUtil.rescueTime2(time));
            handler.sendEmptyMessageDelayed(1, 1000);
        }
    };

    /**
     * 气泡窗口
     */
    private void initWindows() {
        // The info-window view is inflated once here; tvAddress and tvType point into it and
        // setWindows rewrites them for each marker.
        view = View.inflate(this, R.layout.pop_goods_start_location, null);
        tvAddress = ButterKnife.findById(view, R.id.tvGoodsTitle);
        tvType = ButterKnife.findById(view, R.id.tvTitle);
        LinearLayout llNav = (LinearLayout) view.findViewById(R.id.llNav);
        llNav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                double latitude = gPSconver.bdToGaoDe(getLat(), getLng())[1];
                double longitude = gPSconver.bdToGaoDe(getLat(), getLng())[0];
                double latitude2 = gPSconver.bdToGaoDe(Double.parseDouble(bean.user_point.split(",")[1]), Double.parseDouble(bean.user_point.split(",")[0]))[1];
                double longitude2 = gPSconver.bdToGaoDe(Double.parseDouble(bean.user_point.split(",")[1]), Double.parseDouble(bean.user_point.split(",")[0]))[0];
            }
        });
        ivNavi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    public void initView(RescueInfos.RescueInfo bean) {
        try {
            // Shows model and plate with a space after the plate's first two characters; for
            // example model "X" with plate "AB1234" shows "X [AB 1234]". A plate shorter than two
            // characters throws, and the text is then left unchanged.
            tvCarType.setText(bean.truck_model + " [" + bean.user_truck_num.substring(0, 2) + " " + bean.user_truck_num.substring(2) + "]");
        } catch (Exception e) {

        }
        // The remark icon appears only when the order has a description for click() to show.
        if (TextUtils.isEmpty(bean.description)){

            ivDescription.setVisibility(View.GONE);
        }else{

            ivDescription.setVisibility(View.VISIBLE);
        }
        // The drawer gets the activity and order content, starts closed, and reports open and
        // close so the background can fade.
        sliding.setActivity(this);
        sliding.setContent(bean, 1);
        sliding.autoClose();
        sliding.setListener(new RescuingSlidingDrawerUp.Listener() {
            @Override
            public void open() {

                Log.e(TAG, "open: ");
                alphaOpen.start();
            }

            @Override
            public void close() {

                Log.e(TAG, "close: ");
                alphaClose.start();
            }
        });
        // Only the first call opens the call screen. It is posted so that it starts after the
        // current setup work finishes.
        if (isFrirst) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    startCallActivity(bean);
                }
            });
            isFrirst = false;
        }
    }

    /**
     * 侦听方向
     */
    public void initLocationManager() {
        // Registered once, on the first fix. Each heading change rebuilds the location data with
        // the latest lat, lon and radius, so the position arrow turns without waiting for a new
        // fix.
        mapOrientationListener.setOnMapOrientationListener(new MapOrientationListener.OnMapOrientationListener() {
            @Override
            public void onOrientationChanged(float x) {
                currentX = x;
                locationData = new MyLocationData.Builder()
                        .direction(currentX).accuracy(radius)
                        .latitude(lat).longitude(lon).build();

                baiduMap.setMyLocationData(locationData);
                locationConfiguration = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, bitmapDescriptor);
                baiduMap.setMyLocationConfigeration(locationConfiguration);
            }
        });
    }


    /**
     * 设置窗口显示内容
     *
     * @param bean
     */
    private void addWindows(RescueInfos.RescueInfo bean) {
        // user_point is "longitude,latitude": index 1 is latitude and index 0 is longitude. For
        // example, "116.40,39.90" gives lat 39.90 and lng 116.40.
        double lat = Double.parseDouble(bean.user_point.split(",")[1]);
        double lng = Double.parseDouble(bean.user_point.split(",")[0]);
        userMarker = addOverlay(lat, lng, R.mipmap.map_recuseposi);
        setWindows(lat, lng, 1, bean);

        // Only order type "1" with a non-empty destination gets a destination marker. Any earlier
        // one is removed first so that only one stays on the map.
        if (bean.order_type.equals("1") && !bean.destination_point.equals("")) {
            if (destMarker != null) {
                destMarker.remove();
            }
            destMarker = addOverlay(Double.parseDouble(bean.destination_point.split(",")[1]), Double.parseDouble(bean.destination_point.split(",")[0]), R.mipmap.map_trailerdes);
        }

    }

    public void setWindows(double lat, double lng, int type, RescueInfos.RescueInfo bean) {
        LatLng pt = new LatLng(lat, lng);
        // The window is anchored at the point and lifted by the negative 30 dp offset. type 1
        // shows the breakdown address and POI, while any other value shows the destination; the
        // shown caller passes 1.
        mInfoWindow = new InfoWindow(view, pt, DisplayUtil.dip2px(this, -30));
        tvType.setText(bean.truck_model + " [" + bean.user_truck_num + "]");
        if (type == 1) {
            tvAddress.setText(bean.user_address + bean.poi_name);
        } else {
            tvAddress.setText(bean.destination + bean.s_poi_name);
        }

        baiduMap.showInfoWindow(mInfoWindow);
    }

    private TreeMap<String, String> getDetailParams() {
        // Parameters for request 2: the login token plus the order id set in initHead.
        TreeMap<String, String> map = new TreeMap<>();
        map.put("user_token", getToken());
        map.put("id", id);
        return map;
    }

    @OnClick(R.id.iv_description)
    public void click(View view) {

        // Does nothing until the order is loaded. While the remark popup is open the icon is
        // selected and shows the close image, and the dismiss listener restores both.
        if (bean != null){

            View contentView = LayoutInflater.from(this).inflate(R.layout.layout_pop_remark, null);
            ImageView ivRemark= (ImageView) view;
            setPopView(contentView);
            new CustomPopWindow.PopupWindowBuilder(this)
                    .setView(contentView)
                    .setOnDissmissListener(new PopupWindow.OnDismissListener() {

                        @Override
                        public void onDismiss() {

                            ivRemark.setSelected(false);
                            ivRemark.setImageResource(R.mipmap.map_info);
                        }
                    })
                    .create()
                    .showAsDropDownForMsg(ivRemark);
            ivRemark.setSelected(true);
            ivRemark.setImageResource(R.mipmap.map_info_close);
        }
    }

    private void setPopView(View contentView) {

        // Called only from click(), after bean has been checked for null.
        TextView tvRemarkContent= (TextView) contentView.findViewById(R.id.tv_remark_content);
        tvRemarkContent.setText(bean.description);
    }

    @OnClick(R.id.iv_phone)
    public void setIvPhone() {
        // Logs the call through request 10 without a loading dialog, then opens the dialer with
        // the customer's number. bean must already be loaded.
        http.postStringParamsNoDialog(10, "https://www.tow-rescue.example/Api/Init/Tel/", getCallLogParams());
        PhoneUtil.startPanel(this, bean.mobile_num);
    }

    private Map getCallLogParams() {
        // Call-log body: the token, the customer's user id and number, the order id, and the fixed
        // type "2" and node "bottom".
        TreeMap map = new TreeMap();
        map.put("user_token", getToken());
        map.put("to_user_id", bean.user_id);
        map.put("tel", bean.mobile_num);
        map.put("type", "2");
        map.put("order_id", bean.id);
        map.put("node", "bottom");
        return map;
    }

    public Map<String, String> getOffsetKm() {
        TreeMap<String, String> map = new TreeMap<>();
        map.put("user_token", getToken());
        map.put("id", bean.id);
        // The point is sent as "longitude,latitude", the same order as user_point.
        map.put("point", getLng() + "," + getLat());
        Log.e(TAG, "getOffsetKm: " + getLng() + "," + getLat());
        return map;
    }

    @OnClick(R.id.bt_time)
    public void setBtTime() {
        // With a network, the offset distance is requested first and onSuccess chooses the dialog.
        // Without one, the plain confirmation opens straight away.
        MainApplication.isConnecting = true;
        if (NetWorkInfoUtil.isContent(this)) {
            http.postStringParams(GETOFFSETKM, "https://www.tow-rescue.example/Apiv/Driver/getOffsetsKm/", getOffsetKm());
        }else{

            initDialog();
        }
    }

    public void initDialog() {
        final DialogUtil dialogUtil = new DialogUtil();
        dialogUtil.getDialog(this);
        dialogUtil.getPrompt().setText("确定您已到达救援现场？");
        dialogUtil.getConfirm().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                FileHelper.initData("--" + getUserId(RescuingActivity.this) + "--救援中--" + ",到达救援现场--" + "networkType:" + NetWorkInfoUtil.GetNetworkType(RescuingActivity.this) + "," + "networkIsUse:" + NetWorkInfoUtil.isContent(RescuingActivity.this) + ",distance:" + df.format(distance));
                if (NetWorkInfoUtil.isContent(RescuingActivity.this)) {
                    // A tap that Utils.isFastClick reports as too soon after the previous one
                    // sends nothing, though the dialog still closes.
                    if (!Utils.isFastClick()) {

                        // The loading dialog stays up until the arrive_rescuescene reply hides it
                        // on failure, a shwo_rescuing event arrives, or onStop runs.
                        loadingUtil.showDialog();
                        // The arrival message carries order id, customer id, elapsed time
                        // formatted by DateUtil.rescueTime, and stored kilometres at two decimals.
                        MainApplication.getSocketClient().arrive_rescue(bean.id, bean.user_id, DateUtil.rescueTime(time), df.format((distanceSP.getDistance())));
                        FileHelper.initData("--" + getUserId(RescuingActivity.this) + "--救援中--发送到达救援现场");
                    }

                } else {

                    FileHelper.initData("--" + getUserId(RescuingActivity.this) + "--救援中--到达现场没有网络--" + "networkIsUser:" + NetWorkInfoUtil.isContent(RescuingActivity.this));
                    // With no network, time and distance are stored under "rescue" with iscommit
                    // false, marking the arrival as not yet reported. A successful socket arrival
                    // writes iscommit true instead.
                    SharedPreferences sp = getSharedPreferences("rescue", MODE_PRIVATE);
                    SharedPreferences.Editor edit = sp.edit();
                    edit.putInt("time", time);
                    edit.putFloat("distance", (float) distanceSP.getDistance());
                    edit.putBoolean("iscommit", false);
                    edit.commit();
                    // Passes the same extras as the socket success path in onEventMainThread, so
                    // RescuedActivity gets the order, time, distance and last fix either way.
                    Intent i = new Intent(RescuingActivity.this, RescuedActivity.class);
                    i.putExtra("RescueInfo", bean);
                    i.putExtra("time", time);
                    i.putExtra("flag", "normal");
                    i.putExtra("distance", distanceSP.getDistance());
                    i.putExtra("lat",lat);
                    i.putExtra("lng",lon);
                    startActivity(i);

                    EventBus.getDefault().unregister(this);
                    MainApplication.getSocketClient().setSocketCallBack(null);
                    RescuingActivity.this.finish();
                }
                // Closes the prompt on both branches, whether the arrival was sent or the screen
                // moved on.
                dialogUtil.disMiss();
            }
        });
        dialogUtil.getCancle().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialogUtil.disMiss();
            }
        });
    }

    @Override
    public void left() {

    }


    @Override
    public void right() {

        // The "more" header button toggles the popup. popIsShow is also cleared whenever the popup
        // is dismissed.
        if (!popIsShow) {

            showPopWindows(this, bean);
            popIsShow = true;
        } else {

            popIsShow = false;
            popupWindow.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result with request 3 and result 30 carries a chosen destination. It is sent as
        // request 1, and onSuccess case 1 applies the reply.
        if (requestCode == 3 && resultCode == 30) {
            if (data != null) {
                LocationEntity locationEntity = (LocationEntity) data.getSerializableExtra("location");
                if (locationEntity != null) {
                    http.postStringParams(1, "https://www.tow-rescue.example/Apiv/Driver/Replenish_Destination/", getParams(locationEntity));
                } else {
                    ToastTip.show(this, "搜索地址出错了，请重新选择");
                }

            }
        }
    }


    public TreeMap<String, String> getParams(LocationEntity locationEntity) {
        Log.e("tag", "id:" + (bean == null) + " " + (locationEntity == null));
        TreeMap<String, String> map = new TreeMap<>();
        map.put("user_token", getToken());
        // destination_point is written as "lon,lat", matching how addWindows and onSuccess split
        // it back.
        map.put("id", bean.id);
        map.put("s_province", locationEntity.province);
        map.put("s_city", locationEntity.city);
        map.put("s_county", locationEntity.country);
        map.put("s_poi_name", locationEntity.name);
        map.put("destination", locationEntity.street);
        map.put("destination_point", locationEntity.lon + "," + locationEntity.lat);
        return map;
    }

    /**
     * Failures of requests 1 and 10 fall through here with no action.
     */
    @Override
    public void onError(Exception e, int resquest) {
        // A failed offset request falls back to the plain arrival confirmation, as a non-1 status
        // does. A failed detail request leaves no order to show, so the screen closes.
        if (resquest == GETOFFSETKM) {
            initDialog();
        } else if (resquest == 2) {
            showToast("获取数据失败");
            finish();
        }
    }

    @Override
    public void onSuccess(final String response, int resquest) {

        // Every response is logged in full before it is parsed.
        FileHelper.initData("--" + getUserId(this) + "--救援中--" + "http success--" + response + ",resquest:" + resquest);
        LogUtil.e("tag", "RescuingActivity:" + response + "  resquest:" + resquest);

        switch (resquest) {
            case 1:
                BaseBean baseBean = gson.fromJson(response, BaseBean.class);
                // A destination update applies only with status 1. It replaces the order, redraws
                // the destination marker, refreshes the drawer, and tells the socket that a
                // destination was added.
                if (baseBean.status == 1){

                    OneRescueInfoBean bean1 = gson.fromJson(response, OneRescueInfoBean.class);
                    bean = bean1.data;

                    if (bean1.data.order_type.equals("1") && !TextUtils.isEmpty(bean1.data.destination_point)) {
                        if (destMarker != null) {

                            destMarker.remove();
                        }
                        destMarker = addOverlay(Double.parseDouble(bean1.data.destination_point.split(",")[1]), Double.parseDouble(bean1.data.destination_point.split(",")[0]), R.mipmap.map_trailerdes);
                    }
                    sliding.setActivity(this);
                    sliding.setContent(bean, 1);
                    // 添加目的地
                    MainApplication.getSocketClient().addDestation(bean1.data.id, bean1.data.user_id);
                }else{

                    showToast(baseBean.info);
                }

                break;
            case 2:
                OneRescueInfoBean bean1 = gson.fromJson(response, OneRescueInfoBean.class);
                bean = bean1.data;
                super.setBean(bean);
                // The larger of the locally stored kilometres and the server's arrive_scene_km
                // wins. For example, stored 3.2 and server 5.0 gives 5.0, which is saved; stored
                // 6.0 and server 5.0 keeps 6.0.
                double tempDistance = Double.parseDouble(bean.arrive_scene_km);
                if (distanceSP.getDistance() > tempDistance) {
                    distance = distanceSP.getDistance();
                } else {
                    distance = tempDistance;
                    distanceSP.save((float) tempDistance);
                }
                setTitle(bean.order_type,bean.is_accident,bean.spares,bean.oil_amount,bean.oil_type);
                initView(bean1.data);
                initOveral(bean1.data, 1);
                // The server's elapsed seconds replace time, and the already running loop keeps
                // counting from there.
                time = bean1.data.times;
                sliding.setDistance(df.format(distance));
                break;
            case GETOFFSETKM:
                OffsetKmBean offsetBean = gson.fromJson(response, OffsetKmBean.class);
                if (offsetBean.status == 1) {
                    // An offset of zero, like a non-1 status, goes straight to the plain
                    // confirmation. Any other value opens the offset dialog showing the number,
                    // and its confirm button sends the same arrival as initDialog's confirm
                    // button.
                    if (offsetBean.data.offsets_km == 0.0f) {
                        initDialog();
                    } else {
                        final DialogUtil dialogUtil = new DialogUtil();
                        dialogUtil.getOffsetKmDialog(RescuingActivity.this, "" + offsetBean.data.offsets_km);
                        dialogUtil.getConfirm().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                FileHelper.initData("--" + getUserId(RescuingActivity.this) + "--救援中--" + ",到达救援现场--" + "networkType:" + NetWorkInfoUtil.GetNetworkType(RescuingActivity.this) + "," + "networkIsUse:" + NetWorkInfoUtil.isContent(RescuingActivity.this) + ",distance:" + df.format(distance));
                                if (NetWorkInfoUtil.isContent(RescuingActivity.this)) {
                                    if (!Utils.isFastClick()) {

                                        loadingUtil.showDialog();
                                        MainApplication.getSocketClient().arrive_rescue(bean.id, bean.user_id, DateUtil.rescueTime(time), df.format((distanceSP.getDistance())));
                                        FileHelper.initData("--" + getUserId(RescuingActivity.this) + "--救援中--发送到达救援现场");
                                    }

                                } else {

                                    FileHelper.initData("--" + getUserId(RescuingActivity.this) + "--救援中--到达现场没有网络--" + "networkIsUser:" + NetWorkInfoUtil.isContent(RescuingActivity.this));
                                    SharedPreferences sp = getSharedPreferences("rescue", MODE_PRIVATE);
                                    SharedPreferences.Editor edit = sp.edit();
                                    edit.putInt("time", time);
                                    edit.putFloat("distance", (float) distanceSP.getDistance());
                                    edit.putBoolean("iscommit", false);
                                    edit.commit();
                                    Intent i = new Intent(RescuingActivity.this, RescuedActivity.class);
                                    i.putExtra("RescueInfo", bean);
                                    i.putExtra("time", time);
                                    i.putExtra("flag", "normal");
                                    i.putExtra("distance", distanceSP.getDistance());
                                    i.putExtra("lat", lat);
                                    i.putExtra("lng", lon);
                                    startActivity(i);
                                    RescuingActivity.this.finish();
                                }
                                dialogUtil.disMiss();
                            }
                        });
                    }
                } else {

                    initDialog();
                }

                break;
        }
    }

    private boolean initDirs() {
        // Returns false when no external storage is mounted or when mkdir throws. If the folder
        // already exists nothing is created.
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
    private final static int authBaseRequestCode = 1;

    private boolean hasBasePhoneAuth() {
        // True only when every permission in authBaseArr is granted to this package; the loop
        // returns false at the first one that is not.
        PackageManager pm = this.getPackageManager();
        for (String auth : authBaseArr) {
            if (pm.checkPermission(auth, this.getPackageName()) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only results for authBaseRequestCode are examined; other request codes are ignored here.
        if (requestCode == authBaseRequestCode) {
            for (int ret : grantResults) {
                // Any non-granted result shows one toast and stops checking.
                if (ret != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(RescuingActivity.this, "缺少导航基本的权限!", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
        }
    }

    /**
     * 获取SD存储路径
     */
    private String getSdcardDir() {
        // The path is returned only in the MEDIA_MOUNTED state, so read-only or removed storage
        // gives null.
        if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
            return Environment.getExternalStorageDirectory().toString();
        }
        return null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back is always consumed. The first press closes an open tip, and later presses ask
        // whether to cancel. "Yes" opens CancelledActivity with the order without finishing this
        // screen, and cancel_grab_order or cancel_order finishes it later.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (tipsPopupWindow != null) {

                tipsPopupWindow.dismiss();
                tipsPopupWindow = null;
            } else {

                dialogUtil = new DialogUtil();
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
                        Intent intent = new Intent(RescuingActivity.this, CancelledActivity.class);
                        intent.putExtra("RescueInfo", bean);
                        startActivity(intent);
                    }
                });
            }
        } else {

            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    /**
     * 回到目前位置
     */
    @OnClick(R.id.iv_location_down)
    public void setIvLocationDown() {
        // getLat and getLng come from the base activity. The camera moves only if the map was set
        // up.
        MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(new LatLng(getLat(), getLng()));
        if (baiduMap != null) {
            baiduMap.animateMapStatus(msu);
        }
    }

    /*
    * 地图总览：规划驾车路线并添加救援位置窗口
    * */
    public void initOveral(RescueInfos.RescueInfo bean, final int type) {


        // 设置起点
        float latf = getLat();
        // The route starts at the base activity's current position. That start is saved before the
        // search so it persists even if routing fails.
        float lngf = getLng();
        LatLng pt = new LatLng(latf, lngf);
        // 保存起点坐标
        saveStartPosition(latf, lngf);

        // 设置终点
        LatLng pt2 = new LatLng(Double.parseDouble(bean.user_point.split(",")[1]), Double.parseDouble(bean.user_point.split(",")[0]));
        // 构造路线规划的起点，终点
        PlanNode stNode = PlanNode.withLocation(pt);
        PlanNode enNode = PlanNode.withLocation(pt2);
        // 应用该类发起路线规划检索，并且注册检索监听器以便我们处理检索结果
        RoutePlanSearch mSearch = RoutePlanSearch.newInstance();
        // 驾车线路
        OnGetRoutePlanResultListener listener = new OnGetRoutePlanResultListener() {

            /**
             * 步行路线结果回调
             * @param walkingRouteResult 步行路线规划结果
             */
            public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {

            }

            /**
             * 公交换乘路线结果回调
             * @param transitRouteResult 公交换乘路线结果
             */
            public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {

            }

            /**
             * 大众交通换乘路线结果回调
             * @param massTransitRouteResult 大众交通换乘路线结果：包括跨城公交、火车、长途汽车
             */
            public void onGetMassTransitRouteResult(MassTransitRouteResult massTransitRouteResult) {

            }

            /*
             * 驾车路线检索结果回调
             * result:路线规划结果检索结果
             */
            public void onGetDrivingRouteResult(DrivingRouteResult result) {
                // Any error, or a null result, shows the failure toast. An ambiguous address also
                // returns without adding markers, while other errors still add the markers without
                // a route.
                if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                    Toast.makeText(RescuingActivity.this, "抱歉，路径规划失败", Toast.LENGTH_SHORT).show();
                }
                // 起终点或途径点地址有岐义
                if (result == null || result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
                    return;
                }
                if (result.error == SearchResult.ERRORNO.NO_ERROR) {
                    // The first route line is drawn and its overlay takes marker clicks. type 1
                    // and other types get different colour values, and the line width is 16.
                    DrivingRouteArrowOverlay overlay = new MyDrivingRouteOverlay(baiduMap);
                    baiduMap.setOnMarkerClickListener(overlay);
                    overlay.setData(result.getRouteLines().get(0));
                    if (type == 1) {

                        overlay.setR(220, 58, 201, 116);
                    } else {

                        overlay.setR(178, 255, 123, 35);
                    }
                    overlay.setWidth(16);
                    overlay.addToMap();
                    // The camera fits the whole route one second later, posted through the
                    // handler.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            overlay.zoomToSpan();
                        }
                    }, 1000);
                }

                // Uses the field rather than the parameter. Every shown caller sets the field to
                // the same order before calling.
                addWindows(RescuingActivity.this.bean);
            }

            /**
             * 室内路线规划检索结果回调
             * @param indoorRouteResult 室内路线规划结果
             */
            @Override
            public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {

            }

            /**
             * 骑行路线检索结果
             * @param bikingRouteResult 骑行路线结果
             */
            @Override
            public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {

            }
        };
        // The listener is attached before the request is sent, so the result has somewhere to go.
        mSearch.setOnGetRoutePlanResultListener(listener);
        // 发起驾车路线规划请求
        mSearch.drivingSearch(new DrivingRoutePlanOption().policy(DrivingRoutePlanOption.DrivingPolicy.ECAR_DIS_FIRST).from(stNode).to(enNode));
    }

    private void saveStartPosition(float latitude, float lng) {
        // Stores the route start as floats under "resuceStart"; commit writes synchronously.
        SharedPreferences sp = getSharedPreferences("resuceStart", MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putFloat("lat", latitude);
        edit.putFloat("lng", lng);
        edit.commit();
    }

    private void startCallActivity(RescueInfos.RescueInfo bean) {
        Intent intent = new Intent(this, RescueCallActivity.class);
        intent.putExtra("bean", bean);
        startActivity(intent);
    }

    @Override
    public void onEventMainThread(EventEntity entity) {

        super.onEventMainThread(entity);
        try {

            // Logs the payload cast to String. For a location event the payload is a BDLocation,
            // so the cast throws and the exception is swallowed.
            FileHelper.initData("--" + getUserId(this) + "--救援中--onEventMainThread:" + (String) entity.getObj());
        } catch (Exception e) {

        }
        switch (entity.getType()) {
            case "arrive_rescuescene":
                Log.e(TAG, "到达现场:" + entity.getObj());
                finishBean = gson.fromJson((String) entity.getObj(), SocketBean.class);
                // Status 1 means the server accepted the arrival. The screen hands over to
                // RescuedActivity, marks iscommit true and finishes. Any other status shows the
                // server message and hides the loading dialog so the driver can try again.
                if (finishBean.status == 1) {
                    Intent i = new Intent(this, RescuedActivity.class);
                    i.putExtra("RescueInfo", this.bean);
                    i.putExtra("time", time);
                    i.putExtra("flag", "normal");
                    i.putExtra("distance", distanceSP.getDistance());
                    i.putExtra("lat",lat);
                    i.putExtra("lng",lon);
                    startActivity(i);

                    EventBus.getDefault().unregister(this);
                    SharedPreferences sp = getSharedPreferences("rescue", MODE_PRIVATE);
                    SharedPreferences.Editor edit = sp.edit();
                    edit.putBoolean("iscommit", true);
                    edit.commit();
                    this.finish();
                } else {

                    this.showToast(finishBean.info);
                    if (loadingUtil != null && loadingUtil.isShow()) {
                        loadingUtil.dismiss();
                    }
                }
                break;
            case "cancel_grab_order":
                Log.e(TAG, "取消抢单:" + entity.getObj());
                finishBean = gson.fromJson((String) entity.getObj(), SocketBean.class);
                // A successful cancel closes any open back-key prompt and finishes only this
                // activity.
                if (finishBean.status == 1) {
                    showToast("取消成功");
                    // dialogUtil here is the field set by the back-key prompt, null when it was
                    // never opened.
                    if (dialogUtil != null) {
                        dialogUtil.disMiss();
                    }
                    this.finish();
                } else {

                    showToast("取消失败，请重试");
                }
                break;
            case "cancel_order":
                Log.e(TAG, "取消救援:" + entity.getObj());
                SocketCancelOrderEntity bean = gson.fromJson((String) entity.getObj(), SocketCancelOrderEntity.class);
                // Re-posts the cancellation with the parsed entity for other subscribers. It then
                // finishes every registered activity, this one included, and clears the shared
                // order ids.
                EventBus.getDefault().post(new EventEntity("cancel_order", bean));
                for (Activity activity : MainApplication.activities
                        ) {

                    activity.finish();
                }
                MainApplication.orderId = "";
                MainApplication.isContect = null;
                this.finish();
                break;
            case "dispatch_other":
                Log.e(TAG, "客服端改派给其他司机:" + entity.getObj());
                SocketBean bean1 = gson.fromJson((String) entity.getObj(), SocketBean.class);
                // The reassignment dialog is shown, but the activities are finished only when its
                // cancel button is pressed. The shared order ids, the rescuing flag and the stored
                // distance are cleared immediately.
                EventBus.getDefault().post(new EventEntity("dispatch"));
                final DialogUtil dialogUtil = new DialogUtil();
                dialogUtil.getDispatchOrderDialog(this);
                dialogUtil.setTouchOut();
                dialogUtil.getCancle().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogUtil.disMiss();
                        for (Activity activity : MainApplication.activities
                                ) {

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
                OneRescueInfoBean infos = gson.fromJson((String) entity.getObj(), OneRescueInfoBean.class);
                // The change dialog and speekUtil are built lazily on the first change event, and
                // both are used below.
                if (dialog == null) {
                    getUpdateDialog();
                }
                // A relocation is handled only when both old and new points are non-empty and they
                // differ. The map is cleared and the route redrawn in the type 1 colours.
                if (!TextUtils.isEmpty(infos.data.user_point) && !TextUtils.isEmpty(this.bean.user_point)) {
                    if (!infos.data.user_point.equals(this.bean.user_point)) {
                        ivType.setImageResource(R.mipmap.changeplace);
                        tvTypeUpdate.setText("救援位置已更改为");
                        SpannableStringBuilder builder = new SpannableStringBuilder(tvTypeUpdate.getText().toString());
                        ForegroundColorSpan blackSpan = new ForegroundColorSpan(Color.BLACK);
                        // Colours the characters from index 4 to the end of the 8-character
                        // message black, that is, its last four characters.
                        builder.setSpan(blackSpan, 4, "救援位置已更改为".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tvTypeUpdate.setText(builder);
                        tvAddressUpdate.setText(infos.data.county + infos.data.user_address + infos.data.poi_name);
                        this.bean = infos.data;
                        baiduMap.clear();
                        initOveral(infos.data, 1);
                        dialog.show();
                        speekUtil.speek("请注意，抛锚车信息已变更");
                    }
                }
                if (this.bean.order_type.equals("1") && !TextUtils.isEmpty(infos.data.destination_point) && !infos.data.destination_point.equals(this.bean.destination_point)) {
                    ivType.setImageResource(R.mipmap.changeend);
                    tvTypeUpdate.setText("拖车目的地已更改为");
                    SpannableStringBuilder builder = new SpannableStringBuilder(tvTypeUpdate.getText().toString());
                    ForegroundColorSpan blackSpan = new ForegroundColorSpan(Color.BLACK);
                    // The destination message has 9 characters, so the black span runs from index
                    // 5 to 9, again the last four. The redrawn route uses the type 2 colours.
                    builder.setSpan(blackSpan, 5, "拖车目的地已更改为".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tvTypeUpdate.setText(builder);
                    tvAddressUpdate.setText(infos.data.s_county + infos.data.destination + infos.data.s_poi_name);
                    this.bean = infos.data;
                    baiduMap.clear();
                    initOveral(infos.data, 2);
                    dialog.show();
                    speekUtil.speek("请注意，抛锚车信息已变更");
                }

                // Phone, truck model, plate and payment changes each only toast and redraw the
                // header and drawer. All of them require both old and new values to be non-empty.
                if (!TextUtils.isEmpty(infos.data.mobile_num) && !TextUtils.isEmpty(this.bean.mobile_num)) {
                    if (!infos.data.mobile_num.equals(this.bean.mobile_num)) {
                        ToastUtils.showToast(this, "请注意，抛锚车信息已变更");
                        initView(infos.data);
                    }
                }
                if (!TextUtils.isEmpty(infos.data.truck_model) && !TextUtils.isEmpty(this.bean.truck_model)) {
                    if (!infos.data.truck_model.equals(this.bean.truck_model)) {
                        ToastUtils.showToast(this, "请注意，抛锚车信息已变更");
                        initView(infos.data);
                    }
                }
                if (!TextUtils.isEmpty(infos.data.user_truck_num) && !TextUtils.isEmpty(this.bean.user_truck_num)) {
                    if (!infos.data.user_truck_num.equals(this.bean.user_truck_num)) {
                        ToastUtils.showToast(this, "请注意，抛锚车信息已变更");
                        initView(infos.data);
                    }
                }
                if (!TextUtils.isEmpty(infos.data.pay_type) && !TextUtils.isEmpty(this.bean.pay_type)) {
                    if (!infos.data.pay_type.equals(this.bean.pay_type)) {
                        ToastUtils.showToast(this, "请注意，抛锚车信息已变更");
                        this.bean.pay_type = infos.data.pay_type;
                        initView(infos.data);
                    }
                }
                // Whatever changed, the order is replaced, distance is reloaded from storage and
                // the server's elapsed seconds are taken.
                this.bean = infos.data;
                distance = distanceSP.getDistance();
                initView(infos.data);
                time = infos.data.times;
                sliding.setDistance(df.format(distance));
                break;
            case "location":
                location = (BDLocation) entity.getObj();
                if (location == null) {
                    FileHelper.initData("--" + getUserId(RescuingActivity.this) + "--救援中--location == null--" + "network:" + NetWorkInfoUtil.GetNetworkType(RescuingActivity.this) + "networkIsUser:" + NetWorkInfoUtil.isContent(RescuingActivity.this));
                } else {
                    Log.e(TAG, "onEventMainThread: location onsuccess");
                    // Every non-null fix updates the position layer, whether or not it counts
                    // toward distance.
                    radius = location.getRadius();
                    lat = location.getLatitude();
                    lon = location.getLongitude();
                    // 构造定位数据
                    locationData = new MyLocationData.Builder()
                            .direction(currentX) // 设定图标方向
                            .accuracy(radius) // 半径
                            .latitude(lat).longitude(lon)
                            .build();
                    // 设置定位数据
                    baiduMap.setMyLocationData(locationData);
                    // 设置自定义图标
                    locationConfiguration = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, bitmapDescriptor);
                    baiduMap.setMyLocationConfigeration(locationConfiguration);
                    if (isFrirstAdd) {
                        locateMyPosition(location);
                        isFrirstAdd = false;
                        // In the noNormal path the starting point comes from the base activity's
                        // position; otherwise it comes from this first fix.
                        if (flag.equals("noNormal")) {
                            lastLat = getLat();
                            lastLon = getLng();
                        } else {
                            lastLat = lat;
                            lastLon = lon;
                        }
                        // 初始化方向传感器
                        initLocationManager();
                        openGPSDialog();
                        FileHelper.initData("--" + getUserId(this) + "--救援中--"+"gps:"+gpsIsOPen(this)+ "--network:" + NetWorkInfoUtil.GetNetworkType(RescuingActivity.this) + "," + "networkIsUser:" + NetWorkInfoUtil.isContent(RescuingActivity.this));
                    }
                    try {
                        FileHelper.initData("--" + getUserId(this) + "--救援中--" + "location callback onsuccess--" + "networkType:" + NetWorkInfoUtil.GetNetworkType(RescuingActivity.this) + "," + "networkIsUser:" + NetWorkInfoUtil.isContent(RescuingActivity.this)+",locaitonType:"+location.getNetworkLocationType()+",latlng:"+location.getLongitude()+","+location.getLatitude() + ",distance:" + df.format(distance));
                        // Only fixes whose getNetworkLocationType() is null are counted, and only
                        // when the move exceeds the accuracy radius. dis is treated as metres, so
                        // it is divided by 1000 into kilometres. A jump of 10000 m or more, or one
                        // measured from an unset 0,0 point, moves the last point without adding
                        // distance. For example, radius 15, dis 120 and stored 2.50 gives 2.62,
                        // which is saved and sent.
                        if (location.getNetworkLocationType() == null) {
                            double dis = distanceTo(lastLat, lastLon, lat, lon);
                            if (location.getRadius() < dis) {
                                if ((lastLon != 0 || lastLat != 0) && dis < 10000) {
                                    distance = distanceSP.getDistance();
                                    distance += dis / 1000;
                                    distanceSP.save((float) distance);
                                }
                                lastLat = lat;
                                lastLon = lon;
                                sliding.setDistance(df.format(distance));
                                MainApplication.getSocketClient().sendDistance(this.bean.id, df.format((distance)));
                            } else {
                                Log.e(TAG, "onEventMainThread: >dis " + " locationCount:" + locationCount);
                                // Fixes that stay inside their accuracy radius add nothing. Once
                                // the base activity's locationCount exceeds 10, a new location
                                // request is posted and the count is reset.
                                if (locationCount > 10) {

                                    EventBus.getDefault().post(new EventEntity("again_location"));
                                    locationCount = 0;
                                }
                            }

                        }
                    } catch (Exception e) {

                        Log.e(TAG, "onEventMainThread: location error" + e.getMessage());
                        try {

                            FileHelper.initData("--" + getUserId(this) + "--救援中--" + "location callback exception--" + e.getMessage());
                        } catch (Exception e2) {

                            FileHelper.initData("--" + getUserId(this) + "--救援中--" + "location callback exception nomessage--");
                        }
                    }
                }
                break;
            case "service_cancel_order":
                // Works like cancel_order, but forwards the raw payload as cancel_order_next. It
                // also clears the rescuing flag and the stored distance.
                EventBus.getDefault().post(new EventEntity("cancel_order_next", (String) entity.getObj()));
                for (Activity activity : MainApplication.activities
                        ) {

                    activity.finish();
                }
                MainApplication.orderId = "";
                MainApplication.isContect = null;
                sharedPreferencesUtil.saveBoolean(SharedPreferencesType.isRescuingField, false);
                distanceSP.clear();
                this.finish();
                break;
            case "shwo_rescuing":
                loadingUtil.dismiss();
                break;
            case "iv_call":
                ivPhone.setVisibility(View.VISIBLE);
                break;
            case "booking":
                SocketBookingBean bookBean = gson.fromJson((String) entity.getObj(), SocketBookingBean.class);
                EventBus.getDefault().post(new EventEntity("dispatch"));
                // Works like dispatch_other, but shows the booking dialog built from the parsed
                // booking payload.
                final DialogUtil dialog = new DialogUtil();
                dialog.getYuyueOrderDialog(this, bookBean);
                dialog.setTouchOut();
                dialog.getCancle().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.disMiss();
                        for (Activity activity : MainApplication.activities
                                ) {

                            activity.finish();
                        }
                    }
                });
                MainApplication.orderId = "";
                MainApplication.isContect = null;
                sharedPreferencesUtil.saveBoolean(SharedPreferencesType.isRescuingField, false);
                distanceSP.clear();
                break;
            default:
                break;
        }
    }

    public void showPopWindows(Context context, final RescueInfos.RescueInfo bean) {
        View view = View.inflate(context, R.layout.layout_pop, null);
        TextView tvTell = ButterKnife.findById(view, R.id.tv_phone);
        TextView tvCancel = ButterKnife.findById(view, R.id.tv_cancel);
        // The popup is 400 px wide and 100 dp tall, placed at the top right 21 dp and 78 dp in
        // from the header line. Because it is focusable and has a background drawable, touching
        // outside dismisses it.
        popupWindow = new PopupWindow(view, 400, DisplayUtil.dip2px(this, 100));
        popupWindow.setAnimationStyle(R.style.popAnimation);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAtLocation(iv_head_line, Gravity.RIGHT | Gravity.TOP, DisplayUtil.dip2px(this, 21), DisplayUtil.dip2px(this, 78));
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                popIsShow = false;
            }
        });
        tvTell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The call option dials a fixed number. Both options close the popup and reset
                // popIsShow.
                PhoneUtil.startPanel(context, "055512340000");
                popupWindow.dismiss();
                popIsShow = false;
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CancelledActivity.class);
                intent.putExtra("RescueInfo", bean);
                startActivity(intent);
                popupWindow.dismiss();
                popIsShow = false;
            }
        });
    }

    /**
     * 客服更改地址后的提示对话框
     */
    private void getUpdateDialog() {
        // Builds the change dialog once; the confirm area only dismisses it. speekUtil is created
        // here as well, so it exists only after the first change event.
        View view = View.inflate(this, R.layout.layout_update_address, null);
        tvTypeUpdate = (TextView) view.findViewById(R.id.tv_type);
        tvAddressUpdate = (TextView) view.findViewById(R.id.tv_address);
        realSubmit = (RelativeLayout) view.findViewById(R.id.confirm);
        ivType = (ImageView) view.findViewById(R.id.iv_type);
        realSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        dialog = new Dialog(this, R.style.MyDialogStyle);
        dialog.setContentView(view);
        speekUtil = new SpeekUtil(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.e(TAG, "onSaveInstanceState: ");
        // Only the elapsed seconds go into the bundle, since the kilometres already persist in
        // distanceSP.
        outState.putInt("time", time);
        FileHelper.initData("--" + getUserId(this) + "--救援中--onSaveInstanceState--" + "networkType:" + NetWorkInfoUtil.GetNetworkType(RescuingActivity.this) + "," + "networkIsUser:" + NetWorkInfoUtil.isContent(RescuingActivity.this) + ",distance:" + df.format(distance) + ",time:" + time);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            // Restores the same saved seconds that onCreate already read.
            time = savedInstanceState.getInt("time");
        }
        Log.e(TAG, "onRestoreInstanceState: ");
        FileHelper.initData("--" + getUserId(this) + "--救援中--onRestoreInstanceState--" + "networkType:" + NetWorkInfoUtil.GetNetworkType(RescuingActivity.this) + "," + "networkIsUser:" + NetWorkInfoUtil.isContent(RescuingActivity.this) + ",distance:" + df.format(distance) + ",time:" + time);
    }


    @Override
    protected void onRestart() {
        super.onRestart();
        Log.e(TAG, "onRestart: ");
        // Logs network state, distance and time when the activity restarts.
        FileHelper.initData("--" + getUserId(this) + "--救援中--onRestart--" + "networkType:" + NetWorkInfoUtil.GetNetworkType(RescuingActivity.this) + "," + "networkIsUser:" + NetWorkInfoUtil.isContent(RescuingActivity.this) + ",distance:" + df.format(distance) + ",time:" + time);
    }

    @Override
    public void getStringCallBack(String respones) {
        try {

            // Only messages with a non-empty "inname" are dispatched. Malformed JSON or an
            // unexpected shape is ignored by the outer catch.
            String inname = new JSONObject(respones).optString("inname");
            if (!TextUtils.isEmpty(inname)) {

                switch (inname) {
                    case "rescuing":
                        Log.e(TAG, "司机救援过程中断开重连后需要跳转到相应的状态页:" + respones);
                        RescuingBean rescuingBean = gson.fromJson(respones, RescuingBean.class);
                        if (rescuingBean!=null){
                            String status = rescuingBean.data.order_status;
                            Class<RescuedActivity> mClass=null;
                            // After a reconnect, order status "2" opens RescuedActivity in
                            // noNormal mode with the order id. Any other status leaves this screen
                            // as it is.
                            if (status.equals("2")){
                                mClass=RescuedActivity.class;
                            }
                            if (mClass!=null){

                                Intent intent = new Intent(this, mClass);
                                intent.putExtra("id", rescuingBean.data.id);
                                intent.putExtra("flag", "noNormal");
                                FileHelper.initData("--" + getUserId(this) + "--救援中--rescuing:" + respones);
                                startActivity(intent);
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception e) {

        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.e(TAG, "onStop: ");
        // Hides any loading dialog left from an arrival attempt whenever the screen stops being
        // visible.
        if (loadingUtil != null) {
            loadingUtil.dismiss();
        }
    }

    /**
     * Replaces the route's start and end markers with a transparent image, so that only the
     * markers that addWindows adds separately show the breakdown point and destination.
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
}
