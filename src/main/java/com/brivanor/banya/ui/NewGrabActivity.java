/*
 * Shows incoming rescue orders to the driver one at a time, announcing each with a chime and
 * synthesized speech, and sends grab requests over the shared socket client. The first order comes
 * from the intent, either as JSON (flag "listen") or as an id fetched over HTTP (flag "jpush").
 * Later unassigned orders arrive as socket "listen" messages, are queued in data, and are shown in
 * turn by handler message 2. A grab click sends a request whose replies go through grabBack and
 * repeatGrab: an accepted first reply starts a countdown from 10, after which a follow-up request
 * is sent, and success opens RescuingActivity. State is shared through the flags isPlay, isGrabing
 * and isGraBack, the handler's four message codes and MainApplication globals, while message 3
 * closes the screen after about 26 seconds without a reset.
 */
package com.brivanor.banya.ui;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brivanor.banya.Base.BaseActivity;
import com.brivanor.banya.MainApplication;
import com.brivanor.banya.R;
import com.brivanor.banya.bean.EventEntity;
import com.brivanor.banya.bean.OneRescueInfoBean;
import com.brivanor.banya.bean.PicBean;
import com.brivanor.banya.bean.RescueInfos;
import com.brivanor.banya.bean.RescuingBean;
import com.brivanor.banya.bean.SocketBean;
import com.brivanor.banya.http.okhttp.socket.SocketPositionClient;
import com.brivanor.banya.http.okhttp.utils.HttpCallBack;
import com.brivanor.banya.util.DistanceSharedPreferences;
import com.brivanor.banya.util.FileHelper;
import com.brivanor.banya.util.FormatUtils;
import com.brivanor.banya.util.GrabDialog;
import com.brivanor.banya.util.IToast;
import com.brivanor.banya.util.LoadingUtil;
import com.brivanor.banya.util.LogUtil;
import com.brivanor.banya.util.NetWorkInfoUtil;
import com.brivanor.banya.util.SpeekUtil;
import com.brivanor.banya.util.ToastUtils;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

/**
 * Receives both socket messages (getStringCallBack) and HTTP results (onSuccess, onError); the
 * state below is read and changed from those callbacks and from the handler.
 */
public class NewGrabActivity extends BaseActivity implements SocketPositionClient.SocketCallBack, HttpCallBack {
    /**
     * Queue of unassigned orders from listen and from the jpush detail fetch. index is the next
     * position to announce, so entries before index have already been shown; entries are never
     * removed.
     */
    private ArrayList<RescueInfos.RescueInfo> data=new ArrayList<>();
    @Bind(R.id.tvDistance)
    TextView tvDistance;
    @Bind(R.id.ivClose)
    ImageView ivClose;
    @Bind(R.id.tvOrderType)
    TextView tvOrderType;
    @Bind(R.id.tvOilType)
    TextView tvOilType;
    @Bind(R.id.tv_dispatch)
    TextView tvDispatch;
    @Bind(R.id.tvLocation)
    TextView tvLocation;
    @Bind(R.id.tvEndLocation)
    TextView tvEndLocation;
    @Bind(R.id.tvCarType)
    TextView tvCarType;
    @Bind(R.id.linearLayout)
    LinearLayout linearLayout;
    @Bind(R.id.ivGrab)
    ImageView ivGrab;
    @Bind(R.id.tvOrderTop)
    TextView tvOrderTop;
    @Bind(R.id.tvCount)
    TextSwitcher tvCount;
    @Bind(R.id.tvDescription)
    TextView tvDescription;
    /**
     * Countdown value: message 1 shows it and then decrements it, going from 10 down to -2. It is
     * set back to 10 when a refused or failed grab moves on to the next order.
     */
    private int count=10;
    /**
     * Ticks since the last reset by speek, listen or setIvGrab; message 3 closes the screen once
     * the count passes FINISHTIME.
     */
    private int finishTime=0;
    private RescueInfos.RescueInfo bean;
    /**
     * The order on screen and the target of grab, close and back. It is null on the jpush path
     * until onSuccess runs, and it stays null when the flag is neither "listen" nor "jpush".
     */
    private RescueInfos.RescueInfo newBean;
    private String order_id;
    private MediaPlayer player;
    private int index=0;
    /**
     * Becomes true when an announcement's speech completes, and speek sets it back to false for
     * each new order. Message 2 and listen move through the queue only while it is true.
     */
    private boolean isPlay=false;
    /**
     * True from an accepted grab reply until a refusal or failure. While it is true, close and
     * back are refused and the queue does not advance.
     */
    private boolean isGrabing=false;
    /**
     * Set true when a grab_order reply arrives, and false when a grab is sent or the countdown
     * starts. repeatGrab ignores replies while it is true.
     */
    private boolean isGraBack=false;
    /**
     * Set when the refusal dialog first opens, so that a later refusal does not open a second one.
     */
    private boolean isShow =false;
    private SpeechSynthesizer mSpeech;
    private Timer timer;
    private SpeekUtil speekUtil;
    private ContentChangeRunnable runnable;
    private EventBus eventBus;
    private String flag;
    private AudioManager mAudioManager ;
    private String fileName="driver";
    /**
     * Filled from the music stream by initVolume. setVolume(false) raises the stream to maxVolume;
     * setVolume(true) returns it to currentVolume.
     */
    private int maxVolume=100;
    private int currentVolume=60;
    /**
     * Message 3 ticks once per second and needs finishTime greater than 25. From a reset to 0 it
     * takes 26 increments, so the screen closes about 26 seconds later.
     */
    private static final int FINISHTIME=25;
    private SocketBean socketBean;
    private LoadingUtil loadingUtil;
    private static final String TAG="NewGrabActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_grab);
        // Views must be bound before initData, whose speek call fills them in. The player and
        // synthesizer that speek uses are created in init, so init must run first.
        ButterKnife.bind(this);
        init();
        initData();
        initTextSwitch();
        initListenSocket();
        // Posting defers clearPic until after onCreate returns, to a later pass of the main
        // looper.
        handler.post(new Runnable() {
            @Override
            public void run() {
                clearPic();
            }
        });

        FileHelper.initData("--"+getLoginUserId()+"--"+TAG+"--"+"onCreate");
    }

    /**
     * Records the stream's maximum and current volume before speek raises it, so setVolume(true)
     * has a value to return to.
     */
    private void initVolume(){
        mAudioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
         maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);//获取最大音量
        currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);//获取当前值


    }

    /**
     * Keeps the screen on while orders are shown, and creates the objects that speek, the queue
     * runnable and the watchdog need.
     */
    private void init() {
        setHeadVisbale(false);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        initVolume();
        runnable=new ContentChangeRunnable();
        // Starts the watchdog now; each message 3 reschedules itself one second later until the
        // limit is passed.
        handler.sendEmptyMessage(3);
        speekUtil=new SpeekUtil(this);
        mSpeech = speekUtil.getSpeek();
        player = MediaPlayer.create(this,R.raw.dingding);
        eventBus=EventBus.getDefault();

        // Clears the globals that the countdown writes at -1 and -2, so values left by an earlier
        // grab screen do not carry over.
        MainApplication.userId ="";
        MainApplication.data=null;
        MainApplication.re_grab_orderId="";

        new DistanceSharedPreferences(this).clear();
    }

    /**
     * The intent's "flag" extra decides where the first order comes from; any other value, or
     * none, loads no order, and the watchdog later closes the screen.
     */
    private void initData() {
        Intent intent=getIntent();
       flag= getIntent().getStringExtra("flag");
        if(flag!=null && flag.equals("listen")) {
            OneRescueInfoBean infoBean = gson.fromJson(intent.getStringExtra("bean"), OneRescueInfoBean.class);
            bean=infoBean.data;
            newBean=bean;
            speek(newBean);

            FileHelper.initData("--"+getLoginUserId()+"--"+TAG+"--"+"initData:"+(newBean==null));
        }else if (flag!=null &&flag.equals("jpush")){
            order_id=intent.getStringExtra("order");
            http.setHttpCallBack(this);
            TreeMap<String,String> map=new TreeMap<>();
            map.put("user_token",getToken());
            map.put("id", order_id);
            http.postStringParams(0,"https://api.example/Apiv/Driver/RescueOrder_Details/",map);
        }
        // Created for every flag; setIvGrab shows this dialog and a grab_order reply dismisses it.
        loadingUtil=new LoadingUtil(this);
    }

    private void setContent(RescueInfos.RescueInfo bean) {
        // A distance under 1 is shown in metres, truncated to an int: "0.456" gives 0.456 * 1000 =
        // 456 metres. Otherwise the raw string is shown with the kilometre unit, so "2.50" stays
        // "2.50".
        if(FormatUtils.stringToFloat(bean.distance)<1) {
            tvDistance.setText("距您"+((int)(FormatUtils.stringToFloat(bean.distance) * 1000)) + "米");
        }else {
            tvDistance.setText("距您"+bean.distance + "公里");
        }
        // What tvOilType shows depends on order_type: "3" shows oil type and amount, "2" shows
        // whether spares is "1", and "1" shows whether is_accident is "1". Other types leave it as
        // it was, and each check needs order_type to be non-null.
        if(bean.order_type.equals("3")){
            tvOilType.setText(bean.oil_type+" ¥"+bean.oil_amount);
        }
        if(bean.order_type.equals("2")){
            if(bean.spares.equals("1")){
                tvOilType.setText("有备胎");
            }else {
                tvOilType.setText("没有备胎");
            }
        }
        if(bean.order_type.equals("1")){
            if(!bean.is_accident.equals("1")){
                tvOilType.setText("非事故");
            }else {
                tvOilType.setText("事故");
            }
            // Only type "1" orders show an end location, and only when destination_point is
            // non-empty; the text is built from s_county, destination and s_poi_name.
            if(!TextUtils.isEmpty(bean.destination_point)) {
            tvEndLocation.setVisibility(View.VISIBLE);
            tvEndLocation.setText(bean.s_county + bean.destination + bean.s_poi_name);
            }
        }
        tvOrderType.setText(orderType(bean.order_type));
        tvLocation.setText(bean.county+bean.user_address+bean.poi_name);
        if(TextUtils.isEmpty(bean.truck_model)){
            tvCarType.setVisibility(View.GONE);
        }else {
            tvCarType.setText(bean.truck_model);
            tvCarType.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(bean.description)){
            tvDescription.setVisibility(View.GONE);
        }else {
            tvDescription.setVisibility(View.VISIBLE);
            tvDescription.setText(bean.description);
        }

        // tvDispatch is only ever made visible, and only for pay_type "2".
        if (TextUtils.equals(bean.pay_type, "2")) {
            tvDispatch.setVisibility(View.VISIBLE);
        }
    }
    /**
     * true restores the volume read at start; false raises the music stream to its maximum. No UI
     * flag is passed, so the change is silent.
     */
    private void setVolume(Boolean flag){
        if(flag){
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,  currentVolume, 0);
        }else {
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,  maxVolume, 0);
        }
    }
    /**
     * Announces an order: it fills the views, raises the volume, plays the chime and speaks a
     * summary. It also resets isPlay and the watchdog and stores the order id in
     * MainApplication.orderId and isContect.
     */
    private void speek(RescueInfos.RescueInfo bean) {
       setContent(bean);
       setVolume(false);
       player.start();
        // isPlay stays false until the speech finishes, so listen does not schedule a queue step
        // during the announcement, and message 2 ignores one that arrives then.
        isPlay=false;
        //倒计时置0
        finishTime=0;
        MainApplication.orderId=bean.id;
        MainApplication.isContect=bean.id;
        StringBuilder content=new StringBuilder();
        // The spoken prefix depends on is_appointment being "1" and on whether true_name is
        // non-empty; every other is_appointment value takes the real-time branch.
        if (bean.is_appointment.equals("1")) {
            if(!TextUtils.isEmpty(bean.true_name)) {
                content.append(",," + "调度为您派单" + "," + "," + "预约单");
            }else {
                content.append(",," + "预约");
            }
        }else {
            if(!TextUtils.isEmpty(bean.true_name)) {
                content.append(",," + "调度为您派单" );
            }else {
                content.append(",," + "实时");
            }
        }
        content.append( "," +"距您" );
        // Type "1" orders speak distance and all others speak km, using the same rule as on
        // screen: "0.3" becomes 300 metres and "1.8" is spoken as 1.8 kilometres.
        if (bean.order_type.equals("1")) {
            if(FormatUtils.stringToFloat(bean.distance)<1) {
                content.append((int) (FormatUtils.stringToFloat(bean.distance) * 1000)).append("米");
            }else {
                content.append(bean.distance ).append("公里");
            }
        }else {
            if(FormatUtils.stringToFloat(bean.km)<1) {
                content.append((int) (FormatUtils.stringToFloat(bean.km) * 1000)).append("米");
            }else {
                content.append(bean.km).append("公里");
            }
        }
        content.append("," +"救援类型").append(  orderType(bean.order_type)  );
       mSpeech.startSpeaking(content.toString(), new SynthesizerListener() {
            @Override
            public void onSpeakBegin() {
            }

            @Override
            public void onBufferProgress(int i, int i1, int i2, String s) {

            }

            @Override
            public void onSpeakPaused() {

            }

            @Override
            public void onSpeakResumed() {

            }

            @Override
            public void onSpeakProgress(int i, int i1, int i2) {

            }

            // Unless a grab has started, completion schedules a repeat of this announcement after
            // 1 s (message 4) and a queue step after 5 s (runnable, then message 2). Setting
            // isPlay here is what lets that step, and later listen messages, advance the queue.
            @Override
            public void onCompleted(SpeechError speechError) {
                if (!isGrabing) {
                    handler.postDelayed(runnable, 5000);
                }
                isPlay=true;
                if(!isGrabing) {
                    handler.sendEmptyMessageDelayed(4, 1000);
                }
            }

            @Override
            public void onEvent(int i, int i1, int i2, Bundle bundle) {

            }
        });
        FileHelper.initData("--"+getLoginUserId()+"--"+TAG+"Speek"+"--"+content.toString());
    }

    /**
     * The socket client is shared app-wide through MainApplication and created on first use.
     * Registering this screen routes all socket replies to getStringCallBack until a refusal, a
     * failure or onDestroy detaches it.
     */
    private void initListenSocket() {
        if (MainApplication.getSocketClient() == null) {
            MainApplication.setSocketClient(SocketPositionClient.getInstance(this));
        }
        MainApplication.getSocketClient().setSocketCallBack(this);
    }

    /**
     * While a grab is in progress, closing is refused. Otherwise an order with a non-empty
     * true_name is reported with sendDriverNoGrab before the screen finishes.
     */
    @OnClick(R.id.ivClose)
    public void setIvClose() {
        FileHelper.initData("--"+getLoginUserId()+"--"+TAG+"--点击关闭");

        if(isGrabing){
            showToast("抢单中，不可取消");
        }else {
            // The catch also covers newBean still being null on the jpush path, so close always
            // reaches myFinish.
            try {
                if(!TextUtils.isEmpty(newBean.true_name)) {
                    MainApplication.getSocketClient().sendDriverNoGrab(newBean.id);
                }
            }catch (Exception e){

            }
            myFinish();
        }
    }

    /**
     * Sends the grab for the order on screen; the result arrives later as a grab_order socket
     * message handled by grabBack.
     */
    @OnClick(R.id.ivGrab)
    public void setIvGrab() {
        Log.e(TAG, "抢单" );
        FileHelper.initData("--"+getLoginUserId()+"--"+TAG+"--"+"点击抢单，网络情况"+ NetWorkInfoUtil.isContent(this));
        // On the jpush path there is no order to grab until the detail request returns.
        if(newBean==null){
            return;
        }
        if(NetWorkInfoUtil.isContent(this)) {
            // Stops the repeat announcement and any pending queue step so the order on screen
            // cannot change while the reply is awaited. Resetting finishTime gives the reply a
            // full watchdog period.
            handler.removeMessages(4);
            MainApplication.getSocketClient().sendGrab(newBean.id, newBean.user_id,newBean.push_type);
            // The button stays disabled until a refusal or failure reply enables it again.
            ivGrab.setClickable(false);
            handler.removeCallbacks(runnable);
            finishTime = 0;
            MainApplication.orderId = newBean.id;
            isGraBack = false;
            loadingUtil.showDialog();
        }else {
            ToastUtils.showToast(this,"当前网络不可用，请稍后重试");
        }
    }
    /**
     * Every socket message is logged, parsed as SocketBean and dispatched on inname; names not
     * listed here are ignored.
     */
    @Override
    public void getStringCallBack(final String respones) {

        FileHelper.initData("--"+getLoginUserId()+"--"+TAG+"--socket："+respones);


        LogUtil.e(TAG, "getStringCallBack:" + respones);
        socketBean = gson.fromJson(respones, SocketBean.class);
        switch (socketBean.inname) {
            case "grab_order":
                // runOnUiThread runs the dismissal at once when already on the main thread, and
                // otherwise posts it there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingUtil.dismiss();
                    }
                });
                // This makes repeatGrab ignore grab_re_request replies until grabBack status 1
                // starts the countdown or a new grab is sent.
                isGraBack = true;
                grabBack(socketBean);
                break;
            case "grab_re_request":
                repeatGrab(socketBean);
                break;
            case "listen":
                listen(respones);
                break;
            // Only status 1 closes the screen; cancel_grab_order messages with any other status
            // are ignored.
            case "cancel_grab_order":
                switch (socketBean.status) {
                    case 1:
                        speekUtil.stop();
                        myFinish();
                        break;
                }
                break;

            case "rescuing":
                Log.e(TAG, "getStringCallBack: rescuing");
                // Only order_status "1" opens RescuingActivity, and this screen is not finished.
                // If parsing or reading a data field throws, the message is read again as
                // SocketBean and its info is shown as a toast.
                try {
                    RescuingBean bean = gson.fromJson(respones, RescuingBean.class);
                    Class<?> mClass = null;
                    String status = bean.data.order_status;

                    if (status.equals("1")) {
                        //跳转救援中页面
                        mClass = RescuingActivity.class;
                    }
                    if (mClass != null) {
                        Intent intent = new Intent(this, mClass);
                        intent.putExtra("id", bean.data.id);
                        intent.putExtra("flag", "noNormal");
                        startActivity(intent);
                    }
                } catch (Exception e2) {
                    SocketBean bean = gson.fromJson(respones, SocketBean.class);
                    ToastUtils.showToast(this, bean.info);
                }

                break;
        }
    }

    /**
     * Handles an order broadcast and resets the watchdog, so the screen stays open while
     * broadcasts keep arriving.
     */
    private void listen(String respones) {
        OneRescueInfoBean bean=gson.fromJson(respones,OneRescueInfoBean.class);
        finishTime=0;
        // driver_id "0" is checked before the logged-in id, which also defaults to "0" when
        // absent, so a missing id falls into the queueing branch.
        if(!TextUtils.isEmpty(bean.data.driver_id)){
            if(bean.data.driver_id.equals("0")){
                boolean have=false;
                // The duplicate check covers the whole list, including entries already shown. With
                // data [A, B] and index 1, a second broadcast of A is not added.
                for(int i=0;i<data.size();i++){
                    if(TextUtils.equals(data.get(i).id, bean.data.id)){
                        have=true;
                    }
                }
                if(!have) {
                    data.add(bean.data);
                }
                if(isPlay) {
                    handler.postDelayed(runnable, 5000);
                }
            }else if(bean.data.driver_id.equals(getLoginUserId())){
                if(bean.data.order_status.equals("1")){
                    speekUtil.speek("您有新的调度订单，请赶往救援现场");
                    Intent intent=new Intent(NewGrabActivity.this,RescuingActivity.class);
                    intent.putExtra("id",bean.data.id);
                    intent.putExtra("flag","noNormal");
                    startActivity(intent);
                }
            }
        }
        // Every broadcast is acknowledged with its id, whichever branch ran, including one with an
        // empty driver_id.
        MainApplication.getSocketClient().listenBack(bean.data.id);
    }

    /**
     * Handles the reply to the follow-up request sent when the countdown reaches -2. Replies that
     * come while isGraBack is true are skipped.
     */
    private void repeatGrab( SocketBean socketBean) {
        if(!isGraBack) {
            Log.e(TAG, "repeatGrab: " );
            switch (socketBean.status) {
                // A refusal shows the dialog once, and the screen moves on only after the dialog
                // is dismissed.
                case -2:
                    Log.e(TAG, "repeatGrab: -2" + isShow);
                    if (!isShow) {
                        isGrabing = false;
                        isShow = true;
                        GrabDialog dialog = new GrabDialog();
                        dialog.getDialog(this);
                        // Detaching the callback stops all further socket messages, including new
                        // listen orders, from reaching this screen until it moves on to the next
                        // queued order.
                        MainApplication.getSocketClient().setSocketCallBack(null);

                        // If every queued order has been shown (index == data.size()) and an
                        // announcement has completed, the screen closes. Otherwise count goes back
                        // to 10 and the next order is shown at once through message 2, which
                        // re-registers the socket callback.
                        dialog.setOnDismissListener(new GrabDialog.onDismissListener() {
                            @Override
                            public void onDismiss() {
                                MainApplication.orderId = "";
                                ivGrab.setClickable(true);
                                ivGrab.setVisibility(View.VISIBLE);
                                tvCount.setVisibility(View.GONE);
                                tvOrderTop.setVisibility(View.GONE);
                                ivGrab.setBackgroundResource(R.drawable.listen_rush_selector);
                                if (index == data.size()) {
                                    if (isPlay) {
                                        myFinish();
                                    }
                                } else {
                                    count = 10;
                                    handler.postDelayed(runnable, 0);

                                }
                            }
                        });
                    }
                    break;
                // isGrabing is set first so that close, back and queue steps stay blocked. An
                // is_appointment of "0" opens RescuingActivity with the order as extra "bean"; "1"
                // posts an "appointment" event carrying the order. Both then finish.
                case 1:
                    //抢单成功
                    isGrabing = true;
                    if (newBean.is_appointment.equals("0")) {
                        IToast iToast = new IToast();
                        iToast.ShowToast(NewGrabActivity.this, "抢单成功，请尽快到达现场");
                        Intent intent = new Intent(NewGrabActivity.this, RescuingActivity.class);
                        intent.putExtra("bean", newBean);
                        intent.putExtra("flag", "normal");
                        startActivity(intent);
                        myFinish();
                    } else if (newBean.is_appointment.equals("1")) {
                        eventBus.post(new EventEntity("appointment", newBean));
                        myFinish();
                    }
                    break;
                // Any other status is a failure: its info is shown, the button comes back, and the
                // screen moves to the next order or closes, as after the refusal dialog.
                default:
                    count = 10;
                    MainApplication.orderId = "";
                    ivGrab.setClickable(true);
                    showToast(socketBean.info);
                    ivGrab.setVisibility(View.VISIBLE);
                    tvCount.setVisibility(View.GONE);
                    tvOrderTop.setVisibility(View.GONE);
                    isGrabing = false;
                    ivGrab.setBackgroundResource(R.drawable.listen_rush_selector);
                    if (index == data.size()) {
                        if (isPlay) {
                            myFinish();
                        }
                    } else {
                        handler.postDelayed(runnable, 0);
                    }

                    // The runnable posted above runs later from the handler queue, where message 2
                    // registers this screen again before announcing the next order.
                    MainApplication.getSocketClient().setSocketCallBack(null);
                    break;
            }
        }

    }

    /**
     * Handles the first reply to a grab request: -2 is a refusal shown in a dialog, 1 an accepted
     * request that starts the countdown, 2 an immediate success, and anything else a failure.
     */
    private void grabBack(final SocketBean socketBean) {
        switch (socketBean.status) {
            case -2:
                Log.e(TAG, "grabBack: -2:" + isShow);
                if (!isShow) {
                    isGrabing = false;
                    isShow = true;
                    GrabDialog dialog = new GrabDialog();
                    dialog.getDialog(this);
                    // This is the same detach as for a refused follow-up request; message 2
                    // attaches again when the next order is shown.
                    MainApplication.getSocketClient().setSocketCallBack(null);
                    dialog.setOnDismissListener(new GrabDialog.onDismissListener() {
                        @Override
                        public void onDismiss() {
                            // Any exception while resetting the screen on dismissal is swallowed.
                            try {
                                MainApplication.orderId = "";
                                ivGrab.setClickable(true);
                                ivGrab.setVisibility(View.VISIBLE);
                                tvCount.setVisibility(View.GONE);
                                tvOrderTop.setVisibility(View.GONE);
                                ivGrab.setBackgroundResource(R.drawable.listen_rush_selector);
                                if (index == data.size()) {
                                    if (isPlay) {
                                        myFinish();
                                    }

                                } else {
                                    count = 10;
                                    handler.postDelayed(runnable, 0);
                                }
                            } catch (Exception e) {

                            }
                        }
                    });
                }
                break;
            // The grab button is swapped for the countdown, and isGraBack is cleared so the
            // follow-up reply after -2 reaches repeatGrab.
            case 1:
                isGraBack = false;
                ivGrab.setVisibility(View.GONE);
                tvCount.setVisibility(View.VISIBLE);
                tvOrderTop.setVisibility(View.GONE);
                initTime();
                isGrabing = true;
                break;
            // A direct success skips the countdown and opens RescuingActivity with the order.
            case 2:
                //抢单成功
                isGrabing = true;
                Intent intent = new Intent(NewGrabActivity.this, RescuingActivity.class);
                intent.putExtra("bean", newBean);
                intent.putExtra("flag", "normal");
                startActivity(intent);
                myFinish();

                break;
            // The failure path is the same as in repeatGrab: show info, restore the button, then
            // move to the next order or close.
            default:
                count = 10;
                MainApplication.orderId = "";
                ivGrab.setClickable(true);
                showToast(socketBean.info);
                ivGrab.setVisibility(View.VISIBLE);
                tvCount.setVisibility(View.GONE);
                tvOrderTop.setVisibility(View.GONE);
                isGrabing = false;
                ivGrab.setBackgroundResource(R.drawable.listen_rush_selector);
                if (index == data.size()) {
                    if (isPlay) {
                        myFinish();
                    }

                } else {

                    handler.postDelayed(runnable, 0);
                }

                // As in repeatGrab, message 2 attaches the callback again when the posted runnable
                // announces the next order.
                MainApplication.getSocketClient().setSocketCallBack(null);
                break;
        }
    }

    /**
     * A TextSwitcher needs a factory before its first setText from message 1. Each child it makes
     * is 60sp grey text centred in its frame.
     */
    public void initTextSwitch(){
        tvCount.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                TextView tv=new TextView(NewGrabActivity.this);
                tv.setTextSize(60);
                tv.setTextColor(getResources().getColor(R.color.word_999999));
                FrameLayout.LayoutParams layoutParams= new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = Gravity.CENTER;
                tv.setLayoutParams(layoutParams);
                return tv;
            }
        });
    }
    //倒计时
    public void initTime(){
        // The Timer runs its task on its own thread, so each tick only sends message 1 and the
        // views are updated on the main thread. The first tick comes at once, then one every 1000
        // ms.
        timer=new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(1);
            }
        },0,1000);
    }

    /**
     * isGrabing is read when the runnable runs, not when it is posted, so a queue step scheduled
     * before a grab began is dropped.
     */
    class ContentChangeRunnable implements Runnable{

        @Override
        public void run() {
            if(!isGrabing) {
                handler.sendEmptyMessage(2);
            }
        }
    }
    /**
     * Created as a field, so it is bound to the main looper. Message 1 is a countdown tick, 2
     * moves to the next queued order, 3 is the watchdog and 4 repeats the announcement. Any
     * exception in a case is caught and logged.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            try {

                switch (msg.what) {
                    case 1:
                        // Trace from 10: the first tick shows "10" and leaves 9. The eleventh
                        // tick, 10 s later, shows "0" and leaves -1, which hides the countdown.
                        // The twelfth, at 11 s, leaves -2 and sends the follow-up request.
                        tvCount.setText(count + "");
                        count--;

                        LogUtil.e(TAG, "count:" + count);
                        // At -1 the countdown is over. The order is parked in MainApplication.data.
                        if (count == -1) {
                            MainApplication.data=newBean;
                            tvOrderTop.setVisibility(View.VISIBLE);
                            ivGrab.setVisibility(View.GONE);
                            tvCount.setVisibility(View.GONE);
                            Animation rotateAnimation = AnimationUtils.loadAnimation(NewGrabActivity.this, R.anim.listen);
                            rotateAnimation.setDuration(2000);
                            rotateAnimation.setRepeatCount(Integer.MAX_VALUE);
                            rotateAnimation.setInterpolator(new LinearInterpolator());

                        }
                        // One tick later, at -2, the follow-up grab request is sent and the timer is
                        // cancelled.
                        if (count==-2){
                            if (timer != null) {
                                timer.cancel();
                            }
                            //发送重复抢单请求包
                            MainApplication.getSocketClient().sendGrabRe(newBean.id,newBean.user_id);
                            MainApplication.userId=newBean.user_id;
                            MainApplication.re_grab_orderId=newBean.id;
                        }

                        break;
                    // The queue moves only after an announcement has completed and while unshown
                    // orders remain; otherwise the pending runnable is removed.
                    case 2:

                        if (isPlay) {
                            if (index < data.size()) {
                                if (index < data.size()) {
                                    ivGrab.setVisibility(View.VISIBLE);
                                    ivGrab.setClickable(true);
                                    tvCount.setVisibility(View.GONE);
                                    tvOrderTop.setVisibility(View.GONE);
                                    //切换下一单前，通知调度未抢当前单（只针对带姓名的单）
                                    if(!TextUtils.isEmpty(newBean.true_name)) {
                                        MainApplication.getSocketClient().sendDriverNoGrab(newBean.id);
                                    }
                                    // A refusal detached the callback; this order's grab reply must reach this screen.
                                    MainApplication.getSocketClient().setSocketCallBack(NewGrabActivity.this);
                                    // On the listen path the first order is not in data. With
                                    // listens A and B queued, index 0: this step shows A and sets
                                    // index to 1, the next shows B and sets it to 2, and after
                                    // that index == size stops further steps.
                                    newBean = data.get(index);
                                    speek(newBean);
                                    index++;
                                } else {
                                    handler.removeCallbacks(runnable);
                                }
                            } else {
                                handler.removeCallbacks(runnable);
                            }
                        }
                        break;
                    // After the limit, the global orderId is cleared unless a grab is in progress,
                    // and an order with a non-empty true_name is reported with sendDriverNoGrab;
                    // the screen then closes even during a grab.
                    case 3:
                        if (finishTime>FINISHTIME){
                            if(!isGrabing){
                                MainApplication.orderId="";
                            }
                            if(newBean!=null && !TextUtils.isEmpty(newBean.true_name)) {
                                MainApplication.getSocketClient().sendDriverNoGrab(newBean.id);
                            }
                            myFinish();
                        }else {
                            finishTime++;
                            handler.sendEmptyMessageDelayed(3, 1000);
                        }
                        break;
                    // Sent by the completion of speek and speekRepeat, so the announcement repeats
                    // about one second after each finishes.
                    case 4:
                        speekRepeat(newBean);
                        break;
                }
            }catch (Exception e){
                try {
                    LogUtil.e(TAG, "handler Exception:" + e.getMessage());
                }catch (Exception e1){

                }
            }
        }
    };
    /**
     * remove() runs before unbind so that no timer tick or message can reach the views after they
     * are nulled. The "set_listener" event goes to other EventBus subscribers.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        remove();
        eventBus.post(new EventEntity("set_listener"));

        ButterKnife.unbind(this);
        MainApplication.userId ="";
        // Detaching stops socket replies from reaching this destroyed screen.
        MainApplication.getSocketClient().setSocketCallBack(null);
    }



    /**
     * Called by both myFinish and onDestroy, so it runs twice when the screen closes itself. It
     * cancels the countdown timer, destroys the synthesizer and drops all four message codes and
     * the queue runnable.
     */
    private void remove() {
        if(timer!=null) {
            timer.cancel();
        }
        if(mSpeech!=null) {
            mSpeech.destroy();
        }
        handler.removeMessages(1);
        handler.removeMessages(2);
        handler.removeMessages(3);
        handler.removeMessages(4);
        handler.removeCallbacks(runnable);
    }

    /**
     * Maps order_type codes to spoken and displayed labels. Codes not listed, such as "5", give an
     * empty string, and a null type throws NullPointerException from the String switch.
     */
    private String orderType(String type){
        String text="";
        switch (type){
            case "1":
                text="拖车";
                break;
            case  "2":
                text="换胎";
                break;
            case "3":
                text="送油";
                break;
            case  "4":
                text="搭电";
                break;
            case  "6":
                text="送水";
                break;
            case "7":
                text="送钥匙";
                break;
        }
        return text;
    }
    /**
     * Plays the chime and speaks the same text as speek, but does not touch the views, the volume,
     * isPlay or finishTime.
     */
    private void speekRepeat(RescueInfos.RescueInfo bean){
        player.start();
        StringBuilder content=new StringBuilder();
        if (bean.is_appointment.equals("1")) {
            if(!TextUtils.isEmpty(bean.true_name)) {
                content.append(",," + "调度为您派单" + "," + "," + "预约单");
            }else {
                content.append(",," + "预约");
            }
        }else {
            if(!TextUtils.isEmpty(bean.true_name)) {
                content.append(",," + "调度为您派单" );
            }else {
                content.append(",," + "实时");
            }
        }
        content.append( "," +"距您" );
        if (bean.order_type.equals("1")) {
            if(FormatUtils.stringToFloat(bean.distance)<1) {
                content.append((int) (FormatUtils.stringToFloat(bean.distance) * 1000)).append("米");
            }else {
                content.append(bean.distance).append("公里");
            }
        }else {
            if(FormatUtils.stringToFloat(bean.km)<1) {
                content.append((int) (FormatUtils.stringToFloat(bean.km) * 1000)).append("米");
            }else {
                content.append(bean.km).append("公里");
            }
        }
        content.append("," +"救援类型").append(  orderType(bean.order_type)  );
        mSpeech.startSpeaking(content.toString(), new SynthesizerListener() {
            @Override
            public void onSpeakBegin() {
            }

            @Override
            public void onBufferProgress(int i, int i1, int i2, String s) {

            }

            @Override
            public void onSpeakPaused() {

            }

            @Override
            public void onSpeakResumed() {

            }

            @Override
            public void onSpeakProgress(int i, int i1, int i2) {

            }

            @Override
            public void onCompleted(SpeechError speechError) {
                // The loop continues while isGrabing is false; setIvGrab and remove() drop a
                // pending repeat.
                if(!isGrabing) {
                    handler.sendEmptyMessageDelayed(4, 1000);
                }

            }

            @Override
            public void onEvent(int i, int i1, int i2, Bundle bundle) {

            }
        });
    }


    /**
     * The back key is always consumed. It follows the same rule as close, but checks for a null
     * order instead of catching exceptions.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode==KeyEvent.KEYCODE_BACK){
            if(isGrabing){
                showToast("抢单中，不可取消");
            }else {
                if(newBean!=null && !TextUtils.isEmpty(newBean.true_name)) {
                    MainApplication.getSocketClient().sendDriverNoGrab(newBean.id);
                }
                myFinish();
            }
            return true;
        }else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * The only HTTP request here is the jpush detail fetch, so any failure closes the screen.
     */
    @Override
    public void onError(Exception e, int resquest) {
        showToast("网络异常，请稍后重试");
        myFinish();
    }

    /**
     * The response carries the order under data. With an empty queue and index 0, it lands at
     * position 0 and index becomes 1, so the first message 2 moves on to the first listen order.
     */
    @Override
    public void onSuccess(String response, int resquest) {
        LogUtil.e("tag","new Grab:"+response);
        OneRescueInfoBean info=gson.fromJson(response,OneRescueInfoBean.class);
        bean=info.data;
        // Queued as already announced, so the queue moves past it and a listen of it is not queued.
        data.add(index++, bean);
        newBean=bean;
        setContent(bean);
        speek(newBean);
    }
    @Override
    public void onEventMainThread(EventEntity event) {
        super.onEventMainThread(event);
    }

    /**
     * Clears the id that speek stores in isContect each time this screen leaves the foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        MainApplication.isContect="";
    }
    /**
     * Stops timers, speech and pending messages before finish(), so nothing fires while the
     * activity is being torn down.
     */
    private void myFinish(){
        remove();
        finish();
    }

    /**
     * Empties seven PicBean lists held in MainApplication; each must be non-null, since
     * clearPicList calls size() on it.
     */
    private void clearPic(){
        clearPicList(MainApplication.pic1);
        clearPicList(MainApplication.pic2);
        clearPicList(MainApplication.pic3);
        clearPicList(MainApplication.pic4);
        clearPicList(MainApplication.pic5);
        clearPicList(MainApplication.pic7);
        clearPicList(MainApplication.pic8);
    }

    /**
     * Clearing only when non-empty has the same effect as calling clear() alone.
     */
    private void clearPicList(List<PicBean> list){
        if(list.size()>0){
            list.clear();
        }
    }
    /**
     * Reads the logged-in id from the "user" preferences, or "0" when absent. It is used in log
     * lines and to match driver_id in listen.
     */
    private String getLoginUserId(){
        return  getSharedPreferences("user", Context.MODE_PRIVATE).getString("user_id","0");
    }
}
