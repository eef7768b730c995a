/*
 * Runs the home screen of a rescue-driver app. It logs the driver in by phone and SMS code, shows
 * the profile and today's earnings in a side drawer, and switches order "listening" on and off
 * through a socket client shared via MainApplication. Every HTTP reply arrives in onSuccess or
 * onError, tagged with an integer request code. Socket and app-wide events arrive as EventEntity
 * objects in onEventMainThread, and push messages arrive as local broadcasts handled by initJpush.
 * The "user" preferences (token, truck_id, user_id) and the "location" preferences are shared
 * across these paths. The location preferences are written by the location listener and read by
 * getPoint. Static flags in MainApplication such as accept, isConnecting and currentCarNum are
 * shared with other screens.
 */
package com.brivanor.banya;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;

import com.brivanor.banya.bean.BaseEntity;
import com.brivanor.banya.bean.CarTruck;
import com.brivanor.banya.bean.EventEntity;
import com.brivanor.banya.bean.GetVersion;
import com.brivanor.banya.bean.OneRescueInfoBean;
import com.brivanor.banya.bean.PicBean;
import com.brivanor.banya.bean.RescuingBean;
import com.brivanor.banya.bean.SocketBean;
import com.brivanor.banya.bean.SocketPositionBean;
import com.brivanor.banya.bean.SocketStartListenBean;
import com.brivanor.banya.bean.SystemConfigBean;
import com.brivanor.banya.bean.UnCollectionBean;
import com.brivanor.banya.bean.UploadPicResultBean;
import com.brivanor.banya.bean.UserBean;
import com.brivanor.banya.http.okhttp.HttpMethod;
import com.brivanor.banya.http.okhttp.socket.SocketPositionClient;
import com.brivanor.banya.http.okhttp.utils.HttpCallBack;
import com.brivanor.banya.http.okhttp.utils.HttpCallBackForUpload;
import com.brivanor.banya.map.LocationUtils;
import com.brivanor.banya.photodao.DaoMaster;
import com.brivanor.banya.photodao.DaoSession;
import com.brivanor.banya.photodao.PicBeanDao;
import com.brivanor.banya.receiver.ExitReceiver;
import com.brivanor.banya.ui.AdlaunchActivity;
import com.brivanor.banya.ui.MoneyOtherActivity;
import com.brivanor.banya.ui.MoreActivity;
import com.brivanor.banya.ui.NewGrabActivity;
import com.brivanor.banya.ui.NewRescueInfoActivity;
import com.brivanor.banya.ui.RescueOrderActivity;
import com.brivanor.banya.ui.RescueTipsActivity;
import com.brivanor.banya.ui.RescuedActivity;
import com.brivanor.banya.ui.RescuingActivity;
import com.brivanor.banya.ui.SelectCarActivity;
import com.brivanor.banya.ui.SetBackRunTipsActivity;
import com.brivanor.banya.ui.SettingActivity;
import com.brivanor.banya.ui.UseInstructionActivity;
import com.brivanor.banya.util.DateUtil;
import com.brivanor.banya.util.DialogExit;
import com.brivanor.banya.util.DialogUtil;
import com.brivanor.banya.util.FileHelper;
import com.brivanor.banya.util.LoadingUtil;
import com.brivanor.banya.util.LogUtil;
import com.brivanor.banya.util.NetWorkInfoUtil;
import com.brivanor.banya.util.PhoneUtil;
import com.brivanor.banya.util.SelectCarDialog;
import com.brivanor.banya.util.SharedPreferencesType;
import com.brivanor.banya.util.SharedPreferencesUtil;
import com.brivanor.banya.util.SpeekUtil;
import com.brivanor.banya.util.SystenConfigUtil;
import com.brivanor.banya.util.ToastTip;
import com.brivanor.banya.util.ToastUtils;
import com.brivanor.banya.util.UpdateVersionUtils;
import com.brivanor.banya.util.UserInfoUtils;
import com.brivanor.banya.util.UserUtils;
import com.brivanor.banya.util.ZipUtils;
import com.brivanor.banya.view.CircleImageView;
import com.brivanor.banya.view.PasswordView;
import com.brivanor.banya.view.PopEnterPassword;
import com.brivanor.banya.view.TipsPopupWindow;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.DotOptions;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Acts as its own HttpCallBack, so every HttpMethod request made here returns to
 * onSuccess/onError, and as the click listener for the views wired in addListener and moneyTips.
 */
public class HomeActivity extends FragmentActivity implements HttpCallBack, View.OnClickListener {
    /**
     * Order id of the current rescue task. It is filled from login data or from the push "go now"
     * dialog, read by the "now_start" event to open the rescuing screen, and cleared on logout or
     * when a "rescuing" payload cannot be parsed.
     */
    public String orderId;
    private final String TAG = getClass().getSimpleName();
    @Bind(R.id.setting_center_user_pic)
    CircleImageView settingCenterUserPic;
    @Bind(R.id.real_head)
    RelativeLayout realHead;
    @Bind(R.id.tv_name)
    TextView tvName;
    @Bind(R.id.tv_phone)
    TextView tvPhone;
    @Bind(R.id.tv_company_name)
    TextView tvCompanyName;
    @Bind(R.id.real_today_money)
    RelativeLayout realTodayMoney;
    @Bind(R.id.tvMoney)
    TextView tvMoney;
    @Bind(R.id.tvCount)
    TextView tvCount;
    @Bind(R.id.real_rescue_order)
    RelativeLayout realRescueOrder;
    @Bind(R.id.real_car)
    RelativeLayout realCar;
    @Bind(R.id.iv)
    ImageView iv;
    @Bind(R.id.tv_right)
    TextView tvRight;
    @Bind(R.id.drawLayout)
    DrawerLayout drawLayout;
    @Bind(R.id.iv_head)
    ImageView ivHead;
    @Bind(R.id.tv_car_type)
    TextView tvCarType;
    @Bind(R.id.tv_car_switch)
    TextView tvCarSwitch;
    @Bind(R.id.iv_line)
    ImageView ivLine;
    @Bind(R.id.tv_time)
    TextView tvTime;
    @Bind(R.id.tvStartListen)
    TextView tvStartListen;
    @Bind(R.id.tvCountTips)
    TextView tvCountTips;
    @Bind(R.id.tvDateTip)
    TextView tvDateTip;
    @Bind(R.id.ivOrderBottom)
    ImageView ivOrderBottom;
    @Bind(R.id.ivOrderMid)
    ImageView ivOrderMid;
    @Bind(R.id.ivOrderTop)
    ImageView ivOrderTop;
    @Bind(R.id.tv_background)
    TextView tvBackground;
    @Bind(R.id.all)
    RelativeLayout all;
    @Bind(R.id.real_my_wallet)
    RelativeLayout realMyWallet;
    @Bind(R.id.viewStub)
    ViewStub viewStub;
    @Bind(R.id.iv_my_wallet)
    ImageView ivMyWallet;
    @Bind(R.id.viewStub_money_tips)
    ViewStub viewStubMoneyTips;
    @Bind(R.id.tvMoneyTips)
    TextView tvMoneyTips;
    @Bind(R.id.iv_resuce_order)
    ImageView ivResuceOrder;
    @Bind(R.id.real_other)
    RelativeLayout realOther;
    @Bind(R.id.tv_car_number)
    TextView tvCarNumber;
    @Bind(R.id.real_setting)
    RelativeLayout realSetting;
    @Bind(R.id.iv_left)
    ImageView ivLeft;
    @Bind(R.id.tv_stop_listen)
    TextView tvStopListen;
    @Bind(R.id.viewStub_voice_tips)
    ViewStub viewStubVoiceTips;
    @Bind(R.id.tv_start_listen_tips)
    TextView tvStartListenTips;
    @Bind(R.id.ivOpen)
    ImageView ivOpen;
    /**
     * Socket connection for live position and order listening. It is created only when the driver
     * is logged in with a chosen truck, mirrored into MainApplication, and nulled on logout.
     */
    private SocketPositionClient socketClient;
    private HttpMethod http;
    private Gson gson;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private Intent intent1;
    private AnimationSet login_in;
    private AnimationSet login_out;
    private DialogUtil rescueDialog;
    /**
     * 判断是否可以执行开始听单，停止听单
     */
    private boolean isClickStart = false;
    /**
     * Set when the driver taps stop; noAcceptStatus reads it to play the stop sound only for a
     * user-initiated stop, then clears it.
     */
    private boolean isClickStop = false;
    private SharedPreferences userSP;
    private SharedPreferences rescueSP;
    private SharedPreferences locaitonSP;
    private SharedPreferences.Editor locationEditor;
    private Animation startAnim;
    private TipsPopupWindow tipsPopupWindow;
    /**
     * Car display strings built from the licence plate: for plate "XY12345", substring(0,2)="XY"
     * and substring(2)="12345", so currentCarNum becomes "[XY 12345]". currentCarTypeNew holds the
     * model and tonnage shown under it.
     */
    public String currentCarPic = "";
    public String currentCarType = "";
    public String currentCarTypeNew = "";
    public String currentCarNum = "";
    public String id = "";
    public String order_status = "";
    /**
     * Token that was current when the socket was created; onResume compares it with the fresh
     * token and re-sends user info on the socket when a different account is logged in.
     */
    public String lastToken = "";
    private PasswordView passwordView;
    //更新版本号
    private static final int GETVERSION = 1;
    /**
     * Permission request code; it shares the value 1 with GETVERSION, which is harmless because
     * one goes to requestPermissions and the other to HttpMethod, and they never meet in the same
     * switch.
     */
    private static final int LOCATION_CODE = 1;
    private static final int USERINFO = 2;
    /**
     * HTTP request codes dispatched in onSuccess; START_LISTEN and USERINFO hit the same user-info
     * endpoint but take different branches in getUserInfo.
     */
    private static final int START_LISTEN = 0;
    private static final int CONFIG = 5;
    private static final int GETUSER = 6;
    private static final int UNCOLLECTION = 7;
    /**
     * Set by the "exit" event; when the next onResume finds no token it opens the login popup
     * immediately instead of waiting for a tap.
     */
    private boolean isExit;
    private SharedPreferencesUtil sharedPreferencesUtil;
    private Vibrator vibrator;
    private ActivityManager am;
    private SpeekUtil speekUtil;
    private Dialog dialog;
    private JPushMessageReceiver jpushMessageReceiver;
    private DialogUtil dialogUtil;
    /**
     * Timestamps of the last accepted start and stop taps, used for a 2000 ms throttle; 0 means no
     * tap yet, so the first tap always passes.
     */
    private long startTime;
    private long stopTime;
    private PopEnterPassword popEnterPassword;
    /**
     * Countdown for the "resend code" button, started after a code request and cancelled when the
     * login popup is dismissed.
     */
    private TimeCount time;
    private static final int GETCODE = 200;
    private static final int LOGIN = 201;
    private SelectCarDialog selectCarDialog;
    private NotificationManager manager;
    public String token;
    /**
     * Time the car-confirm dialog last opened; setDialog ignores calls within 200 ms of it so a
     * double reply cannot open two dialogs.
     */
    private long dialogTime;
    private MediaPlayer messPlayer;
    private MediaPlayer player;
    private DialogUtil carTipsDialog;
    private UnCollectionBean unCollectionBean;
    private View view;
    private View moneyTipsview;
    private PicBeanDao picBeanDao;
    private View voiceTipsView;
    private LoadingUtil loadingUtil;
    /**
     * Whether a successful start may open the rescue tips page; start taps set it, and completion
     * or cancel refreshes clear it so an automatic restart shows no tips.
     */
    private boolean isShow = false;
    private MediaPlayer startPlayer;
    private MediaPlayer stopPlayer;
    private MediaPlayer completePlayer;
    private MediaPlayer appointPlayer;
    /**
     * Guards the completion sound: false while it is playing so a second "complete" restart does
     * not restart the clip, set back to true by the completion listener.
     */
    private boolean isPlay = true;
    /**
     * Zip written by uploadSocketLog and deleted when the upload reply (request 103) reports
     * success.
     */
    private String filePath = android.os.Environment.getExternalStorageDirectory() + "/110/driver.zip";
    /**
     * Reason carried by the last "order_refersh" event; "complete" makes acceptStatus play the
     * completion sound instead of the start sound, and it is reset to "" after each start_listen
     * reply.
     */
    private String method = "";
    private boolean tips = true;
    /**
     * Becomes true once the tips page was opened; after that startAnimator no longer shows the
     * listening popup.
     */
    private boolean isGotoTips = false;
    private LocationManager lm;
    private NotificationUtils mNotificationUtils;
    private LocationClient mClient;
    private MyLocationListener myLocationListener = new MyLocationListener();
    private boolean isFirstLoc = true;
    /**
     * Starts true, so the first onResume switches the location client out of foreground mode;
     * onPause and onResume then flip it, as traced in onPause.
     */
    private boolean isEnableLocInForeground = true;
    private HomeWatcherReceiver mHomeKeyReceiver = null;
    private Notification notification;
    private static final int paddingLeft = 0;
    private static final int paddingRight = 0;
    private static final int paddingTop = 0;
    private static final int paddingBottom = 500;

    /**
     * The call order matters: initVersion creates http and gson, which initData uses right after,
     * and initHTLocal creates mClient before onResume touches it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_all);
        ButterKnife.bind(this);
        initImageLoader();
        initAdlaunch();
        addListener();
        initVersion();
        initData();
        initDialog();
        voiceDialog();
        initHTLocal();
    }


    /**
     * Sets up the location client to report every 5000 ms in bd09ll coordinates with GPS and
     * address lookup, and prepares the notification that onPause passes when it moves location
     * into foreground mode.
     */
    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void initHTLocal() {
        mClient = new LocationClient(this);//获取实例
        LocationClientOption mOption = new LocationClientOption();
        mOption.setScanSpan(5000);
        mOption.setCoorType("bd09ll");
        mOption.setIsNeedAddress(true);
        mOption.setOpenGps(true);
        mClient.setLocOption(mOption);
        mClient.registerLocationListener(myLocationListener);
        // Android 8+ needs a notification channel for a foreground notification, so
        // NotificationUtils builds it there; older versions build it directly with a tap intent
        // back to this screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mNotificationUtils = new NotificationUtils(this);
            Notification.Builder builder2 = mNotificationUtils.getAndroidChannelNotification("适配android 8限制后台定位功能"
                    , "正在后台定位");
            notification = builder2.build();
        } else {
            Notification.Builder builder = new Notification.Builder(this);
            Intent nfIntent = new Intent(this, HomeActivity.class);
            builder.setContentIntent(PendingIntent.getActivity(this, 0, nfIntent, 0))
                    .setContentTitle("适配android 8限制后台定位功能")
                    .setSmallIcon(R.mipmap.ic_driver)
                    .setContentText("正在后台定位")
                    .setWhen(System.currentTimeMillis());

            notification = builder.build();
        }
        notification.defaults = Notification.DEFAULT_SOUND;
    }

    /**
     * Runs after onCreate and after each return to the screen, so it re-reads the token and
     * rebuilds the logged-in or logged-out state from scratch each time.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (isEnableLocInForeground) { // back from the background, where onPause moved location into the foreground service
            mClient.disableLocInForeground(true);
            isEnableLocInForeground = false;
        }
        // The token is re-read on every resume because login or logout may have happened on
        // another screen.
        token = getToken();
        Log.e(TAG, "onResume");
        if (!TextUtils.isEmpty(token)) {
            Log.e(TAG, "onResume: logged in");
            drawLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            // The socket is only opened when a truck is chosen (truck_id neither "0" nor empty)
            // and the network is up; otherwise it stays null and listening cannot start.
            if (!getTruckId().equals("0") && !getTruckId().equals("") && NetWorkInfoUtil.isContent(this)) {
                Log.e(TAG, "onResume: create");
                if (socketClient == null) {
                    socketClient = SocketPositionClient.getInstance(this);
                    MainApplication.setSocketClient(socketClient);
                    lastToken = token;
                    FileHelper.initData("--" + getLoginUserId() + "--HomeActivity--onresume");
                } else if (!TextUtils.isEmpty(lastToken)) {
                    if (!lastToken.equals(token)) {
                        socketClient.setUserInfo();
                    }
                }
            }
            // The drawer hint popup is created once, 200 ms after resume; after that the non-null
            // field stops it from showing again.
            if (tipsPopupWindow == null) {
                iv.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tipsPopupWindow = new TipsPopupWindow(HomeActivity.this);
                        tipsPopupWindow.showHomeLeftPopWindows(ivLeft);
                    }
                }, 200);
            }
        } else {
            // Logged-out branch: locks the drawer, resets the listening views, tears the socket
            // down in the order removeMessage3, close, remove, and clears the pending order so
            // nothing from the old session remains.
            drawLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            stopListen();
            if (view != null) {
                view.setVisibility(View.GONE);
            }
            if (socketClient != null) {
                socketClient.removeMessage3();
                socketClient.socketClose();
                socketClient.remove();
                socketClient = null;
            }
            if (rescueDialog != null) {
                rescueDialog.disMiss();
            }
            orderId = "";
            if (moneyTipsview != null) {
                if (moneyTipsview.getVisibility() == View.VISIBLE) {
                    moneyTipsview.setVisibility(View.GONE);
                }
            }
            if (isExit) {
                login();
            }
            if (tvStopListen.getVisibility() == View.VISIBLE) {
                tvStopListen.setVisibility(View.GONE);
            }
        }
        // Car type and switch labels are shown only when a truck id is stored; otherwise the
        // number label shows the "please select a vehicle" placeholder, which setCarNumber checks
        // for.
        if (!getTruckId().equals("0") && !TextUtils.isEmpty(getTruckId())) {
            if (tvCarType.getVisibility() == View.GONE) {
                tvCarType.setVisibility(View.VISIBLE);
            }
            if (tvCarSwitch.getVisibility() == View.GONE) {
                tvCarSwitch.setVisibility(View.VISIBLE);
            }
        } else {
            tvCarNumber.setText("请选择车辆");
            tvCarType.setVisibility(View.GONE);
            tvCarSwitch.setVisibility(View.GONE);
        }
        if (manager == null) {
            manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        }
        // Removes notification id 0, which HomeWatcherReceiver posts as the non-clearable
        // "listening" notice when Home is pressed, so it disappears once the driver is back.
        manager.cancel(0);
        FileHelper.initData("  HomeActivity onResume", "driver");
    }

    /**
     * Loads the sound and preference handles, and, when a token exists, prepares the post-login
     * resources and requests user info and unpaid orders. It always requests the system config,
     * then registers for events and push broadcasts and checks location.
     */
    private void initData() {
        messPlayer = MediaPlayer.create(this, R.raw.new_oerder);
        // The editor is shared with MyLocationListener, which writes each fix through it; getPoint
        // reads the same "location" file.
        locaitonSP = getApplicationContext().getSharedPreferences("location", Context.MODE_PRIVATE);
        locationEditor = locaitonSP.edit();
        userSP = getSharedPreferences("user", Context.MODE_PRIVATE);
        sharedPreferencesUtil = SharedPreferencesUtil.getInstance(getApplicationContext(), SharedPreferencesType.isRescuingName);
        if (!TextUtils.isEmpty(getToken())) {
            // initLoginAfter has to run before the USERINFO reply arrives, because getUserInfo may
            // use loadingUtil and the sound players it creates.
            initLoginAfter();
            http.postStringParamsNoDialog(USERINFO, "https://www.driver-rescue.example/Api/Login/Get_Userinfo/", getUserParams());
            http.postStringParamsNoDialog(UNCOLLECTION, "https://www.driver-rescue.example/Apiv/Driver/getUnCollection/", getUnCollectionParams());
        }
        http.post("https://www.driver-rescue.example/Apiv/System/System_Config/", CONFIG);
        // Registration must be paired with the unregister in onDestroy, or the bus keeps a
        // reference to a destroyed activity.
        EventBus.getDefault().register(this);
        registerJPushMessageReceiver();
        quanxian();
        // If neither GPS nor network location is on, openGPS sends a settings broadcast in
        // addition to what quanxian did.
        if (!isOPen(HomeActivity.this)) {
            openGPS(HomeActivity.this);
        }
    }


    /**
     * If GPS is on, asks for fine location permission when it is missing; if GPS is off, shows a
     * toast and opens the location settings screen with request code 1315.
     */
    public void quanxian() {
        //1.获取位置管理器
        lm = (LocationManager) getSystemService(LOCATION_SERVICE);
        //2.检查GPS是否开启
        boolean ok = lm.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);

        // The else-if repeats the negation of ok, so it behaves as a plain else.
        if (ok) {
            //检测关于位置的权限
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                Log.e("BRG", "没有权限");
                // 如果没有权限直接申请权限
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, LOCATION_CODE);
            }
        } else if (!ok) {
            Log.e("BRG", "系统检测到未开启GPS定位服务");
            Toast.makeText(this, "系统检测到未开启GPS定位服务", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startActivityForResult(intent, 1315);
        }
    }


    //判断GPS或网络定位是否开启
    public static final boolean isOPen(final Context context) {
        // Returns true if either GPS or network location is enabled; only both being off gives
        // false.
        LocationManager locationManager
                = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gps = locationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
        boolean network = locationManager.isProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER);
        if (gps || network) {
            return true;
        }
        return false;
    }

    //打开GPS
    public static final void openGPS(Context context) {
        // Fires a broadcast at the system settings widget provider through a PendingIntent; a
        // CanceledException is printed and the log line is written either way.
        Intent GPSIntent = new Intent();
        GPSIntent.setClassName("com.android.settings",
                "com.android.settings.widget.SettingsAppWidgetProvider");
        GPSIntent.addCategory("android.intent.category.ALTERNATIVE");
        GPSIntent.setData(Uri.parse("custom:3"));
        try {
            PendingIntent.getBroadcast(context, 0, GPSIntent, 0).send();
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }
        LogUtil.e("asd", "帮助用户强制打开GPS");
    }


    /**
     * An empty grantResults array, which occurs when the request is interrupted, is treated the
     * same as a denial and shows the warning toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case LOCATION_CODE:
                if (!(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    // 权限被拒绝
                    Toast.makeText(this, "定位权限被禁止，相关地图功能无法使用！", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    /**
     * Network failures show one of two toasts; request 102, the background log upload, shows none
     * while the network is up, so failed log uploads stay silent.
     */
    @Override
    public void onError(Exception e, int resquest) {
        LogUtil.e(TAG, "onError: " + resquest + " " + e.getMessage());
        // The toast is wrapped in a try so a failure while showing it cannot escape the callback.
        try {
            if (!NetWorkInfoUtil.isContent(this)) {
                ToastTip.show(this, "当前网络不可用");
            } else {
                if (resquest != 102) {
                    ToastTip.show(this, "网络出错了，请重试");
                }
            }
        } catch (Exception e1) {
        }
        // A failed start request clears isClickStart so the next start reply is not treated as a
        // user tap.
        if (resquest == START_LISTEN) {
            isClickStart = false;
        }
    }

    /**
     * Routes each HTTP reply by the request code given when it was sent; responses are parsed with
     * Gson into the bean for that code, and codes with no case, such as 10 from the push alias
     * call, are ignored.
     */
    @Override
    public void onSuccess(String response, int resquest) {
        Log.e(TAG, "onSuccess: http:" + response + "  resquest:" + resquest);
        BaseEntity baseEntity;
        switch (resquest) {
            case GETVERSION:
                GetVersion versionBean = gson.fromJson(response, GetVersion.class);
                // The update dialog appears only when status is 1, data exists, force_update is
                // not "0" and has_update is 1; any other combination does nothing.
                if (versionBean.status == 1) {
                    if (versionBean.data != null) {
                        if (!TextUtils.equals(versionBean.data.force_update, "0")) {
                            if (versionBean.data.has_update == 1) {
                                //强制更新
                                UpdateVersionUtils.getInstance().showUpdateDialog(this, versionBean);
                            }
                        }
                    }
                }
                break;
            case USERINFO:
                getUserInfo(response, resquest);
                break;
            // Both codes share getUserInfo, which uses the code to decide between the
            // start-listening flow and the plain profile refresh.
            case START_LISTEN:
                getUserInfo(response, resquest);
                break;
            case CONFIG:
                SystemConfigBean configBean = gson.fromJson(response, SystemConfigBean.class);
                SystenConfigUtil configUtil = new SystenConfigUtil(this);
                configUtil.save(configBean.data);
                break;
            case GETUSER:
                BaseEntity userBase = gson.fromJson(response, BaseEntity.class);
                if (userBase.status == 1) {
                    UserBean userBean = gson.fromJson(response, UserBean.class);
                    if (TextUtils.isEmpty(userBean.data.today_orders_amount)) {
                        tvMoney.setText("0.0元");
                    } else {
                        tvMoney.setText(userBean.data.today_orders_amount + "元");
                    }
                    tvCount.setText(userBean.data.today_orders + "次");
                }
                break;
            case UNCOLLECTION:
                setUnCollection(response);
                break;
            case LOGIN:
                UserBean userBean = gson.fromJson(response, UserBean.class);
                // Status 1 saves the user, fills the screen and closes the popup; any other status
                // leaves the popup open and shows the server's message under the code field.
                switch (userBean.status) {
                    case 1:
                        UserUtils.getInstance().saveUserInfo(this, userBean);
                        loginSuccess(userBean);
                        tvBackground.setVisibility(View.GONE);
                        popEnterPassword.dismiss();
                        ToastUtils.showToast(this, "登录成功");
                        if (tipsPopupWindow == null) {
                            iv.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    tipsPopupWindow = new TipsPopupWindow(HomeActivity.this);
                                    tipsPopupWindow.showHomeLeftPopWindows(ivLeft);
                                }
                            }, 200);
                        }
                        break;
                    default:
                        passwordView.setErrorTipsInfo(userBean.info);
                        break;
                }
                break;
            case GETCODE:
                BaseEntity bean = gson.fromJson(response, BaseEntity.class);
                // Status 1 and 0 both start the 60-second countdown with the next button greyed
                // out; status 0 also says the code was already sent. Any other status only shows
                // the server message.
                if (bean.status == 1) {
                    passwordView.getCodeAfter();
                    // 60000 ms total with 1000 ms ticks, so the button counts down roughly from 59
                    // to 0 seconds before TimeCount.onFinish re-enables it.
                    time = new TimeCount(60000, 1000);
                    time.start();
                    passwordView.getBtNext().setClickable(false);
                    passwordView.getBtNext().setBackgroundResource(R.drawable.login_radius_grey);
                } else if (bean.status == 0) {
                    passwordView.getCodeAfter();
                    time = new TimeCount(60000, 1000);
                    time.start();
                    passwordView.getBtNext().setClickable(false);
                    passwordView.getBtNext().setBackgroundResource(R.drawable.login_radius_grey);
                    passwordView.setErrorTipsInfo("验证码已发送，请查看短信");
                } else {
                    passwordView.setErrorTipsInfo(bean.info);
                }
                break;
            case 100:
                baseEntity = gson.fromJson(response, BaseEntity.class);
                if (baseEntity.status == 1) {
                    if (FileHelper.getSocketFile() != null) {
                        FileHelper.getSocketFile().delete();
                    }
                }
                break;
            // Reply to the rescue log upload from "add_money"; the local log file is deleted
            // whether the server accepted it or not.
            case 102:
                baseEntity = gson.fromJson(response, BaseEntity.class);
                if (baseEntity.status == 1) {
                    if (FileHelper.getFile() != null) {
                        FileHelper.getFile().delete();
                    }
                } else {
                    if (FileHelper.getFile() != null) {
                        FileHelper.getFile().delete();
                    }
                }
                break;
            // Reply to the zipped socket log from uploadSocketLog; the zip at filePath is removed
            // only on status 1, so a rejected upload leaves it on disk.
            case 103:
                baseEntity = gson.fromJson(response, BaseEntity.class);
                if (baseEntity.status == 1) {
                    File file = new File(filePath);
                    if (file != null) {
                        file.delete();
                    }
                }
                break;
        }
    }


    /**
     * Fills the screen from login data, restores the truck or asks for one, offers to resume an
     * unfinished order, and registers the push alias. It then shows the location or not-open state
     * and refreshes unpaid orders. It is called after the LOGIN reply and for the "user_info"
     * event.
     */
    private void loginSuccess(UserBean userBean) {
        initLoginAfter();
        UserBean.UserInfo bean = userBean.data;
        // Empty or "0" truck_id means no truck is bound, so the driver must pick one before
        // listening; otherwise the truck id is stored and the socket is created.
        if (TextUtils.isEmpty(bean.truck_id) || bean.truck_id.equals("0")) {
            selectDriverCarDialog();
        } else {
            currentCarPic = bean.truck_pic;
            UserInfoUtils.getInstance().saveTrack(this, bean.truck_id);
            if (!TextUtils.isEmpty(bean.truck_license_plate)) {
                // The plate formatting throws for plates shorter than two characters; the catch
                // leaves the labels unchanged in that case.
                try {
                    currentCarType = "[" + bean.truck_license_plate.substring(0, 2) + " " + bean.truck_license_plate.substring(2) + "]" + "  " + bean.truck_models + " " + bean.truck_tonnage;
                    currentCarNum = "[" + bean.truck_license_plate.substring(0, 2) + " " + bean.truck_license_plate.substring(2) + "]";
                    currentCarTypeNew = bean.truck_models + " " + bean.truck_tonnage;
                    MainApplication.currentCarNum = currentCarNum.replace("[", "").replace("]", "");
                    tvCarNumber.setText(currentCarNum);
                    tvCarType.setText(currentCarTypeNew);
                    if (tvCarType.getVisibility() == View.GONE) {
                        tvCarType.setVisibility(View.VISIBLE);
                    }
                    if (tvCarSwitch.getVisibility() == View.GONE) {
                        tvCarSwitch.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                }
            }
            if (socketClient == null) {
                socketClient = SocketPositionClient.getInstance(BMapManager.getContext());
                MainApplication.setSocketClient(socketClient);
                lastToken = token;
            }
        }
        // If the image loader was not initialised the first display throws, so the catch
        // initialises it through a new MainApplication instance and tries once more.
        try {
            imageLoader.displayImage(bean.head_pic, settingCenterUserPic, options);
        } catch (Exception e) {
            MainApplication app = new MainApplication();
            app.initImageLoader(getApplicationContext());
            imageLoader.displayImage(bean.head_pic, settingCenterUserPic, options);
        }
        if (!TextUtils.isEmpty(bean.true_name)) {
            tvName.setText(bean.true_name);
        }
        if (!TextUtils.isEmpty(bean.user_mobile)) {
            tvPhone.setText(bean.user_mobile);
        }
        tvCompanyName.setText(bean.company_shortname);
        if (TextUtils.isEmpty(bean.today_orders_amount)) {
            tvMoney.setText("0.0元");
        } else {
            tvMoney.setText(bean.today_orders_amount + "元");
        }
        tvCount.setText(bean.today_orders + "次");
        if (bean.incomplete.equals("1")) {
            id = bean.id;
            orderId = bean.id;
            order_status = bean.order_status;
            initRescueDialog();
        }
        // Registers the device and push id with the server under request code 10, which onSuccess
        // has no case for.
        http.postStringParamsNoDialog(10, "https://www.driver-rescue.example/Api/Login/Alias/", getParamsJPush());
        isShow = false;
        // An unfinished order pops the resume dialog only for non-appointment orders; appointment
        // orders (is_appointment "1") keep accept as it was and show nothing.
        if (bean.incomplete.equals("1")) {
            if (!TextUtils.equals(bean.is_appointment, "1")) {
                MainApplication.accept = false;
                id = bean.id;
                order_status = bean.order_status;
                initRescueDialog();
                rescueDialog.show();
            }
        }
        //判断是否开启听单
        if (bean.is_open_rescue.equals("0")) {
            Log.e(TAG, "onReceive: " + getPoint());
            if (getPoint().equals("0.0,0.0")) {
                noPosition();
            } else {
                notOpen();
            }
        }
        // is_show_amount "0" hides both the today's-earnings row and the wallet entry; any other
        // value, including null, shows them.
        if (TextUtils.equals(bean.is_show_amount, "0")) {
            realTodayMoney.setVisibility(View.GONE);
            realMyWallet.setVisibility(View.GONE);
        } else {
            realTodayMoney.setVisibility(View.VISIBLE);
            realMyWallet.setVisibility(View.VISIBLE);
        }
        http.postStringParamsNoDialog(UNCOLLECTION, "https://www.driver-rescue.example/Apiv/Driver/getUnCollection/", getUnCollectionParams());
    }

    /**
     * Parses the reply twice, first as BaseEntity to read status and then as UserBean for the
     * data, and branches on status: 1 normal, -11 expired, -10 disabled, -6 location problem,
     * anything else a toast.
     */
    private void getUserInfo(String response, int resquest) {
        BaseEntity baseEntity = gson.fromJson(response, BaseEntity.class);
        if (baseEntity.status == 1) {
            UserBean userBean = gson.fromJson(response, UserBean.class);
            try {
                // Profile views are filled only while the name is still empty, so later refreshes
                // do not overwrite the first load; the try absorbs plate-formatting errors from
                // setUserInfo.
                if (TextUtils.isEmpty(tvName.getText().toString())) {
                    setUserInfo(userBean);
                }
            } catch (Exception e) {

            }
            // An unfinished order takes priority: the resume dialog is shown and neither the
            // start-listening nor the auto-resume branch runs.
            if (userBean.data.incomplete.equals("1")) {
                MainApplication.accept = false;
                id = userBean.data.id;
                order_status = userBean.data.order_status;
                initRescueDialog();
                rescueDialog.show();
            } else {
                switch (resquest) {
                    case START_LISTEN:
                        // A start tap with no truck asks for one; with a truck it opens the
                        // car-confirm dialog, whose confirm button actually starts listening.
                        if (userBean.data.truck_id.equals("0")) {
                            selectDriverCarDialog();
                        } else {
                            setDialog();
                        }
                        break;
                    case USERINFO:
                        if (userBean.data.truck_id.equals("0")) {
                            tvCarNumber.setText("请选择车辆");
                            tvCarType.setVisibility(View.GONE);
                            tvCarSwitch.setVisibility(View.GONE);
                            selectDriverCarDialog();
                        }
                        if (userBean.data.is_open_rescue.equals("0")) {
                            notOpen();
                        } else {
                            // The server says the driver was already listening: without a socket,
                            // accept is flagged so the state can be restored later; with a socket,
                            // listening restarts behind the loading dialog.
                            if (userBean.data.is_accept.equals("1")) {
                                if (socketClient == null) {
                                    MainApplication.accept = true;
                                } else {
                                    loadingUtil.showDialog();
                                    socketClient.startListen();
                                }
                            }
                        }
                        break;
                    default:
                        ToastUtils.showToast(this, baseEntity.info);
                        break;
                }
            }
            if (resquest == USERINFO) {
                //保存用户信息
                UserInfoUtils.getInstance().saveUserInfo(this, userBean);
                if (TextUtils.equals(userBean.data.is_show_amount, "0")) {
                    realTodayMoney.setVisibility(View.GONE);
                    realMyWallet.setVisibility(View.GONE);
                } else {
                    realTodayMoney.setVisibility(View.VISIBLE);
                    realMyWallet.setVisibility(View.VISIBLE);
                }
            }
        } else if (baseEntity.status == -11) {
            //账号过期:
            UserInfoUtils.getInstance().exit(this);
            LogUtil.e(TAG, "账号信息过期");
            if (MainApplication.getSocketClient() != null) {
                MainApplication.getSocketClient().socketClose();
                MainApplication.getSocketClient().remove();
            }
            ToastTip.show(this, "请重新登录");
            all.postDelayed(new Runnable() {
                @Override
                public void run() {
                    login();
                }
            }, 1000);
        } else if (baseEntity.status == -10) {
            //已被停用
            UserInfoUtils.getInstance().exit(this);
            if (MainApplication.getSocketClient() != null) {
                MainApplication.getSocketClient().remove();
                MainApplication.getSocketClient().socketClose();
            }
            ToastTip.show(this, "您已被停用");
            all.postDelayed(new Runnable() {
                @Override
                public void run() {
                    login();
                }
            }, 1000);
        } else if (baseEntity.status == -6) {
            try {
                UserBean userBean = new UserBean();
                UserBean.UserInfo data = userBean.new UserInfo();
                SharedPreferences shared = getSharedPreferences("user", Context.MODE_PRIVATE);
                data.true_name = shared.getString("true_name", "");
                data.user_mobile = shared.getString("user_mobile", "");
                data.company_shortname = shared.getString("company_shortname", "");
                data.com_status = shared.getString("com_status", "");
                data.truck_license_plate = shared.getString("truck_license_plate", "");
                data.truck_models = shared.getString("truck_models", "");
                data.truck_tonnage = shared.getString("truck_tonnage", "");
                data.today_orders_amount = shared.getString("today_orders_amount", "");
                data.today_orders = shared.getString("today_orders", "");
                data.head_pic = shared.getString("head_pic", "");
                userBean.data = data;
                setUserInfo(userBean);
            } catch (Exception e) {
                Log.e(TAG, "onSuccess: " + e.getMessage());
            }
            noPosition();
        } else {
            ToastTip.show(this, baseEntity.info);
        }
    }


    /**
     * A reply with data shows the unpaid-orders banner with its count; null data hides an already
     * inflated banner, and an uninflated one stays absent.
     */
    private void setUnCollection(String response) {
        unCollectionBean = gson.fromJson(response, UnCollectionBean.class);
        if (unCollectionBean.data != null) {
            moneyTips(unCollectionBean.data.size());
        } else {
            if (moneyTipsview != null) {
                moneyTipsview.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The stub is inflated only once, since a ViewStub can be inflated a single time, and later
     * calls reuse the view. For count 2 the text is "您有2个未收款的订单", where indexOf finds index 4, so
     * characters 4 to 7 are coloured orange.
     */
    private void moneyTips(int count) {
        if (moneyTipsview == null) {
            moneyTipsview = viewStubMoneyTips.inflate();
        }
        if (moneyTipsview.getVisibility() == View.GONE) {
            moneyTipsview.setVisibility(View.VISIBLE);
        }
        TextView tvTips = ButterKnife.findById(moneyTipsview, R.id.tv_monty_tips);
        RelativeLayout realNow = ButterKnife.findById(moneyTipsview, R.id.real_now);
        String text = "您有" + count + "个未收款的订单";
        tvTips.setText(text);
        SpannableString spannableString = new SpannableString(text);
        int index = text.indexOf("未收款");
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.orange)), index, index + 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tvTips.setText(spannableString);
        realNow.setOnClickListener(this);
    }


    /**
     * The three ripple images and the stop button all lead to goStopListen, so tapping anywhere on
     * the running animation stops listening.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivOrderBottom:
                goStopListen();
                break;
            case R.id.ivOrderMid:
                goStopListen();
                break;
            case R.id.ivOrderTop:
                goStopListen();
                break;
            // isConnecting is set before the token check, so a logged-out tap also sets it before
            // opening login.
            case R.id.tvStartListen:
                MainApplication.isConnecting = true;
                if (!TextUtils.isEmpty(getToken())) {
                    FileHelper.initData("--" + getLoginUserId() + "--rescueFragmenton--click startListen");
                    // 2000 ms throttle: with startTime 10000, a tap at 11500 gives 1500 < 2000 and
                    // only shows the "too frequent" toast, while a tap at 12000 passes. A passing
                    // tap requests user info as START_LISTEN, whose reply leads through
                    // getUserInfo and setDialog to the socket start.
                    if (startTime == 0 || System.currentTimeMillis() - startTime >= 2000) {
                        startTime = System.currentTimeMillis();
                        isClickStart = true;
                        http.postStringParams(START_LISTEN, "https://www.driver-rescue.example/Api/Login/Get_Userinfo/", getUserParams());
                        isShow = true;
                    } else {
                        ToastUtils.showToast(this, "操作过于频繁，请稍后再试");
                    }
                } else {
                    login();
                }
                break;
            case R.id.tv_stop_listen:
                goStopListen();
                break;
            case R.id.tv_right:
                Bundle bundle = new Bundle();
                bundle.putString("url", "NewMember.html");
                Intent intent = new Intent(HomeActivity.this, UseInstructionActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.real_rescue_order:
                startActivity(new Intent(this, RescueOrderActivity.class));
                break;
            case R.id.iv_left:
                if (!TextUtils.isEmpty(getToken())) {
                    openLeft();
                } else {
                    login();
                }
                break;
            // One unpaid order opens its detail page and more than one opens the order list; an
            // empty list does nothing.
            case R.id.real_now:
                if (unCollectionBean.data != null) {
                    if (unCollectionBean.data.size() > 1) {
                        startActivity(new Intent(this, RescueOrderActivity.class));
                    } else if (unCollectionBean.data.size() == 1) {
                        Intent intentRescue = new Intent(HomeActivity.this, NewRescueInfoActivity.class);
                        intentRescue.putExtra("order", unCollectionBean.data.get(0).id);
                        intentRescue.putExtra("flag", "jpush");
                        startActivity(intentRescue);
                    }
                }
                break;
        }
    }

    /**
     * Uses the same 2000 ms throttle as start. The loading dialog blocks further taps until the
     * "stop_listen" socket reply dismisses it; without a network it is dismissed at once and a
     * toast is shown.
     */
    private void goStopListen() {
        if (stopTime == 0 || System.currentTimeMillis() - stopTime >= 2000) {
            stopTime = System.currentTimeMillis();
            isClickStop = true;
            MainApplication.isConnecting = true;
            FileHelper.initData("--" + getLoginUserId() + "--rescueFragmenton--click stopListen");
            //stopListen过程中不能点击暂停接单按钮
            loadingUtil.showDialog();
            if (NetWorkInfoUtil.isContent(HomeActivity.this)) {
                MainApplication.getSocketClient().stopListen();
            } else {
                loadingUtil.dismiss();
                ToastUtils.showToast(HomeActivity.this, "当前网络不可以，请稍后重试");
            }
        } else {
            ToastUtils.showToast(this, "操作过于频繁，请稍后再试");
        }
    }


    /**
     * Builds and shows the login popup only when none is already showing, so repeated calls cannot
     * stack popups; currentCarNum is cleared first since no car is bound while logged out.
     */
    private void login() {
        MainApplication.currentCarNum = "";
        if (!(popEnterPassword != null && popEnterPassword.isShowing())) {
            popEnterPassword = new PopEnterPassword(this);
            passwordView = popEnterPassword.getPwdView();
            // The phone and code fields get no system keyboard; see setGoneKey.
            setGoneKey(popEnterPassword.getEtPhone());
            for (EditText editText : popEnterPassword.getPwdView().getEt()) {
                setGoneKey(editText);
            }
            tvBackground.startAnimation(login_in);
            tvBackground.setVisibility(View.VISIBLE);
            popEnterPassword.showAtLocation(all, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            popEnterPassword.getEtPhone().requestFocus();
            passwordView.setSubmitCallBack(new PasswordView.SubmitCallBack() {
                @Override
                public void next(String phone) {
                    Log.e(TAG, "next: " + phone);
                    // The code request passes "0" as the auth value, so getParams adds no location
                    // point.
                    http.postStringParams(GETCODE, "https://www.driver-rescue.example/Api/Login/new_send_code/", getParams("source", "0", phone));
                }

                @Override
                public void submit(String phone, String code) {
                    Log.e(TAG, "submit: " + phone);
                    // The login request sends the code together with the current location point
                    // from LocationUtils.
                    http.postStringParams(LOGIN, "https://www.driver-rescue.example/Api/Login/Driver_Login/", getParams("code", code, phone));
                }
            });
            popEnterPassword.getPwdView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tvBackground.startAnimation(login_out);
                    tvBackground.setVisibility(View.GONE);
                    popEnterPassword.dismiss();
                }
            });
            // Dismissing the popup by any route cancels the resend countdown, so its onTick cannot
            // update a closed view.
            popEnterPassword.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (time != null) {
                        time.cancel();
                    }
                }
            });
            tvBackground.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tvBackground.startAnimation(login_out);
                    tvBackground.setVisibility(View.GONE);
                    popEnterPassword.dismiss();
                }
            });
        }
    }

    /**
     * Idle state: stops the ripple animation, hides the ripples and online time, and shows the
     * start button and its hint.
     */
    public void stopListen() {
        ivOrderMid.clearAnimation();
        ivOrderBottom.setVisibility(View.GONE);
        ivOrderMid.setVisibility(View.GONE);
        ivOrderTop.setVisibility(View.GONE);
        tvTime.setVisibility(View.GONE);
        tvStartListen.setVisibility(View.VISIBLE);
        tvStartListenTips.setVisibility(View.VISIBLE);
    }

    /**
     * Listening state, the inverse of stopListen. The listening popup is shown only while the tips
     * page has not been visited and no tips popup exists yet.
     */
    public void startAnimator() {
        tvStartListen.setVisibility(View.GONE);
        tvStartListenTips.setVisibility(View.GONE);
        ivOrderBottom.setVisibility(View.VISIBLE);
        ivOrderMid.setVisibility(View.VISIBLE);
        ivOrderMid.startAnimation(startAnim);
        ivOrderTop.setVisibility(View.VISIBLE);
        tvTime.setVisibility(View.VISIBLE);
        if (!isGotoTips) {
            if (tipsPopupWindow == null) {
                tipsPopupWindow = new TipsPopupWindow(HomeActivity.this);
                tipsPopupWindow.showHomeListenPopWindows(tvStopListen);
            }
        }
    }

    /**
     * Stop sound only for a user-initiated stop; stops from other causes switch the views
     * silently.
     */
    public void noAcceptStatus() {
        if (isClickStop) {
            stopPlayer.start();
            isClickStop = false;
        }
        stopListen();
    }

    /**
     * On a start caused by a tap or by a complete/cancel refresh, plays either the completion
     * sound (method "complete", guarded by isPlay) or the start sound if it is not already
     * playing, then clears isClickStart. The animation starts either way.
     */
    public void acceptStatus() {
        if (isClickStart) {
            if (method.equals("complete")) {
                if (isPlay) {
                    isPlay = false;
                    completePlayer.start();
                    completePlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            isPlay = true;
                        }
                    });
                }
            } else {
                if (!startPlayer.isPlaying()) {
                    startPlayer.start();
                }
            }
            isClickStart = false;
        }
        startAnimator();
    }

    /**
     * Builds a new resume-order dialog each time; confirm shows the loading dialog and calls
     * toRescue, which reads the id and order_status fields set just before.
     */
    public void initRescueDialog() {
        rescueDialog = new DialogUtil();
        rescueDialog.getNewDialog(this);
        rescueDialog.getPrompt().setText("您当前有一个救援任务");
        rescueDialog.setCancelText("不进入");
        rescueDialog.getTvConfirm().setText("进入详情");
        rescueDialog.getCancle().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rescueDialog.disMiss();
            }
        });
        rescueDialog.getConfirm().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rescueDialog.disMiss();
                loadingUtil.showDialog();
                toRescue();
            }
        });
    }

    /**
     * order_status "1" opens the rescuing screen and "2" the rescued screen, both flagged
     * "noNormal"; any other status opens nothing.
     */
    public void toRescue() {
        Class mClass = null;
        if (order_status.equals("1")) {
            mClass = RescuingActivity.class;
        } else if (order_status.equals("2")) {
            mClass = RescuedActivity.class;
        }
        if (mClass != null) {
            Intent intent = new Intent(this, mClass);
            intent.putExtra("id", id);
            intent.putExtra("flag", "noNormal");
            startActivity(intent);
        }
    }

    /**
     * EventBus calls this on the main thread for every EventEntity, because the method is named
     * onEventMainThread; the type string picks the action and getObj usually carries the raw JSON.
     */
    public void onEventMainThread(EventEntity event) {
        Intent intent;
        switch (event.getType()) {
            // A manager-assigned order triggers two user-info requests, START_LISTEN with a dialog
            // and USERINFO without, plus the new-order sound.
            case "boss_dispatch_to_driver":
                Log.e(TAG, "管理端派的新订单:" + event.getObj());
                http.postStringParams(START_LISTEN, "https://www.driver-rescue.example/Api/Login/Get_Userinfo/", getUserParams());
                messPlayer.start();
                http.postStringParamsNoDialog(USERINFO, "https://www.driver-rescue.example/Api/Login/Get_Userinfo/", getUserParams());
                break;
            case "dispatch":
                startAnimator();
                MainApplication.getSocketClient().startListen();
                break;
            // When the network returns, location restarts, failed photos are re-uploaded, and the
            // listening animation is restored if accept is set; "no_network" reverses only the
            // animation.
            case "network":
                LocationUtils.getInstance(getApplicationContext()).start();
                isClickStart = false;
                updateFailPhoto();
                if (MainApplication.accept) {
                    startAnimator();
                }
                break;
            case "no_network":
                if (MainApplication.accept) {
                    stopListen();
                }
                break;
            case "listen":
                FileHelper.initData("--" + getLoginUserId() + "--rescueFragmentListen--" + event.getObj());
                LogUtil.e(TAG, "listen:" + event.getObj());
                // Every pushed order is acknowledged with listenBack. driver_id "0" means the
                // order is unassigned, so the grab page opens; the current user's id with status
                // "1" means it was dispatched to this driver, so the rescuing screen opens. Both
                // cases vibrate for 1000 ms and bring the task forward.
                final OneRescueInfoBean data = gson.fromJson((String) event.getObj(), OneRescueInfoBean.class);
                MainApplication.getSocketClient().listenBack(data.data.id);
                if (!TextUtils.isEmpty(data.data.driver_id)) {
                    if (data.data.driver_id.equals("0")) {
                        vibrator.vibrate(1000);
                        moveTaskToFront();
                        intent = new Intent(this, NewGrabActivity.class);
                        intent.putExtra("bean", (String) event.getObj());
                        intent.putExtra("flag", "listen");
                        startActivity(intent);
                    } else if (data.data.driver_id.equals(getLoginUserId())) {
                        if (data.data.order_status.equals("1")) {
                            vibrator.vibrate(1000);
                            moveTaskToFront();
                            speekUtil.speek("您有新的调度订单，请赶往救援现场");
                            intent = new Intent(this, RescuingActivity.class);
                            intent.putExtra("id", data.data.id);
                            intent.putExtra("flag", "noNormal");
                            startActivity(intent);
                        }
                    }
                }
                break;
            case "now_start":
                LogUtil.e(TAG, "now_start 预约单立即出发:" + event.getObj());
                // Reply to the socket "go" sent from the push reminder dialog; success opens the
                // rescuing screen for the orderId that dialog stored.
                SocketBean socketBean = gson.fromJson((String) event.getObj(), SocketBean.class);
                if (socketBean.status == 1) {
                    intent = new Intent(HomeActivity.this, RescuingActivity.class);
                    intent.putExtra("flag", "noNormal");
                    intent.putExtra("id", orderId);
                    startActivity(intent);
                } else {
                    ToastTip.show(HomeActivity.this, socketBean.info);
                }
                break;
            case "grab_re_request":
                FileHelper.initData("--" + getLoginUserId() + "--rescueFragmentReGrad--" + event.getObj());
                LogUtil.e(TAG, "重复抢单回执:" + event.getObj());
                SocketBean socketBean1 = gson.fromJson((String) event.getObj(), SocketBean.class);
                if (socketBean1.status == 1) {
                    // Opens the rescuing screen only when the re-grab order id matches the order
                    // held in MainApplication.data.
                    if (MainApplication.data != null && !TextUtils.isEmpty(MainApplication.re_grab_orderId)) {
                        if (MainApplication.re_grab_orderId.equals(MainApplication.data.id)) {
                            intent = new Intent(this, RescuingActivity.class);
                            intent.putExtra("id", MainApplication.data.id);
                            intent.putExtra("flag", "noNormal");
                            startActivity(intent);
                        }
                    }
                }
                break;
            case "rescuing":
                Log.e(TAG, "onEventMainThread: " + event.getObj());
                FileHelper.initData("--" + getLoginUserId() + "--rescueFragmentRescuing--" + event.getObj());
                Log.e(TAG, "onEventMainThread: isRescuingField:");
                // Skipped while the isRescuingField preference is true. A parse failure or missing
                // field lands in the catch, which clears orderId.
                if (!sharedPreferencesUtil.getBooelan(SharedPreferencesType.isRescuingField, false)) {
                    try {
                        Class mClass = null;
                        RescuingBean bean = gson.fromJson((String) event.getObj(), RescuingBean.class);
                        String status = bean.data.order_status;
                        if (status.equals("1")) {
                            mClass = RescuingActivity.class;
                            try {
                                if (rescueDialog != null) {
                                    rescueDialog.disMiss();
                                }
                            } catch (Exception e) {
                                Log.e("tag", "RESCUING rescueDialog exception");
                            }
                        }
                        if (mClass != null) {
                            Log.e(TAG, "onEventMainThread: ");
                            Intent intentRescuing = new Intent(HomeActivity.this, mClass);
                            intentRescuing.putExtra("id", bean.data.id);
                            intentRescuing.putExtra("flag", "noNormal");
                            startActivity(intentRescuing);
                        }
                    } catch (Exception e) {
                        orderId = "";
                    }
                }
                break;
            case "start_listen":
                FileHelper.initData("--" + getLoginUserId() + "--start_listen--" + event.getObj());
                if (loadingUtil != null) {
                    loadingUtil.dismiss();
                }
                // Reply to a socket start. Status 1 may open the tips page (only for a tap with
                // isShow true and the "tips" preference still true), switches to the listening
                // state and sets accept. -5 forwards the payload to ExitReceiver, -4 reports the
                // car as taken, and any other status clears accept.
                SocketStartListenBean baseEntity = gson.fromJson((String) event.getObj(), SocketStartListenBean.class);
                switch (baseEntity.status) {
                    case 1:
                        if (isClickStart) {
                            if (isShow) {
                                if (isTips()) {
                                    rescueTips();
                                }
                                isShow = false;
                            }
                        }
                        acceptStatus();

                        try {
                            // dialogUtil may not be showing; a failure to dismiss is ignored.
                            dialogUtil.disMiss();
                        } catch (Exception e) {

                        }
                        MainApplication.accept = true;
                        tvStopListen.setVisibility(View.VISIBLE);
                        break;
                    case -5:
                        Intent intentBroad = new Intent(this, ExitReceiver.class);
                        intentBroad.putExtra("info", (String) event.getObj());
                        sendBroadcast(intentBroad);
                        break;
                    case -4:
                        carUsed(baseEntity.data.true_name, baseEntity.data.mobile_num);
                        break;
                    default:
                        MainApplication.accept = false;
                        ToastUtils.showToast(this, baseEntity.info);
                        break;
                }
                // method is reset after every start reply so a later manual start does not reuse
                // the completion sound.
                setMethod("");
                break;
            case "stop_listen":
                FileHelper.initData("--" + getLoginUserId() + "--stop_listen--" + event.getObj());
                if (loadingUtil != null) {
                    loadingUtil.dismiss();
                }
                BaseEntity baseEntity1 = gson.fromJson((String) event.getObj(), BaseEntity.class);
                if (baseEntity1.status == 1) {
                    noAcceptStatus();
                    tvStopListen.setVisibility(View.GONE);
                } else {
                    ToastUtils.showToast(this, baseEntity1.info);
                }
                break;
            case "order_refersh":
                // A completion or cancel refresh sets isClickStart so the automatic restart still
                // plays a sound, and clears isShow so it does not open the tips page.
                method = event.getObj() == null ? "" : (String) event.getObj();
                Log.e(TAG, "onEventMainThread: " + method);
                isShow = true;
                if (method.equals("complete")) {
                    isShow = false;
                    isClickStart = true;
                }
                if (method.equals("cancel")) {
                    isShow = false;
                    isClickStart = true;
                }
                MainApplication.getSocketClient().startListen();
                break;
            case "user_info":
                UserBean loginBean = new UserBean();
                loginBean.data = (UserBean.UserInfo) event.getObj();
                loginSuccess(loginBean);
                break;
            case "collecction":
                http.postStringParamsNoDialog(UNCOLLECTION, "https://www.driver-rescue.example/Apiv/Driver/getUnCollection/", getUnCollectionParams());
                break;
            case "show_setting":
                setTips();
                break;
            case "cancel_order_next":
                MainApplication.getSocketClient().startListen();
                final DialogUtil cancelDialogUtil = new DialogUtil();
                cancelDialogUtil.getServiceCancelOrderDialog(this);
                cancelDialogUtil.setTouchOut();
                cancelDialogUtil.getCancle().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cancelDialogUtil.disMiss();
                    }
                });
                break;
            case "exit":
                isExit = true;
                break;
            case "position":
                SocketPositionBean bean = gson.fromJson((String) event.getObj(), SocketPositionBean.class);
                if (bean.data != null) {
                    // user_attendance_time is in seconds: 5400 / 3600 = 1.5, shown as "今日在线
                    // 1.5小时".
                    tvTime.setText("今日在线 " + String.format("%.1f", bean.data.user_attendance_time / 3600f) + "小时");
                }
                break;
            case "show_stop_tips":
                tipsPopupWindow = new TipsPopupWindow(HomeActivity.this);
                tipsPopupWindow.showHomeListenPopWindows(tvStopListen);
                break;
            // Refreshes earnings as GETUSER and, if a rescue log file exists, uploads it 3000 ms
            // later as request 102, whose reply deletes the file.
            case "add_money":
                http.postStringParamsNoDialog(GETUSER, "https://www.driver-rescue.example/Api/Login/Get_Userinfo/", getUserParams());
                if (FileHelper.getFile() != null) {
                    tvMoney.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            http.postFile1(FileHelper.getFile(), "https://www.driver-rescue.example/Apiv/Driver/receiveDriverLog/", getLogParams(), DateUtil.getCurrentTime() + "__" + getLoginUserId() + "__rescue", 102);
                        }
                    }, 3000);
                }
                updateFailPhoto();
                break;
            default:
                break;
        }
    }


    /**
     * Shows the background-run tips page at most three times, and only after more than two
     * recorded kills. Example: tipsNum 2 and killNum 3 saves tipsNum 3 and opens the page; the
     * next call sees 3 and does nothing.
     */
    private void setTips() {
        SharedPreferencesUtil killSp = SharedPreferencesUtil.getInstance(this, SharedPreferencesType.isKill);
        int tipsNum = killSp.getInt(SharedPreferencesType.tipsNum);
        Log.e(TAG, "onEventMainThread: " + tipsNum);
        if (tipsNum < 3) {
            int killNum = killSp.getInt(SharedPreferencesType.killNum);
            if (killNum > 2) {
                tipsNum++;
                killSp.saveInt(SharedPreferencesType.tipsNum, tipsNum);
                startActivity(new Intent(HomeActivity.this, SetBackRunTipsActivity.class));
            }
        }
    }


    /**
     * Reuses one dialog for "car taken by another driver". The other driver's name becomes an
     * underlined green link that dials their phone. Confirm opens car selection with request 2,
     * whose result in onActivityResult restarts listening.
     */
    private void carUsed(String name, final String phone) {
        if (carTipsDialog == null) {
            carTipsDialog = new DialogUtil();
            carTipsDialog.getNewDialog(this);
            carTipsDialog.getCancle().setVisibility(View.GONE);
            carTipsDialog.setConfirmText("切换车辆");
        }
        String text = "您当前车辆已被" + name + "占用\n请切换车辆";
        SpannableString spannableString = new SpannableString(text);
        // indexOf finds the first occurrence of the name in the text, so the span covers exactly
        // that name; an empty name gives an empty span at index 0.
        int index = text.indexOf(name);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.green));
                ds.setUnderlineText(true);//设置是否有下划线
            }

            @Override
            public void onClick(View view) {
                carTipsDialog.disMiss();
                PhoneUtil.startPanel(HomeActivity.this, phone);
            }
        }, index, index + name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // A transparent highlight removes the coloured flash when the link is tapped; without
        // LinkMovementMethod the span would not receive clicks.
        carTipsDialog.getPrompt().setHighlightColor(Color.TRANSPARENT);
        carTipsDialog.getPrompt().setText(spannableString);
        carTipsDialog.getPrompt().setMovementMethod(LinkMovementMethod.getInstance());
        carTipsDialog.getConfirm().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeActivity.this, SelectCarActivity.class);
                intent.putExtra("flag", 6);
                startActivityForResult(intent, 2);
                carTipsDialog.disMiss();
            }
        });
        carTipsDialog.show();
    }

    /**
     * The log_name built here uses the same time, user and "__rescue" format as the file name
     * passed with postFile1; getSocketLogParams differs only in the "__socket" suffix.
     */
    private Map getLogParams() {
        Map map = new TreeMap();
        map.put("user_token", getToken());
        map.put("log_name", DateUtil.getCurrentTime() + "__" + getLoginUserId() + "__rescue");
        return map;
    }

    private Map getSocketLogParams() {
        Map map = new TreeMap();
        map.put("user_token", getToken());
        map.put("log_name", DateUtil.getCurrentTime() + "__" + getLoginUserId() + "__socket");
        return map;
    }

    /**
     * Returns "lng,lat" from floats stored by MyLocationListener; before any fix both default to
     * 0, giving "0.0,0.0", which loginSuccess treats as having no position.
     */
    public String getPoint() {
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("location", Context.MODE_PRIVATE);
        return sharedPreferences.getFloat("lng", 0) + "," + sharedPreferences.getFloat("lat", 0);
    }


    /**
     * Collects the device id, JPush registration id and a model string (model, SDK level and
     * release joined without separators) for the alias request sent after login.
     */
    public TreeMap<String, String> getParamsJPush() {
        TelephonyManager TelephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        String szImei = TelephonyMgr.getDeviceId(); // 获取本机串号或IMEI
        TreeMap<String, String> map = new TreeMap<>();
        String RegistrationID = cn.jpush.android.api.JPushInterface.getRegistrationID(this);
        String modle = android.os.Build.MODEL + android.os.Build.VERSION.SDK + android.os.Build.VERSION.RELEASE;
        map.put("user_token", getToken());
        map.put("Android_Alias", szImei);
        map.put("Android_Jpushid", RegistrationID);
        map.put("Android_Systeminfo", modle);
        Log.e("tag", "szImei:" + szImei + " RegistrationID:" + RegistrationID + " modle:" + modle);
        LogUtil.e("tag", "登录后，上传手机信息");
        LogUtil.e("tag", "Android_Jpushid:" + cn.jpush.android.api.JPushInterface.getRegistrationID(this));
        return map;
    }

    // 注册Home键广播
    private void registerHomeKeyReceiver() {
        // Listens for ACTION_CLOSE_SYSTEM_DIALOGS, the system broadcast sent when Home or recent
        // apps is pressed; registered in initLoginAfter and unregistered in onDestroy.
        mHomeKeyReceiver = new HomeWatcherReceiver(this);
        final IntentFilter homeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(mHomeKeyReceiver, homeFilter);
    }

    // 注销Home键广播
    private void unregisterHomeKeyReceiver() {
        // Guards against unregistering when initLoginAfter never ran.
        if (null != mHomeKeyReceiver)
            unregisterReceiver(mHomeKeyReceiver);
    }

    /**
     * Turns a Home press into a persistent "listening" notification while the driver is listening.
     */
    class HomeWatcherReceiver extends BroadcastReceiver {
        private Activity activity;

        public HomeWatcherReceiver(Activity activity) {
            this.activity = activity;
        }

        private static final String LOG_TAG = "HomeReceiver";
        private static final String SYSTEM_DIALOG_REASON_KEY = "reason";
        private static final String SYSTEM_DIALOG_REASON_ASSIST = "assist";
        private static final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";
        private static final String SYSTEM_DIALOG_REASON_LOCK = "lock";
        private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.i(LOG_TAG, "onReceive: action: " + action);
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                // android.intent.action.CLOSE_SYSTEM_DIALOGS
                String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
                Log.i(LOG_TAG, "reason: " + reason);
                // Short Home press: only while accept is true and isRescuingField is false, posts
                // a non-clearable notification with id 0 that reopens this screen; onResume
                // cancels the same id. Other reasons are only logged.
                if (SYSTEM_DIALOG_REASON_HOME_KEY.equals(reason)) {
                    // 短按Home键
                    Log.i(LOG_TAG, "homekey");
                    FileHelper.initData("--" + getLoginUserId() + "--homeKey--", "driver");
                    if (MainApplication.accept) {
                        if (!sharedPreferencesUtil.getBooelan(SharedPreferencesType.isRescuingField, false)) {
                            FileHelper.initData("--" + getLoginUserId() + "--homeKey--");
                            Intent intent1 = new Intent(activity, HomeActivity.class);
                            intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            PendingIntent pi = PendingIntent.getActivity(activity, 0, intent1, PendingIntent.FLAG_UPDATE_CURRENT);
                            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(activity)
                                    .setSmallIcon(R.mipmap.ic_driver)
                                    .setContentTitle("您正在听单中...")
                                    .setContentText("速援将实时为您派单")
                                    .setContentIntent(pi);
                            NotificationManager mNotificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
                            Notification notification = mBuilder.build();
                            notification.flags |= Notification.FLAG_NO_CLEAR;
                            mNotificationManager.notify(0, notification);
                        }
                    }
                } else if (SYSTEM_DIALOG_REASON_RECENT_APPS.equals(reason)) {
                    // 长按Home键 或者 activity切换键
                    Log.i(LOG_TAG, "long press home key or activity switch");
                } else if (SYSTEM_DIALOG_REASON_LOCK.equals(reason)) {
                    // 锁屏
                    Log.i(LOG_TAG, "lock");
                } else if (SYSTEM_DIALOG_REASON_ASSIST.equals(reason)) {
                    Log.i(LOG_TAG, "assist");
                }
            }
        }
    }

    public Map<String, String> getUnCollectionParams() {
        Map<String, String> unCollectionParams = new TreeMap<>();
        unCollectionParams.put("user_token", getToken());
        return unCollectionParams;
    }

    /**
     * Re-uploads every stored photo with status -1, oldest id first, one request per row under
     * code 0.
     */
    private void updateFailPhoto() {
        DaoMaster.DevOpenHelper devOpenHelper = new DaoMaster.DevOpenHelper(getApplicationContext(), "photo-db", null);
        DaoMaster daoMaster = new DaoMaster(devOpenHelper.getWritableDatabase());
        DaoSession daoSession = daoMaster.newSession();
        picBeanDao = daoSession.getPicBeanDao();
        List<PicBean> list1 = picBeanDao.queryBuilder().where(PicBeanDao.Properties.Status.eq(-1)).orderAsc(PicBeanDao.Properties.Id).build().list();
        if (list1 != null) {
            if (list1.size() > 0) {
                for (final PicBean bean : list1) {
                    TreeMap map = new TreeMap();
                    map.put("user_token", getToken());
                    map.put("id", bean.oid);
                    // The position field name is built from the photo's type, so each photo type
                    // reports its coordinates under its own key.
                    map.put(bean.type + "_position", bean.lat);
                    map.put("key", bean.key + "");
                    map.put("name", bean.name);
                    String path = bean.path.replace("file:", "");
                    File file = new File(path);
                    http.postFile1(file, "https://www.driver-rescue.example/Apiv/Driver/Upload_Rescue_Pic/", map, bean.name, 0, bean.type);
                    // HttpMethod holds a single upload callback, so each loop pass replaces it
                    // with an equivalent one. On status 1 the row matching the returned oid, name
                    // and key takes the new status and offsets, which removes it from the next
                    // status -1 query.
                    http.setHttpCallBackForUpload(new HttpCallBackForUpload() {
                        @Override
                        public void onError(Exception e, int resquest) {
                            Log.e(TAG, "onError: ");
                        }

                        @Override
                        public void onSuccess(String response, int resquest) {
                            UploadPicResultBean bean = gson.fromJson(response, UploadPicResultBean.class);
                            if (bean.status == 1) {
                                PicBean findPicBean = picBeanDao.queryBuilder()
                                        .where(PicBeanDao.Properties.Oid.eq(bean.data.oid)
                                                , PicBeanDao.Properties.Name.eq(bean.data.name)
                                                , PicBeanDao.Properties.Key.eq(bean.data.key))
                                        .build().unique();
                                if (findPicBean != null) {
                                    findPicBean.status = bean.status;
                                    findPicBean.offsets = bean.data.offsets;
                                    picBeanDao.update(findPicBean);
                                }
                            }
                        }

                        @Override
                        public void inProgress(float progress, int type) {

                        }
                    });
                }
            }
        }
    }


    /**
     * Runs off the main thread: copies driver.txt, zips the copy to filePath, deletes the copy and
     * uploads the zip as request 103; any exception is only recorded in the driver log.
     */
    public void uploadSocketLog() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                final String fileStr = android.os.Environment.getExternalStorageDirectory() + "/110/driver.txt";
                final String fileCopy = android.os.Environment.getExternalStorageDirectory() + "/110/driver_copy.txt";
                File copyFile = ZipUtils.copyFile(fileStr, fileCopy);
                if (copyFile != null) {
                    try {
                        File zipFile = ZipUtils.zipFile(copyFile.getPath(), filePath);
                        if (zipFile != null) {
                            copyFile.delete();
                            Log.e(TAG, "run: " + zipFile.length());
                            http.postFileZip(zipFile, "https://www.driver-rescue.example/Apiv/Driver/receiveDriverLog/", getSocketLogParams(), DateUtil.getCurrentTime() + "__" + getLoginUserId() + "__driver_socket", 103, "");
                        }
                    } catch (Exception e) {
                        FileHelper.initData("  error", "driver");
                    }
                }
            }
        }.start();
    }

    /**
     * Debounced by 200 ms. Plays the select-car sound and shows the current car; confirm starts
     * listening on the shared socket behind a loading dialog, and cancel opens car selection with
     * request 2, which starts listening once a car comes back.
     */
    private void setDialog() {
        if (dialogTime == 0 || System.currentTimeMillis() - dialogTime >= 200) {
            dialogTime = System.currentTimeMillis();
            isShow = true;
            player.start();
            selectCarDialog.initPic(currentCarPic);
            selectCarDialog.setTvCarType(currentCarTypeNew);
            selectCarDialog.setTvCarNum(currentCarNum);
            selectCarDialog.show();
            selectCarDialog.getConfirm().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectCarDialog.dismiss();
                    if (loadingUtil == null) {
                        loadingUtil = new LoadingUtil(HomeActivity.this);
                    }
                    loadingUtil.showDialog();
                    MainApplication.getSocketClient().startListen();
                    setMethod("");
                }
            });
            selectCarDialog.getCancle().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectCarDialog.dismiss();
                    Intent intent = new Intent(HomeActivity.this, SelectCarActivity.class);
                    intent.putExtra("flag", 6);
                    startActivityForResult(intent, 2);
                }
            });
        }
    }


    /**
     * The overlay stub is inflated once and reused. Its buttons open the location-help page or
     * dial support, and the panel swallows taps so the home screen beneath stays inert.
     */
    private void noPosition() {
        if (view == null) {
            view = viewStub.inflate();
        }
        if (view.getVisibility() == View.GONE) {
            view.setVisibility(View.VISIBLE);
        }
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.linear);
        Button btOpen = (Button) view.findViewById(R.id.bt_open);
        Button btCall = (Button) view.findViewById(R.id.bt_call);
        btOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("url", "NewMember/LocationErr/is_app/1.html");
                Intent intent = new Intent(HomeActivity.this, UseInstructionActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        btCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhoneUtil.startPanel(HomeActivity.this, "055500000000");
            }
        });
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 拦截点击，避免穿透到下层
            }
        });
        Log.e(TAG, "noPosition: ");
    }

    /**
     * Missing preference defaults to true, so tips show until something stores false; any
     * exception reading it returns false.
     */
    public boolean isTips() {
        boolean result = false;
        try {
            rescueSP = getSharedPreferences("rescueTips", Context.MODE_PRIVATE);
            tips = rescueSP.getBoolean("tips", true);
            result = tips;
        } catch (Exception e) {

        }
        return result;
    }


    public void rescueTips() {
        isGotoTips = true;
        Intent intent = new Intent(this, RescueTipsActivity.class);
        startActivity(intent);
    }

    /**
     * Brings this task to the foreground so an order that arrives while the app is in the
     * background is seen at once.
     */
    private void moveTaskToFront() {
        am.moveTaskToFront(getTaskId(), 0);
    }

    /**
     * Account not enabled for listening: shows the ivOpen image and disables the start button,
     * which onResume's logged-out path does not undo.
     */
    public void notOpen() {
        ivOpen.setVisibility(View.VISIBLE);
        tvStartListen.setVisibility(View.GONE);
        tvStartListenTips.setVisibility(View.GONE);
        tvStartListen.setClickable(false);
    }

    /**
     * Both login animations are loaded here because login() runs them on the dimmed background.
     */
    private void initImageLoader() {
        MainApplication.getInstance().initImageLoader(getApplicationContext());
        imageLoader = ImageLoader.getInstance();
        options = MainApplication.getOptions(R.mipmap.defaultinguser);
        login_in = (AnimationSet) AnimationUtils.loadAnimation(this, R.anim.login_in);
        login_out = (AnimationSet) AnimationUtils.loadAnimation(this, R.anim.login_out);
    }


    /**
     * Forwards to the splash-ad screen only when the launch intent has format "yes" and a
     * non-empty url, passing along id and web.
     */
    private void initAdlaunch() {
        Intent intent = getIntent();
        String format = intent.getStringExtra("format");
        if (!TextUtils.isEmpty(format) && format.equals("yes")) {
            String url = intent.getStringExtra("url");
            if (!TextUtils.isEmpty(url)) {
                intent1 = new Intent(this, AdlaunchActivity.class);
                intent1.putExtra("url", url);
                intent1.putExtra("id", intent.getStringExtra("id"));
                intent1.putExtra("web", intent.getStringExtra("web"));
                startActivity(intent1);
                overridePendingTransition(R.anim.adlaunch_in, R.anim.adlaunch_out);
            }
        }
    }


    /**
     * The linear interpolator keeps the ripple animation at a constant rate; startAnim is set only
     * here, and this is called from initLoginAfter.
     */
    private void initAnimation() {
        startAnim = AnimationUtils.loadAnimation(this, R.anim.anim_start);
        startAnim.setInterpolator(new LinearInterpolator());
    }

    /**
     * 获取升级版本
     */
    private void initVersion() {
        // Creates http and gson, which the rest of onCreate and all callbacks rely on, then asks
        // for the latest version under GETVERSION.
        http = new HttpMethod(this);
        http.setHttpCallBack(this);
        gson = new Gson();
        http.post("https://www.driver-rescue.example/Api/System/Get_Version/", GETVERSION);
    }

    private void addListener() {
        tvStartListen.setOnClickListener(this);
        ivLeft.setOnClickListener(this);
        tvRight.setOnClickListener(this);
        realRescueOrder.setOnClickListener(this);
        tvStopListen.setOnClickListener(this);
        ivOrderBottom.setOnClickListener(this);
        ivOrderMid.setOnClickListener(this);
        ivOrderTop.setOnClickListener(this);
    }


    /**
     * A single shared dialog: selectDriverCarDialog and push type "6" each rewrite its text and
     * listeners before showing it, so its content is whatever the last caller set.
     */
    public void initDialog() {
        dialogUtil = new DialogUtil();
        dialogUtil.getNewDialog(this);
    }


    /**
     * Hides cancel so the driver must pick a car; the result returns as request 1 in
     * onActivityResult.
     */
    private void selectDriverCarDialog() {
        dialogUtil.getCancle().setVisibility(View.GONE);
        dialogUtil.getPrompt().setText("请选择当前驾驶车辆");
        dialogUtil.getTvConfirm().setText("选择车辆");
        dialogUtil.getConfirm().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeActivity.this, SelectCarActivity.class);
                intent.putExtra("flag", 5);
                startActivityForResult(intent, 1);
                dialogUtil.disMiss();
            }
        });
        dialogUtil.show();
    }


    public void openLeft() {
        drawLayout.openDrawer(Gravity.LEFT);
    }


    /**
     * Creates what the listening flow needs: loading dialog, car dialog, animation, sound players,
     * vibrator and activity manager. It also registers the Home receiver and keeps the screen on.
     * It runs in initData and again on every loginSuccess.
     */
    private void initLoginAfter() {
        loadingUtil = new LoadingUtil(this);
        selectCarDialog = new SelectCarDialog();
        selectCarDialog.getDialog(this);
        initAnimation();
        startPlayer = MediaPlayer.create(this, R.raw.startlisten);
        stopPlayer = MediaPlayer.create(this, R.raw.stoplisten);
        completePlayer = MediaPlayer.create(this, R.raw.complete);
        appointPlayer = MediaPlayer.create(this, R.raw.haveappoint);
        player = MediaPlayer.create(this, R.raw.selectcar);
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        speekUtil = new SpeekUtil(this);
        registerHomeKeyReceiver();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }


    @OnClick(R.id.real_setting)
    public void setRlSetting() {
        startActivity(new Intent(this, SettingActivity.class));
    }

    @OnClick(R.id.real_other)
    public void setOther() {
        startActivity(new Intent(this, MoreActivity.class));
    }


    /**
     * An empty string means logged out; most branches test it with TextUtils.isEmpty.
     */
    public String getToken() {
        return userSP.getString("user_token", "");
    }

    /**
     * Fills the drawer and car labels from user data. Car type here is tonnage then model, while
     * loginSuccess and onActivityResult put model first. Plates shorter than two characters throw,
     * which getUserInfo's try absorbs.
     */
    public void setUserInfo(UserBean userBean) {
        imageLoader.displayImage(userBean.data.head_pic, settingCenterUserPic, options);
        tvName.setText(userBean.data.true_name);
        tvPhone.setText(userBean.data.user_mobile);
        tvCompanyName.setText(userBean.data.company_shortname);
        if (TextUtils.isEmpty(userBean.data.today_orders_amount)) {
            tvMoney.setText("0.0元");
        } else {
            tvMoney.setText(userBean.data.today_orders_amount + "元");
        }
        tvCount.setText(userBean.data.today_orders + "次");
        if (!TextUtils.isEmpty(userBean.data.truck_pic)) {
            currentCarPic = userBean.data.truck_pic;
        }
        if (!TextUtils.isEmpty(userBean.data.truck_license_plate)) {
            currentCarType = "[" + userBean.data.truck_license_plate.substring(0, 2) + " " + userBean.data.truck_license_plate.substring(2) + "]" + "  " + userBean.data.truck_models + " " + userBean.data.truck_tonnage;
        }
        if (!TextUtils.isEmpty(userBean.data.truck_license_plate)) {
            currentCarNum = "[" + userBean.data.truck_license_plate.substring(0, 2) + " " + userBean.data.truck_license_plate.substring(2) + "]";
            MainApplication.currentCarNum = currentCarNum.replace("[", "").replace("]", "");
        }
        currentCarTypeNew = userBean.data.truck_tonnage + " " + userBean.data.truck_models;
        tvCarNumber.setText(currentCarNum);
        tvCarType.setText(currentCarTypeNew);
    }

    @OnClick(R.id.tv_car_switch)
    public void setTvSelectCarNumber() {
        Intent intent = new Intent(this, SelectCarActivity.class);
        intent.putExtra("flag", 5);
        startActivityForResult(intent, 1);
    }

    /**
     * "0" is both the default and the server's value for no truck.
     */
    public String getTruckId() {
        SharedPreferences shared = getSharedPreferences("user", Context.MODE_PRIVATE);
        return shared.getString("truck_id", "0");
    }

    /**
     * Parameters for every user-info request: the token plus the stored "lng,lat" point.
     */
    public Map<String, String> getUserParams() {
        Map<String, String> map = new TreeMap<>();
        map.put("user_token", getToken());
        map.put("point", getPoint());
        return map;
    }

    @OnClick(R.id.real_car)
    public void setRealCar() {
        Intent intent = new Intent(this, SelectCarActivity.class);
        intent.putExtra("flag", 5);
        startActivityForResult(intent, 1);
    }

    /**
     * An empty click handler on the root layout makes it consume taps that no child handles.
     */
    @OnClick(R.id.all)
    public void setAll() {
    }


    /**
     * Runs only on first launch: the flag is committed synchronously before the tip is inflated,
     * so the tip never shows again even if the app is killed right after.
     */
    public void voiceDialog() {
        SharedPreferences sharedPreferences = getSharedPreferences("voice_tips", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        boolean isFirst = sharedPreferences.getBoolean("isFirst", true);
        if (isFirst) {
            editor.putBoolean("isFirst", false);
            editor.commit();
            voiceTipsView = viewStubVoiceTips.inflate();
            RelativeLayout real = (RelativeLayout) voiceTipsView.findViewById(R.id.real_now);
            real.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    voiceTipsView.setVisibility(View.GONE);
                }
            });
        }

    }

    @OnClick(R.id.real_my_wallet)
    public void setRlMyWallet() {
        Intent intent = new Intent(this, MoneyOtherActivity.class);
        startActivity(intent);
    }

    /**
     * Opens car selection only while the label shows the placeholder; a real plate makes the tap
     * do nothing.
     */
    @OnClick(R.id.tv_car_number)
    public void setCarNumber() {
        if (tvCarNumber.getText().equals("请选择车辆")) {
            Intent intent = new Intent(this, SelectCarActivity.class);
            intent.putExtra("flag", 5);
            startActivityForResult(intent, 1);
        }
    }

    /**
     * Registered with LocalBroadcastManager, so only broadcasts sent inside this app process reach
     * it; unregistered in onDestroy.
     */
    public void registerJPushMessageReceiver() {
        jpushMessageReceiver = new JPushMessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.setPriority(1000);
        filter.addAction("jpush.MESSAGE_RECEIVED_ACTION");
        LocalBroadcastManager.getInstance(this).registerReceiver(jpushMessageReceiver, filter);
    }


    /**
     * Hands each push broadcast to initJpush and swallows any exception so a malformed push cannot
     * crash the screen.
     */
    public class JPushMessageReceiver extends BroadcastReceiver {


        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                initJpush(intent);
            } catch (Exception e) {

            }
        }
    }

    /**
     * The "jump" extra selects the action: "0" grab page, "4" instructions, "6" appointment
     * reminder, "rescue_details" order detail plus an event for other screens, "log" socket log
     * upload. Other values and an empty jump are ignored.
     */
    private void initJpush(Intent i) {
        String jump = i.getStringExtra("jump");
        Log.e(TAG, "initJpush: " + jump);
        if (!TextUtils.isEmpty(jump)) {
            Intent intent;
            switch (jump) {
                case "0"://前往抢单页面
                    intent = new Intent(HomeActivity.this, NewGrabActivity.class);
                    String order_id = i.getStringExtra("order");
                    intent.putExtra("order", order_id);
                    intent.putExtra("flag", "jpush");
                    startActivity(intent);
                    break;
                case "4":
                    startActivity(new Intent(this, UseInstructionActivity.class).putExtra("url", "NewMember.html"));
                    break;
                case "6":
                    String content = i.getStringExtra("content");
                    dialogUtil.getPrompt().setText(content);
                    dialogUtil.getTvConfirm().setText("立即出发");
                    dialogUtil.setCancelText("稍后提醒");
                    // Confirm stores the pushed order id in orderId before calling go, because the
                    // "now_start" reply opens the rescuing screen with that field.
                    dialogUtil.getConfirm().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            orderId = i.getStringExtra("order");
                            String user_id = i.getStringExtra("user_id");
                            MainApplication.getSocketClient().go(orderId, user_id);
                            dialogUtil.disMiss();
                        }
                    });
                    dialogUtil.getCancle().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogUtil.disMiss();
                        }
                    });
                    dialogUtil.show();
                    break;
                case "rescue_details"://前往订单详情界面
                    Intent intentRescue = new Intent(HomeActivity.this, NewRescueInfoActivity.class);
                    String orderIdRescue = i.getStringExtra("order");
                    intentRescue.putExtra("order", orderIdRescue);
                    intentRescue.putExtra("flag", "jpush");
                    startActivity(intentRescue);
                    EventBus.getDefault().post(new EventEntity("jpush_order_details", orderIdRescue));
                    break;
                case "log":
                    uploadSocketLog();
                    break;
            }

        }
    }

    public void setMethod(String message) {
        this.method = message;
    }

    public String getLoginUserId() {
        return getApplicationContext().getSharedPreferences("user", Context.MODE_PRIVATE).getString("user_id", "");
    }


    /**
     * Builds login parameters; any auth value other than "0" adds the current point. Example:
     * ("source","0",phone) gives only user_mobile and source, while ("code","1234",phone) also
     * adds point.
     */
    public TreeMap<String, String> getParams(String key, String auth, String phoneNumber) {
        TreeMap<String, String> map = new TreeMap<>();
        map.put("user_mobile", phoneNumber);
        map.put(key, auth);
        if (!auth.equals("0")) {
            map.put("point", LocationUtils.getPoint(this));
            LogUtil.e(TAG, "登录位置：" + LocationUtils.getPoint(this));
        }
        return map;
    }

    /**
     * On API 10 and below the field gets TYPE_NULL; above that the window's soft input is hidden
     * and setShowSoftInputOnFocus(false) is called by reflection. Any reflection failure is
     * printed and the field keeps its default behaviour.
     */
    private void setGoneKey(EditText view) {
        if (android.os.Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
            view.setInputType(InputType.TYPE_NULL);
        } else {
            this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            try {
                Class<EditText> cls = EditText.class;
                Method setShowSoftInputOnFocus;
                setShowSoftInputOnFocus = cls.getMethod("setShowSoftInputOnFocus", boolean.class);
                setShowSoftInputOnFocus.setAccessible(true);
                setShowSoftInputOnFocus.invoke(view, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        FileHelper.initData("  HomeActivity onSaveInstanceState", "driver");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        FileHelper.initData("  HomeActivity onRestart", "driver");
    }

    /**
     * Traced with onResume: onCreate sets the flag true, and each onResume disables foreground
     * mode and sets it false. So onPause normally takes the else branch, enabling foreground
     * location with notification id 1 and starting the client, then sets the flag true for the
     * next onResume.
     */
    @Override
    protected void onPause() {
        if (isEnableLocInForeground) {
            mClient.disableLocInForeground(true);
            isEnableLocInForeground = false;
            mClient.stop();
        } else {
            mClient.enableLocInForeground(1, notification);
            isEnableLocInForeground = true;
            mClient.start();
        }
        super.onPause();
    }

    /**
     * Closes a leftover loading dialog so it is not still showing when the driver comes back.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (loadingUtil != null) {
            if (loadingUtil.isShow()) {
                loadingUtil.dismiss();
            }
        }
    }

    /**
     * Any result with data is read as a selected car in the "bean" extra. Request 1 updates the
     * type label, joining model and tonnage without a space; request 2, from car-taken or
     * car-confirm, restarts listening. Missing data or a short plate throws into the empty catch.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            if (data != null) {
                CarTruck.CarTruckInfo carBean = (CarTruck.CarTruckInfo) data.getSerializableExtra("bean");
                currentCarPic = carBean.truck_pic;
                String split1 = "[" + carBean.truck_license_plate.substring(0, 2);
                String split2 = carBean.truck_license_plate.substring(2) + "]  ";
                currentCarType = split1 + " " + split2 + carBean.truck_models + " " + carBean.truck_tonnage;
                tvCarNumber.setText(split1 + " " + split2);
                currentCarNum = split1 + " " + split2;
                MainApplication.currentCarNum = currentCarNum.replace("[", "").replace("]", "");
                currentCarTypeNew = carBean.truck_models + " " + carBean.truck_tonnage;
                if (requestCode == 1) {
                    tvCarType.setText(carBean.truck_models + carBean.truck_tonnage);
                } else if (requestCode == 2) {
                    MainApplication.getSocketClient().startListen();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Back first closes the login popup if it is open; otherwise it shows the exit dialog and
     * consumes the key, so the activity is never finished by Back directly.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consume = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (popEnterPassword != null && popEnterPassword.isShowing()) {
                tvBackground.startAnimation(login_out);
                tvBackground.setVisibility(View.GONE);
                popEnterPassword.dismiss();
            } else {
                DialogExit dialogExit = new DialogExit(this, MainApplication.accept);
                dialogExit.show();
                dialogExit.setExitCallBack(new DialogExit.ExitCallBack() {
                    @Override
                    public void exit() {
                        // Exit tears down the shared socket completely, clears accept and stops
                        // location, then finish and System.exit(0) end the whole process, not just
                        // this screen.
                        if (MainApplication.getSocketClient() != null) {
                            MainApplication.getSocketClient().removeMessage3();
                            MainApplication.getSocketClient().socketClose();
                            MainApplication.getSocketClient().remove();
                            MainApplication.getSocketClient().unRegister();
                            MainApplication.setSocketClient(null);
                        }
                        MainApplication.accept = false;
                        MainApplication.getInstance().isExit = true;

                        LocationUtils.getInstance(HomeActivity.this).stop();
                        finish();
                        System.exit(0);
                    }
                });
            }
            consume = true;
        } else {
            consume = super.onKeyDown(keyCode, event);
        }
        return consume;
    }


    /**
     * The Home receiver is unregistered first inside the try. When initLoginAfter never ran, the
     * players are null and the resulting exception is swallowed, so the unregister still happens
     * before it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(jpushMessageReceiver);//注销推送广播
        EventBus.getDefault().unregister(this);
        ButterKnife.unbind(this);
        try {
            unregisterHomeKeyReceiver();
            startPlayer.reset();
            startPlayer.release();
            stopPlayer.reset();
            stopPlayer.release();
            completePlayer.reset();
            completePlayer.release();
            player.release();
        } catch (Exception e) {

        }
    }

    /**
     * Drives the resend-code button: every tick shows the remaining whole seconds, and onFinish
     * restores the label, background and clickability.
     */
    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            passwordView.getBtNext().setText("重新获取");
            passwordView.getBtNext().setBackgroundResource(R.drawable.login_next_selector);
            passwordView.getBtNext().setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            passwordView.getBtNext().setText((millisUntilFinished / 1000) + "s重新获取");
        }
    }

    /**
     * Each fix is written to the "location" preferences as float lat and lng with apply, which is
     * what getPoint and every user-info request read.
     */
    class MyLocationListener extends BDAbstractLocationListener {

        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(bdLocation.getRadius())
                    .direction(bdLocation.getDirection())
                    .latitude(bdLocation.getLatitude())
                    .longitude(bdLocation.getLongitude()).build();
            if (isFirstLoc) {
                isFirstLoc = false;
                LatLng ll = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
                MapStatus.Builder builder = new MapStatus.Builder();
                builder.target(ll).zoom(18.0f);
            }

            LatLng point = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
            DotOptions dotOption = new DotOptions().center(point).color(0xAAA9A9A9);
            locationEditor.putFloat("lat", (float) bdLocation.getLatitude());
            locationEditor.putFloat("lng", (float) bdLocation.getLongitude());
            locationEditor.apply();
            Log.e("eeeeee", String.valueOf(bdLocation.getLatitude()) + "||" + String.valueOf(bdLocation.getLongitude()));
        }

    }

}
