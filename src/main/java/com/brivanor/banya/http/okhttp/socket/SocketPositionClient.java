/*
 * Keeps one WebSocket connection from the driver app to a dispatch server, sends the driver's
 * position and order actions as hand-built JSON strings, and routes incoming frames by their
 * "inname" field. Connection state is shared through static flags on MainApplication: isConnecting
 * must be true for initSocket to start a connect, and isConnect turns true only when the server
 * sends "onConnect". A Handler drives three timers: message 2 sends a position every 20 seconds,
 * message 3 checks the reconnect count each minute, and message 4 counts seconds of silence after
 * a position send. Order actions that cannot be sent are parked in maps and re-sent on the next
 * "onConnect". Most incoming frames reach the UI as EventBus events or through a single
 * SocketCallBack, both posted on the main thread.
 */
package com.brivanor.banya.http.okhttp.socket;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.brivanor.banya.MainApplication;
import com.brivanor.banya.bean.EventEntity;
import com.brivanor.banya.map.PositionDao;
import com.brivanor.banya.receiver.ExitReceiver;
import com.brivanor.banya.receiver.ScreenListener;
import com.brivanor.banya.receiver.SocketErrorReceiver;
import com.brivanor.banya.util.FileHelper;
import com.brivanor.banya.util.IsDebug;
import com.brivanor.banya.util.LogUtil;
import com.brivanor.banya.util.NetWorkInfoUtil;
import com.brivanor.banya.util.Security;
import com.brivanor.banya.util.SharedPreferencesType;
import com.brivanor.banya.util.SharedPreferencesUtil;
import com.brivanor.banya.util.SocketTimeShared;
import com.brivanor.banya.util.SystemUtil;
import com.brivanor.banya.util.Utils;
import com.koushikdutta.async.callback.CompletedCallback;
import com.koushikdutta.async.http.AsyncHttpClient;
import com.koushikdutta.async.http.WebSocket;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Runnable so that the connect error path can hand the instance itself to postDelayed, whose run()
 * simply calls initSocket again.
 */
public class SocketPositionClient implements Runnable {
    /**
     * Process-wide instance, created on the first getInstance call and never cleared in this
     * class.
     */
    private static SocketPositionClient socketPositionClient;
    private static final String TAG = "socket";
    private Context context;
    /**
     * Current connection, set only in the connect callback on success. Every send method reads it
     * to choose between sending and reconnecting.
     */
    public WebSocket mWebSocket = null;
    private SharedPreferences locationSP;
    private AsyncHttpClient httpClient;
    private EventBus eventBus;
    private TelephonyManager telephonyMgr;
    private String deviceId;
    private String modle;
    private String inname;
    /**
     * Last parsed incoming frame; it is overwritten on each string received, and the "position"
     * branch reads its status from it.
     */
    private JSONObject jsonObject;
    private String sysver;
    private String ver, uri;
    private SocketTimeShared timeShared;
    private PositionDao positionDao;
    private SharedPreferencesUtil sharedPreferencesUtil;
    /**
     * Status of the latest "position" reply: -1, -2, -3 and -5 lead to an exit broadcast, -4 to
     * stopListen, and 1 to an event.
     */
    private int status;

    /**
     * When null, several topics fall back to EventBus and the callback-only topics are dropped.
     */
    SocketCallBack socketCallBack; //获取socket的消息接口
    private PowerManager manager;
    private ScreenListener screenListener;
    /**
     * Bound to the main Looper, so sendMessage and sendMessageForCallBack deliver on the UI thread
     * whichever thread the socket library calls back on.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private String fileName = "driver";
    /**
     * Stays true until the first connect callback or parsed frame. While it is true, screen-on
     * events do not trigger a reconnect.
     */
    private boolean isFirstScOn = true;

    /**
     * Outgoing order frames queued while the socket is not open, keyed by action: start_listen,
     * arrive_rescue, finish_rescue, finish_rescue_tuoche and position_offline. Each key holds only
     * the latest payload, and an entry is removed only when the server sends the matching reply.
     */
    private Map<String, String> maps = new HashMap<>();//存储socket 数据


    /**
     * Setup order: pick the server URI, start screen listening, load device data and start the
     * watchdog, register with MainApplication, then try the first connect. initSocket returns at
     * once when no truck or user id is stored, so the instance can exist without a connection.
     */
    private SocketPositionClient(Context context) {
        this.context = context;
        if (IsDebug.isDeg) {
            uri = "https://dev.socket-server.example:9443/";
        } else {
            uri = "https://www.socket-server.example:9443/";
        }
        // A "banya.socket" system property, when set, replaces the built-in URI in both debug and
        // release builds.
        uri = System.getProperty("banya.socket", uri);
        screen(context);
        initData(context);
        MainApplication.setSocketClient(this); // before connecting: the connect callback hands the socket to it
        initSocket();
    }

    /**
     * Only the Context of the first call is kept; later calls return the same instance and ignore
     * their argument, though setContext can replace it. socketHandler uses Handler's no-argument
     * constructor during construction, so the first call must come from a thread that has a
     * Looper.
     */
    public static SocketPositionClient getInstance(Context context) {
        if (socketPositionClient == null) {
            synchronized (SocketPositionClient.class) {
                if (socketPositionClient == null) {
                    socketPositionClient = new SocketPositionClient(context);
                }
            }
        }
        Log.e(TAG, "getInstance:");

        return socketPositionClient;
    }


    /**
     * Caches the device and app data sent with every position, and starts the one-minute watchdog
     * (message 3). socketHandler is a field initializer, so it already exists when this runs in
     * the constructor even though it is declared near the end of the class.
     */
    private void initData(Context context) {
        httpClient = AsyncHttpClient.getDefaultInstance();
        locationSP = context.getApplicationContext().getSharedPreferences("location",
                Context.MODE_PRIVATE);//保存地址在sp中
        eventBus = EventBus.getDefault();
        // The subscriber method onEventMainThread exists for this registration, and unRegister
        // undoes it.
        eventBus.register(this);
        telephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        deviceId = telephonyMgr.getDeviceId();// 获取设备id
        sysver = Build.VERSION.RELEASE + "";// 操作系统版本
        ver = SystemUtil.getVersionName(context);
        // Brand and model are joined with no separator, so brand "ab" and model "c1" give "abc1".
        modle = Build.BRAND + Build.MODEL;
        timeShared = new SocketTimeShared(context);
        positionDao = new PositionDao(context);
        // Starts the watchdog at once; from then on it reschedules itself every 60 seconds.
        socketHandler.sendEmptyMessage(3);
        sharedPreferencesUtil = SharedPreferencesUtil.getInstance(context.getApplicationContext(),
                SharedPreferencesType.isRescuingName);
    }

    /**
     * Screen-on is the only screen event that acts. Once the first connect attempt has reported
     * back, it reconnects when MainApplication.isConnect is false and Utils.isTwoMinSpc() returns
     * false.
     */
    private void screen(Context context) {
        manager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        screenListener = new ScreenListener(context);
        screenListener.begin(new ScreenListener.ScreenStateListener() {
            @Override
            public void onUserPresent() {
                Log.e(TAG, "onUserPresent: ");

            }

            @Override
            public void onScreenOn() {
                Log.e(TAG, "onScreenOn: ");
                if (isFirstScOn) {
                } else {
                    if (!MainApplication.isConnect && !Utils.isTwoMinSpc()) {
                        FileHelper.initData("--" + getUserId(SocketPositionClient.this.context) + "--socket--onScreenOn connect" + "--networkType:" + NetWorkInfoUtil.GetNetworkType(SocketPositionClient.this.context) + ",networkIsUse:" + NetWorkInfoUtil.isContent(SocketPositionClient.this.context));
                        Log.e(TAG, "onScreenOn connect");
                        initSocket();
                    }
                }
            }

            @Override
            public void onScreenOff() {
                Log.e(TAG, "onScreenOff");
            }
        });
    }

    /**
     * Replaces the Context used for preferences, broadcasts and network checks. The ScreenListener
     * built in screen keeps the Context it was given.
     */
    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Retry entry point, used by the 2-second postDelayed after a failed connect.
     */
    @Override
    public void run() {
        initSocket();
    }

    /**
     * 连接socket
     */
    public void initSocket() {
        // Starts a connect only when a truck id and a user id are stored,
        // MainApplication.isConnecting is true, no open socket exists and isConnect is false.
        // isConnecting is then cleared, so a second call made before the callback returns at once.
        // The error path, the close path and several senders set it true again to allow the next
        // attempt.
        LogUtil.e(TAG, "init socket");
        if (TextUtils.isEmpty(getTruckId(context))) {
            LogUtil.e(TAG, "truck id null");
            return;
        }
        if (TextUtils.isEmpty(getUserId(context))) {
            LogUtil.e(TAG, "user id null");
            FileHelper.initData(" initSocket userId == null", fileName);

            return;
        }
        //用来稳定socket的 机制
        FileHelper.initData("--  MainApplication.isConnecting:" + MainApplication.isConnecting + " " + (mWebSocket != null) + "  isOpen=" + (mWebSocket != null && mWebSocket.isOpen()) + "  isConnect=" + MainApplication.isConnect + "--socket--initSocket");
        FileHelper.initData("--  MainApplication.isConnecting:" + MainApplication.isConnecting + " " + (mWebSocket != null) + "  isOpen=" + (mWebSocket != null && mWebSocket.isOpen()) + "  isConnect=" + MainApplication.isConnect + "--socket--initSocket", fileName);
        Log.e(TAG, "initSocket  isConnecting: " + MainApplication.isConnecting);
        // Example: after a close callback, isConnecting is true, the socket is closed and
        // isConnect is false, so the code clears isConnecting and connects. A second call before
        // the callback sees isConnecting false and returns.
        if (MainApplication.isConnecting) {//判断socket是否一直处于链接状态 如果是链接状态msg重置字段
            Log.e(TAG, "initSocket mWebSocket: " + (mWebSocket != null && mWebSocket.isOpen()));
            if (mWebSocket != null && mWebSocket.isOpen()) {
                Log.e(TAG, "initSocket: return");
                return;
            } else {
                if (MainApplication.isConnect) {
                    Log.e(TAG, "initSocket: isConnect" + MainApplication.isConnect);
                    return;
                } else {
                    MainApplication.isConnecting = false;
                }
            }
        } else {
            // 正在连接中 不重复连接
            return;
        }
        // The callback handles both outcomes. On failure it may schedule a retry, then returns. On
        // success it stores the socket and installs the frame and close callbacks on it.
        httpClient.websocket(uri, null, new AsyncHttpClient.WebSocketConnectCallback() {
            @Override
            public void onCompleted(final Exception ex, WebSocket webSocket) {
                isFirstScOn = false;
                if (ex != null) {
                    // Re-arms the guard so that the retry, or any later initSocket call, can pass
                    // it.
                    MainApplication.isConnecting = true;
                    try {
                        LogUtil.e(TAG, "socket error " + ex.getMessage());
                        FileHelper.initData("--" + getUserId(context) + "--socket--socket error" + ex.getMessage() + "--networkType:" + NetWorkInfoUtil.GetNetworkType(SocketPositionClient.this.context) + ",networkIsUse:" + NetWorkInfoUtil.isContent(SocketPositionClient.this.context));
                    } catch (Exception e) {
                        LogUtil.e(TAG, "socket error " + "ex == null");
                        FileHelper.initData("--" + getUserId(context) + "--socket--socket error" + "--networkType:" + NetWorkInfoUtil.GetNetworkType(SocketPositionClient.this.context) + ",networkIsUse:" + NetWorkInfoUtil.isContent(SocketPositionClient.this.context));
                    }
                    // Retries every 2 seconds only while the network is reachable and the screen
                    // is on. Otherwise the failure is only logged, and a later screen-on or a send
                    // that calls gotoConnect must reconnect.
                    if (NetWorkInfoUtil.isContent(context)) {
                        if (manager.isScreenOn()) {
                            socketHandler.postDelayed(SocketPositionClient.this, 2000);
                        } else {
                            LogUtil.e(TAG, "socket error " + "screenof");
                            FileHelper.initData("--" + getUserId(context) + "--socket--" + "socket error screen off" + "--networkType:" + NetWorkInfoUtil.GetNetworkType(SocketPositionClient.this.context) + ",networkIsUse:" + NetWorkInfoUtil.isContent(SocketPositionClient.this.context));
                        }
                    } else {
                        LogUtil.e(TAG, "socket error " + "no network");
                        FileHelper.initData("--" + getUserId(context) + "--socket--" + "socket error no network" + "--networkType:" + NetWorkInfoUtil.GetNetworkType(SocketPositionClient.this.context) + ",networkIsUse:" + NetWorkInfoUtil.isContent(SocketPositionClient.this.context));
                    }

                    MainApplication.isConnect = false;
                    Intent intent = new Intent(context, SocketErrorReceiver.class);
                    context.sendBroadcast(intent);
                    // Cancels a pending silence check, so message 4 does not also close and
                    // reconnect.
                    socketHandler.removeMessages(4);
                    // While orders are accepted, SocketTimeShared records a time. The next
                    // "onConnect" sends any stored time with stopListen(time) and then clears it.
                    if (MainApplication.accept) {
                        new SocketTimeShared(context).save();
                    }
                    return;
                } else {
                    //连接成功 保存socket
                    mWebSocket = webSocket;
                    // Also assigns the instance registered in MainApplication, which the
                    // constructor set to this before connecting.
                    MainApplication.getSocketClient().mWebSocket = mWebSocket;
                }
                // Every incoming frame passes through here. Text that lacks "inname" is decrypted
                // with Security.key, then parsed as JSON. Frames with an empty inname are dropped
                // after the silence timer is cancelled. Exceptions from parsing and routing are
                // caught, and the raw text is written to the file log.
                mWebSocket.setStringCallback(new WebSocket.StringCallback() {
                    @Override
                    public void onStringAvailable(String s) {
                        // Example: a plaintext frame such as {"inname":"onConnect"} is used as it
                        // is, while an encrypted frame, whose text does not contain "inname", is
                        // decrypted before parsing.
                        if (!TextUtils.isEmpty(s) && !s.contains("inname")) {
                            s = Security.decrypt(s, Security.key);
                        }
                        Log.e(TAG, "socket：" + s);
                        MainApplication.isConnecting = true;
                        try {
                            isFirstScOn = false;
                            jsonObject = new JSONObject(s);
                            inname = jsonObject.optString("inname");
                            // Any frame that parses cancels the pending silence check, but the
                            // tick counter time is reset only when inname is present.
                            socketHandler.removeMessages(4);
                            if (TextUtils.isEmpty(inname)) {
                                return;
                            } else {
                                time = 0;
                            }
                            //重新加载socket
                            if (inname.equals("onConnect")) {
                                // Cancels any pending position message before sending one at once,
                                // so only one chain of message 2 runs.
                                socketHandler.removeMessages(2);
                                // Read by the watchdog (message 3): four or more onConnect replies
                                // between two watchdog runs close the socket.
                                MainApplication.socketResetCount++;
                                MainApplication.isConnect = true;
                                sendPositionOffline();
                                if (!TextUtils.isEmpty(timeShared.getTime())) {
                                    stopListen(timeShared.getTime());
                                    timeShared.clear();
                                }
                                if (MainApplication.accept) {
                                    startListen();
                                }
                                socketHandler.sendEmptyMessage(2);

                                Intent intent = new Intent();
                                intent.setAction("rescue");
                                context.sendBroadcast(intent);

                                // After a network change, an active order is re-announced with
                                // sendRescuing. The flag is cleared whether or not an order
                                // exists.
                                if (MainApplication.isNetChangee) {
                                    if (!TextUtils.isEmpty(MainApplication.orderId)) {
                                        sendRescuing();
                                    }
                                    MainApplication.isNetChangee = false;
                                }
                                // Queued payloads are re-sent here, but they stay queued until the
                                // server replies with start_listen, arrive_rescuescene or
                                // rescue_finish. position_offline is not among them, because
                                // sendPositionOffline above rebuilds that frame from PositionDao.
                                if (!TextUtils.isEmpty(maps.get("start_listen"))) {
                                    Log.e(TAG, "start_listen: ");

                                    send(maps.get("start_listen"));
                                }
                                if (!TextUtils.isEmpty(maps.get("arrive_rescue"))) {
                                    send(maps.get("arrive_rescue"));
                                }
                                if (!TextUtils.isEmpty(maps.get("finish_rescue"))) {
                                    send(maps.get("finish_rescue"));
                                    FileHelper.initData("  " + maps.get("finish_rescue"), fileName);

                                }

                                if (!TextUtils.isEmpty(maps.get("finish_rescue_tuoche"))) {
                                    send(maps.get("finish_rescue_tuoche"));
                                    FileHelper.initData("  " + maps.get("finish_rescue_tuoche"), fileName);

                                }
                            }
                            // Routing by inname. Some topics become EventBus events and some go
                            // only to socketCallBack. listen, rescuing, update_price and
                            // boss_dispatch_to_driver go to socketCallBack when one is set, and to
                            // EventBus otherwise. Names not listed are ignored.
                            switch (inname) {
                                case "booking":
                                    sendMessage("booking", s);
                                    break;
                                case "dispatch_other":
                                    sendMessage("dispatch_other", s);//其他司机接单
                                    break;
                                // Callback-only topic: it is dropped when no socketCallBack is set
                                // at delivery time.
                                case "rescueorder_dispatch":
                                    sendMessageForCallBack(s);//派单
                                    break;
                                case "cancel_order":
                                    sendMessage("cancel_order", s);
                                    break;
                                case "listen":
                                    Log.e(TAG, "onStringAvailable: " + (socketCallBack == null));
                                    if (socketCallBack == null) {
                                        sendMessage("listen", s);
                                    } else {
                                        sendMessageForCallBack(s);
                                    }
                                    break;
                                case "rescuing":
                                    Log.e(TAG, "onStringAvailable: " + (socketCallBack == null));
                                    if (socketCallBack == null) {
                                        Log.e(TAG, "onStringAvailable: eventbus");
                                        sendMessage("rescuing", s);
                                    } else {
                                        sendMessageForCallBack(s);
                                    }
                                    break;
                                case "start_listen":
                                    if (!TextUtils.isEmpty(maps.get("start_listen"))) {
                                        maps.remove("start_listen");
                                    }
                                    sendMessage("start_listen", s);
                                    break;
                                case "stop_listen":
                                    // A server stop also clears the accept flag. Later positions
                                    // then report is_listen 0, and closes no longer save
                                    // SocketTimeShared.
                                    MainApplication.accept = false;
                                    sendMessage("stop_listen", s);
                                    break;
                                case "arrive_rescuescene":
                                    sendMessage("arrive_rescuescene", s);
                                    // receipt echoes the whole frame back to the server, wrapped
                                    // under inname "receipt". It is sent for arrive_rescuescene,
                                    // rescue_finish, user_replenish_destination and grab_order.
                                    receipt(s);
                                    if (!TextUtils.isEmpty(maps.get("arrive_rescue"))) {
                                        maps.remove("arrive_rescue");
                                    }
                                    break;
                                case "rescue_finish":
                                    sendMessage("rescue_finish", s);
                                    receipt(s);
                                    if (!TextUtils.isEmpty(maps.get("finish_rescue"))) {
                                        maps.remove("finish_rescue");
                                    }
                                    if (!TextUtils.isEmpty(maps.get("finish_rescue_tuoche"))) {
                                        maps.remove("finish_rescue_tuoche");
                                    }

                                    break;
                                case "now_start":
                                    sendMessage("now_start", s);
                                    break;
                                case "update_price":
                                    Log.e(TAG, "onStringAvailable: " + (socketCallBack == null));
                                    if (socketCallBack == null) {
                                        sendMessage("update_price", s);
                                    } else {
                                        sendMessageForCallBack(s);
                                    }
                                    break;
                                // Example: status -4 calls stopListen(), status 1 posts a
                                // "position" event, and status 0 or any other value not listed has
                                // no effect.
                                case "position":
                                    status = jsonObject.optInt("status");
                                    if (status == -1 || status == -2 || status == -3 || status == -5) {
                                        Intent intent = new Intent(context, ExitReceiver.class);
                                        intent.putExtra("info", s);
                                        context.sendBroadcast(intent);
                                    } else if (status == -4) {
                                        stopListen();
                                    }
                                    if (status == 1) {
                                        sendMessage("position", s);
                                    }
                                    break;
                                // Forwarded to ExitReceiver with the raw frame as "info", in the
                                // same way as the position statuses -1, -2, -3 and -5.
                                case "login_out":
                                    Intent intent = new Intent(context, ExitReceiver.class);
                                    intent.putExtra("info", s);
                                    context.sendBroadcast(intent);
                                    break;
                                case "position_offline":
                                    if (!TextUtils.isEmpty(maps.get("position_offline"))) {
                                        maps.remove("position_offline");
                                    }
                                    // The local rows deleted are those for MainApplication.orderId
                                    // at the moment this reply arrives.
                                    positionDao.delect(MainApplication.orderId);
                                    break;
                                case "cancel_grab_order":
                                    sendMessage("cancel_grab_order", s);
                                    break;
                                case "user_replenish_destination":
                                    sendMessage("user_replenish_destination", s);
                                    receipt(s);
                                    break;
                                case "grab_order":
                                    if (inname.equals("grab_order")) {
                                        sendMessageForCallBack(s);
                                        receipt(s);
                                    }
                                    break;
                                case "boss_dispatch_to_driver":
                                    Log.e(TAG, "onStringAvailable: " + (socketCallBack == null));
                                    if (socketCallBack == null) {
                                        sendMessage("boss_dispatch_to_driver", s);
                                    } else {
                                        sendMessageForCallBack(s);
                                    }
                                    break;
                                case "service_cancel_order":
                                    sendMessage("service_cancel_order", s);
                                    break;
                                case "service_change_rescueorder":
                                    sendMessage("service_change_rescueorder", s);
                                    break;
                                case "grab_re_request"://再次请求抢单
                                    sendMessageForCallBack(s);
                                    break;
                                case "push_status":
                                    sendMessageForCallBack(s);
                                    break;
                            }
                        } catch (Exception e) {
                            Log.e(TAG, "json parse error : " + e.getMessage());
                            FileHelper.initData("--" + getUserId(context) + "--socket json parse error--" + s);
                        }
                    }
                });

                // Close path: it re-arms isConnecting, marks the app not connected and saves
                // SocketTimeShared while accepting, but starts no reconnect itself. When the close
                // carries no exception, ex.getMessage() throws and the catch writes the shorter
                // log line.
                mWebSocket.setClosedCallback(new CompletedCallback() {
                    @Override
                    public void onCompleted(Exception ex) {
                        MainApplication.isConnecting = true;
                        MainApplication.isConnect = false;
                        try {
                            Log.e("tag", "socket close :");
                            FileHelper.initData("--" + getUserId(context) + "--socket-- socket close " + ex.getMessage());

                        } catch (Exception e) {
                            Log.e("tag", "socket close ");
                            FileHelper.initData("--" + getUserId(context) + "--socket-- socket close ");

                        }
                        if (MainApplication.accept) {
                            new SocketTimeShared(context).save();
                        }
                    }
                });
            }
        });
    }

    /**
     * False when no connection has ever succeeded.
     */
    public boolean isOpen() {
        return mWebSocket == null ? false : mWebSocket.isOpen();
    }

    /**
     * Stops the position loop and calls initSocket. If the socket is still open, initSocket
     * returns and the loop stays stopped until the next onConnect.
     */
    public void setUserInfo() {
        socketHandler.removeMessages(2);
        initSocket();
    }

    /**
     * Stops the one-minute watchdog; only initData starts it.
     */
    public void removeMessage3() {
        socketHandler.removeMessages(3);
    }

    /**
     * Stops the position loop and marks the app not connected without closing the socket.
     */
    public void remove() {
        socketHandler.removeMessages(2);
        MainApplication.isConnect = false;
        Log.e(TAG, "remove: ");
    }

    public void unRegister() {
        eventBus.unregister(this);
    }

    /**
     * did is inserted unquoted, so a user id "12" gives "did": 12, while oid stays quoted.
     */
    public void listenBack(String id) {
        String data = "{\"inname\":\"push_status\",\"data\":{" +
                "\"did\": " + getUserId(context) + "," +
                "\"oid\":\"" + id + "\"," +
                "\"ev\":\"2\"," +
                "\"type\": " + 2 + "}" +
                "}";
        send(data);
    }


    /**
     * 重新连接
     */
    private void gotoConnect() {
        // Clears isConnect and stops the position loop, then calls initSocket only when
        // NetWorkInfoUtil reports a network. Whether a connect really starts still depends on
        // initSocket's guard, which is why several callers set isConnecting true first.
        MainApplication.isConnect = false;
        socketHandler.removeMessages(2);
        Log.e(TAG, "gotoConnect: ");
        if (NetWorkInfoUtil.isContent(context)) {
            initSocket();
        }
    }

    /**
     * socket 正常发送信息
     */
    public void sendPosition() {
        // oid is the current order only while the rescuing flag in preferences is true and an
        // order id exists; otherwise it is "0".
        String oid;
        if (sharedPreferencesUtil.getBooelan(SharedPreferencesType.isRescuingField, false)) {
            if (TextUtils.isEmpty(MainApplication.orderId)) {
                oid = "0";
            } else {
                oid = MainApplication.orderId;
            }
        } else {
            oid = "0";
        }
        // point is "lng,lat", so lng 116.5 and lat 40.1 give "116.5,40.1". is_listen is 1 while
        // orders are accepted. time comes from the location preferences or, if none is stored,
        // from the current epoch seconds.
        String data = "{" +
                "\"inname\":\"position\"," +
                "\"data\":" +
                "{\"truck_id\":\"" + getTruckId(context) + "\"," +
                "\"did\":\"" + getUserId(context) + "\", \"type\": " + 2 + "," +
                "\"point\":" + "\"" + getLng() + "," + getLat() + "\"," +
                "\"city\":" + "\"" + getCity() + "\"," +
                "\"oid\":" + "\"" + oid + "\"," +
                "\"speed\":" + "\"" + getSpeed() + "\"," +
                "\"direction\":" + "\"" + getDirection() + "\"," +
                "\"is_listen\":" + "\"" + (MainApplication.accept ? 1 : 0) + "\"," +
                "\"sys\":\"Android\"," +
                "\"sysver\":\"" + sysver + "\"," +
                "\"ver\":\"" + ver + "\"," +
                "\"devid\":\"" + deviceId + "\"," +
                "\"platform\":\"" + modle + "\"," +
                "\"ev\":\"2\"," +
                "\"flag\":" + "\"" + getFlag() + "\"," +
                "\"time\":" + "\"" + getTime() + "\"," +
                "\"terminal\":\"Driver\"}}";

        if (mWebSocket != null) {
            if (mWebSocket.isOpen()) {
                mWebSocket.send(data);
                // After a send, message 4 ticks each second. About 11 seconds without a frame that
                // has an inname lead message 4 to close and reconnect.
                socketHandler.sendEmptyMessageDelayed(4, 1000);//发送数据后开始计时 如果10秒内没有收到数据 重新连接
                LogUtil.e(TAG, data);
            } else {
                // With no socket or a closed one, this position is dropped and a reconnect is
                // tried instead.
                gotoConnect();
            }
        } else {
            gotoConnect();
        }

    }

    /**
     * socket 断网发送
     */
    public void sendPositionOffline() {
        // Re-arms the connect guard first, so the gotoConnect calls below can start a connect.
        MainApplication.isConnecting = true;
        // Nothing is sent without an order id, or when PositionDao holds no stored track for it or
        // holds "0".
        if (TextUtils.isEmpty(MainApplication.orderId)) {
            return;
        }
        if (TextUtils.isEmpty(positionDao.getPosition(MainApplication.orderId))) {
            return;
        }
        if (positionDao.getPosition(MainApplication.orderId).equals("0")) {
            return;
        }
        String oid;
        if (sharedPreferencesUtil.getBooelan(SharedPreferencesType.isRescuingField, false)) {
            if (TextUtils.isEmpty(MainApplication.orderId)) {
                oid = "0";
            } else {
                oid = MainApplication.orderId;
            }
        } else {
            oid = "0";
        }
        Log.e(TAG, "sendPositionOffline: " + positionDao.getPosition(MainApplication.orderId));
        if (TextUtils.isEmpty(positionDao.getPosition(MainApplication.orderId))) {
            return;
        }
        String data = "{" +
                "\"inname\":\"position_offline\"," +
                "\"data\":" +
                "{\"truck_id\":\"" + getTruckId(context) + "\"," +
                "\"did\":\"" + getUserId(context) + "\", \"type\": " + 2 + "," +
                "\"point\":" + positionDao.getPosition(MainApplication.orderId) + "," +
                "\"city\":" + "\"" + getCity() + "\"," +
                "\"oid\":" + "\"" + oid + "\"," +
                "\"speed\":" + "\"" + getSpeed() + "\"," +
                "\"direction\":" + "\"" + getDirection() + "\"," +
                "\"sys\":\"Android\"," +
                "\"sysver\":\"" + sysver + "\"," +
                "\"ver\":\"" + ver + "\"," +
                "\"devid\":\"" + deviceId + "\"," +
                "\"platform\":\"" + modle + "\"," +
                "\"ev\":\"2\"," +
                "\"terminal\":\"Driver\"}}";
        Log.e(TAG, "sendPositionOffline: " + data);
        // When the frame is not sent, the payload is parked in maps. onConnect does not resend
        // that entry but calls this method again, which rebuilds the frame from PositionDao.
        if (mWebSocket != null) {
            if (mWebSocket.isOpen()) {
                mWebSocket.send(data);
            } else {
                maps.put("position_offline", data);
                gotoConnect();
            }
        } else {
            gotoConnect();
            maps.put("position_offline", data);

        }
    }

    /**
     * Re-announces the current order. It returns without sending when MainApplication.orderId is
     * empty.
     */
    public void sendRescuing() {
        if (TextUtils.isEmpty(MainApplication.orderId)) {
            return;
        }
        String data = "{" +
                "\"inname\":\"rescuing\"," +
                "\"data\":" +
                "{\"oid\":" + "\"" + MainApplication.orderId + "\"," +
                "\"did\":\"" + getUserId(context) + "\"," +
                "\"ev\":\"2\", \"type\":" + 2 + "}" +
                "}";
        if (mWebSocket != null) {
            if (mWebSocket.isOpen()) {
                send(data);
            } else {
                gotoConnect();
            }
        } else {
            gotoConnect();
        }
    }

    /**
     * 停止socket 发送
     */
    public void removeSend() {
        // Stops only the 20-second position loop; the socket and the silence timer are left as
        // they are.
        socketHandler.removeMessages(2);
    }


    /**
     * 抢单
     */
    public void sendGrab(String oid, String uid, String push_type) {
        // Re-arms the connect guard so that a closed socket leads to a new connect. The grab frame
        // itself is not queued and is lost if the socket is closed.
        MainApplication.isConnecting = true;
        String data = "{" +
                "\"inname\":\"grab_order\"," +
                "\"data\":" +
                "{\"oid\":" + "\"" + oid + "\"," +
                "\"uid\":\"" + uid + "\"," +
                "\"did\":\"" + getUserId(context) + "\"," +
                "\"push_type\":\"" + push_type + "\"," +
                "\"ev\":\"2\", \"type\": " + 2 + "}" +
                "}";
        send(data);
    }


    /**
     * 再次确认是否在抢单
     */
    public void sendGrabRe(String oid, String uid) {
        // No frame is sent without a uid.
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        String data = "{" +
                "\"inname\":\"grab_re_request\"," +
                "\"data\":" +
                "{\"oid\":" + "\"" + oid + "\"," +
                "\"uid\":\"" + uid + "\"," +
                "\"did\":\"" + getUserId(context) + "\"," +
                "\"ev\":\"2\", \"type\": " + 2 + "}" +
                "}";
        send(data);
    }

    /**
     * Sends a "handle" frame whose info field carries the given type text.
     */
    public void sendLog(String oid, String type) {
        String data = "{" +
                "\"inname\":\"handle\"," +
                "\"data\":" +
                "{\"oid\":" + "\"" + oid + "\"," +
                "\"did\":\"" + getUserId(context) + "\", \"type\": " + 2 + "," +
                "\"ev\":\"2\", \"info\":\"" + type + "\"" +
                "}}";
        send(data);
    }

    /**
     * Sent through send, so it is dropped if the socket is closed.
     */
    public void sendDriverNoGrab(String oid) {
        String data = "{" +
                "\"inname\":\"driver_no_grab\"," +
                "\"data\":" +
                "{\"oid\":" + "\"" + oid + "\"," +
                "\"did\":\"" + getUserId(context) + "\"," +
                "\"ev\":\"2\", \"type\": " + 2 + "}" +
                "}";
        send(data);
    }

    /**
     * 到达救援现场
     */
    public void arrive_rescue(String oid, String uid, String time, String distance) {
        // Unlike send, a failure here queues the payload under "arrive_rescue" before
        // reconnecting. onConnect then resends it until an arrive_rescuescene reply arrives.
        MainApplication.isConnecting = true;
        String data = "{" +
                "\"inname\":\"arrive_rescuescene\"," +
                "\"data\":" +
                "{\"oid\":" + "\"" + oid + "\"," +
                "\"uid\":\"" + uid + "\"," +
                "\"did\":\"" + getUserId(context) + "\"," +
                "\"type\": " + 2 + "," +
                "\"arrive_times\":\"" + time + "\"," +
                "\"ev\":\"2\"," +
                "\"arrive_scene_km\":\"" + distance + "\"}" +
                "}";
        // This entry is written before the open check, to the log selected by fileName.
        FileHelper.initData("--" + getUserId(context) + "--socket--到达救援现场send--" + data + ",networkIsUser:" + NetWorkInfoUtil.isContent(SocketPositionClient.this.context), fileName);

        if (mWebSocket != null) {
            if (mWebSocket.isOpen()) {
                FileHelper.initData("--" + getUserId(context) + "--socket--到达救援现场send--" + data + ",networkIsUser:" + NetWorkInfoUtil.isContent(SocketPositionClient.this.context));
                send(data);
            } else {
                maps.put("arrive_rescue", data);
                FileHelper.initData("--" + getUserId(context) + "--socket--到达救援现场重连," + "isOpen == false" + "--,networkIsUser:" + NetWorkInfoUtil.isContent(SocketPositionClient.this.context));
                gotoConnect();
            }
        } else {
            maps.put("arrive_rescue", data);
            FileHelper.initData("--" + getUserId(context) + "--socket--到达救援现场重连" + "--,networkIsUser:" + NetWorkInfoUtil.isContent(SocketPositionClient.this.context));
            gotoConnect();
        }

    }

    /**
     * 完成订单
     */
    public void finish_rescue(String oid, String uid) {
        // When unsent, the frame is queued under "finish_rescue"; a rescue_finish reply clears it.
        MainApplication.isConnecting = true;
        String data = "{" +
                "\"inname\":\"rescue_finish\"," +
                "\"data\":" +
                "{\"oid\":" + "\"" + oid + "\"," +
                "\"uid\":\"" + uid + "\"," +
                "\"did\":\"" + getUserId(context) + "\"," +
                "\"ev\":\"2\"," +
                "\"type\": " + 2 + "}" +
                "}";
        if (mWebSocket != null) {
            if (mWebSocket.isOpen()) {
                FileHelper.initData("--" + getUserId(context) + "--socket--发送完成socket数据" + data);
                Log.e(TAG, "finish_rescue: " + data);
                send(data);
            } else {
                maps.put("finish_rescue", data);
                FileHelper.initData("--" + getUserId(context) + "--socket--发送完成socket数据" + "isOpen == false");
                gotoConnect();
            }
        } else {
            maps.put("finish_rescue", data);
            FileHelper.initData("--" + getUserId(context) + "--socket--发送完成socket数据" + " == null");
            gotoConnect();
        }

    }


    /**
     * 完成订单 拖车
     */
    public void finish_rescue_tuoche(String oid, String uid, String dis, String basement_trailer
            , String deputy_wheel, int deputy_wheel_number) {
        // Uses the same inname as finish_rescue but is queued under "finish_rescue_tuoche". One
        // rescue_finish reply clears both keys.
        MainApplication.isConnecting = true;
        // Example: deputy_wheel "0" or empty with deputy_wheel_number 3 sends
        // "deputy_wheel_number":"0", while deputy_wheel "1" with 3 sends "3".
        if (TextUtils.equals(deputy_wheel, "0") || TextUtils.isEmpty(deputy_wheel)) {
            deputy_wheel_number = 0;
        }
        String data = "{" +
                "\"inname\":\"rescue_finish\"," +
                "\"data\":" +
                "{\"oid\":" + "\"" + oid + "\"," +
                "\"uid\":\"" + uid + "\"," +
                "\"did\":\"" + getUserId(context) + "\"," +
                "\"type\": " + 2 + "," +
                "\"ev\":\"2\"," +
                "\"driving_km\":\"" + dis + "\"," +
                "\"basement_trailer\":\"" + basement_trailer + "\"," +
                "\"deputy_wheel\":\"" + deputy_wheel + "\"," +
                "\"deputy_wheel_number\":\"" + deputy_wheel_number + "\"}" +
                "}";
        Log.e(TAG, "finish_rescue_tuoche: " + data);
        if (mWebSocket != null) {
            if (mWebSocket.isOpen()) {
                FileHelper.initData("--" + getUserId(context) + "--socket--发送完成socket数据" + data);
                send(data);
            } else {
                maps.put("finish_rescue_tuoche", data);
                FileHelper.initData("--" + getUserId(context) + "--socket--发送完成socket数据" + "isOpen == false");
                gotoConnect();
            }
        } else {
            maps.put("finish_rescue_tuoche", data);
            FileHelper.initData("--" + getUserId(context) + "--socket--发送完成socket数据" + " == null");
            gotoConnect();
        }

    }


    /**
     * 取消抢单
     */
    public void cancelOrder(String oid) {
        String data = "{\"inname\":" +
                "\"cancel_grab_order\"," +
                "\"data\":" +
                "{\"oid\":" + "\"" + oid + "\"," +
                "\"did\":\"" + getUserId(context) + "\"," +
                "\"ev\":\"2\"," +
                "\"type\": " + 2 + "}" +
                "}";
        send(data);
    }

    public void sendDistance(String orderId, String distance) {
        // Re-arms the connect guard so that a closed socket leads to a reconnect. The distance
        // frame itself is not queued.
        MainApplication.isConnecting = true;
        String data = "{\"inname\":" +
                "\"driving_km\"," +
                "\"data\":" +
                "{\"did\":" + "\"" + getUserId(context) + "\"," +
                "\"oid\":" + "\"" + orderId + "\"," +
                "\"all_driving_km\":" + "\"" + distance + "\"," +
                "\"ev\":\"2\"," +
                "\"type\": " + 2 + "}" +
                "}";
        send(data);
    }

    /**
     * 司机取消订单
     */
    public void driverCancelOrder(String orderId) {
        String data = "{\"inname\":" +
                "\"cancel_order\"," +
                "\"data\":" +
                "{\"oid\":" + "\"" + orderId + "\"," +
                "\"did\":\"" + getUserId(context) + "\"," + "\"ev\":\"2\"," +
                "\"type\": " + 2 + "}" +
                "}";
        send(data);
    }


    /**
     * Common sender: it writes only to an open socket. Otherwise it drops the frame and calls
     * gotoConnect, so callers that need delivery after a reconnect queue in maps themselves.
     */
    private void send(String data) {
        if (mWebSocket != null) {
            if (mWebSocket.isOpen()) {
                Log.e(TAG, "send: " + data);
                mWebSocket.send(data);

            } else {
                gotoConnect();
            }
        } else {
            gotoConnect();
        }
    }


    /**
     * 立即前往
     */
    public void go(String oid, String uid) {
        String data = "{\"inname\":" +
                "\"now_start\"," +
                "\"data\":" +
                "{\"did\":" + "\"" + getUserId(context) + "\"," +
                "\"oid\":" + "\"" + oid + "\"," +
                "\"type\": " + 2 + "," +
                "\"ev\":\"2\",\"uid\":\"" + uid + "\"}" +
                "}";
        send(data);
    }

    /**
     * 上线
     */
    public void startListen() {
        MainApplication.isConnecting = true;
        // truck_id carries the old truck id when one is stored, else the current one, and
        // change_truck_id always carries the current one. So old "" and current "T7" give "T7" in
        // both, while old "T3" and current "T7" give "T3" and "T7".
        String oldTruckId = getOldTruckId(context);
        if (TextUtils.isEmpty(oldTruckId)) {
            oldTruckId = getTruckId(context);
        }
        String data = "{" +
                "\"inname\":\"start_listen\"," +
                "\"data\":" +
                "{\"did\":" + "\"" + getUserId(context) + "\"," +
                "\"devid\":\"" + deviceId + "\"," +
                "\"city\":" + "\"" + getCity() + "\"," +
                "\"truck_id\":" + "\"" + oldTruckId + "\"," +
                "\"change_truck_id\":" + "\"" + getTruckId(context) + "\"," +
                "\"ev\":\"2\"," + "\"type\":2}}";
        // When unsent, the frame is queued under "start_listen". onConnect also calls this again
        // while accepting, and a start_listen reply clears the queue entry.
        if (mWebSocket != null) {
            if (mWebSocket.isOpen()) {
                Log.e(TAG, "send: " + data);
                mWebSocket.send(data);
            } else {
                Log.e(TAG, "startListen: " + "isOpen:" + mWebSocket.isOpen());
                maps.put("start_listen", data);
                gotoConnect();
            }
        } else {
            Log.e(TAG, "startListen: " + "gotocontent mWebSocket == null");
            maps.put("start_listen", data);
            gotoConnect();
        }

    }

    /**
     * 下线
     */
    public void stopListen() {
        // Plain stop frame, sent through send and not queued.
        MainApplication.isConnecting = true;
        String data = "{" +
                "\"inname\":\"stop_listen\"," +
                "\"data\":" +
                "{\"did\":" + "\"" + getUserId(context) + "\"," +
                "\"devid\":\"" + deviceId + "\"," +
                "\"city\":" + "\"" + getCity() + "\"," +
                "\"ev\":\"2\",\"type\":2}}";
        send(data);

    }

    /**
     * Variant carrying offline_time. onConnect sends it with the time SocketTimeShared saved at a
     * close or failure while accepting.
     */
    public void stopListen(String time) {
        String data = "{" +
                "\"inname\":\"stop_listen\"," +
                "\"data\":" +
                "{\"did\":" + "\"" + getUserId(context) + "\"," +
                "\"offline_time\":\"" + time + "\"," +
                "\"devid\":\"" + deviceId + "\"," +
                "\"city\":" + "\"" + getCity() + "\"," +
                "\"ev\":\"2\",\"type\":2}}";
        send(data);
    }

    /**
     * 补充目的地地址
     */
    public void addDestation(String oid, String uid) {
        String data = "{\"inname\":" +
                "\"replenish_destination\"," +
                "\"data\":" +
                "{\"did\":" + "\"" + getUserId(context) + "\"," +
                "\"oid\":" + "\"" + oid + "\"," +
                "\"type\": " + 2 + "," +
                "\"ev\":\"2\",\"uid\":\"" + uid + "\"}" +
                "}";
        send(data);
    }

    /**
     * 返回收到 json
     */
    public void receipt(String s) {
        // s is placed raw as the data value, so it must be the JSON text received. The result is
        // {"inname":"receipt","data":<frame>,"ev":"2"}.
        String data = "{\"inname\":\"receipt\"," +
                "\"data\":" + s + "," +
                "\"ev\":\"2\"}";
        send(data);
    }

    /**
     * Holds one listener at a time. Setting null sends the dual-route topics back to EventBus and
     * drops the callback-only ones.
     */
    public void setSocketCallBack(SocketCallBack socketCallBack) {
        this.socketCallBack = socketCallBack;

    }

    /**
     * Closes the socket if there is one, re-arms the connect guard, stops the position loop and
     * silence timer and marks the app not connected. The close callback installed in initSocket
     * may also run and save SocketTimeShared while accepting.
     */
    public void socketClose() {
        Log.e(TAG, "socketClose: ");
        if (mWebSocket != null) {
            mWebSocket.close();
        }
        MainApplication.isConnecting = true;
        socketHandler.removeMessages(2);
        socketHandler.removeMessages(4);
        MainApplication.isConnect = false;
    }

    /**
     * 纬度
     */
    public float getLat() {
        // These getters read the "location" preferences. Missing values give 0 for lat, lng and
        // speed, -1 for direction, "" for city and "4" for flag.
        return locationSP.getFloat("lat", 0f);
    }

    /**
     * 经度
     */
    public float getLng() {
        return locationSP.getFloat("lng", 0f);
    }

    /**
     * 城市
     */
    public String getCity() {
        return locationSP.getString("city", "");
    }

    /**
     * 速度
     */
    public float getSpeed() {
        return locationSP.getFloat("speed", 0f);
    }

    /**
     * 方向
     */
    public float getDirection() {
        return locationSP.getFloat("direction", -1f);
    }

    /**
     * socket flag
     */
    public String getFlag() {
        return locationSP.getString("flag", "4");
    }

    /**
     * 时间
     */
    public String getTime() {
        // Falls back to the current time in seconds when no time is stored. getSystemTime is
        // evaluated on every call, even when a time exists.
        return locationSP.getString("time", getSystemTime());
    }

    /**
     * 用户id
     */
    public String getUserId(Context context) {
        // Read from the "user" preferences of the given Context on each call. It is empty when
        // absent, which makes initSocket return early.
        return context.getSharedPreferences("user", Context.MODE_PRIVATE).getString("user_id", "");
    }

    /**
     * 卡车id
     */
    public String getTruckId(Context context) {
        return context.getSharedPreferences("user", Context.MODE_PRIVATE).getString
                ("truck_id", "");
    }

    /**
     * Empty when no old truck id is stored, in which case startListen uses the current one.
     */
    public String getOldTruckId(Context context) {
        return context.getSharedPreferences("user", Context.MODE_PRIVATE).getString
                ("old_truck_id", "");
    }

    public String getSystemTime() {
        // Seconds since the epoch, truncated, so 5999 ms gives "5".
        long time = System.currentTimeMillis() / 1000;
        return String.valueOf(time);
    }

    /**
     * Seconds counted by message 4 since the last position send. A frame with an inname or a
     * silence reconnect resets it.
     */
    private int time = 0;
    /**
     * 处理socket 推送的消息是否能够正常发送
     */
    Handler socketHandler = new Handler() {
        // Message 2 sends a position and schedules the next one in 20 seconds. Message 3 is the
        // watchdog, run every 60 seconds: four or more onConnect replies since its last run stop
        // the position loop and close the socket, then the count resets. Message 4 is a one-second
        // tick; on the eleventh tick it saves the offline time while accepting, closes and
        // reconnects.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2:
                    sendPosition();
                    socketHandler.sendEmptyMessageDelayed(2, 20000L);
                    break;
                case 3:
                    // Example: three onConnect replies within a minute leave the socket alone and
                    // reset the count, while a fourth closes it. Nothing here reconnects, so a
                    // later send or screen-on must.
                    if (MainApplication.socketResetCount >= 4) {
                        for (int i = 0; i < MainApplication.socketResetCount; i++) {
                            socketHandler.removeMessages(2);
                        }
                        socketClose();
                    }
                    MainApplication.socketResetCount = 0;
                    socketHandler.sendEmptyMessageDelayed(3, 60 * 1000);
                    break;
                case 4:
                    // Example: with no frame after a position send, the ticks at seconds 1 to 10
                    // reschedule, and the tick where time becomes 11 reconnects.
                    time++;
                    if (time > 10) {
                        if (MainApplication.accept) {
                            timeShared.save();
                        }
                        socketClose(); // still open, but silent: initSocket would keep it
                        initSocket();
                        socketHandler.removeMessages(4);
                        time = 0;
                    } else {
                        socketHandler.sendEmptyMessageDelayed(4, 1000);
                    }
                    break;
            }
        }
    };

    /**
     * Empty subscriber method: it gives the EventBus registration a handler and ignores the
     * events.
     */
    public void onEventMainThread(EventEntity model) {

    }

    /**
     * 接受socket数据给主线程
     */
    public void sendMessage(final String topic, final String message) {
        // Posts on the main Looper, so EventBus subscribers get the event there. topic is the
        // inname and message is the decrypted frame.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new EventEntity(topic, message));
            }
        });
    }

    /**
     * Topic-only event with no payload; nothing in this class calls it.
     */
    public void sendMessage(final String topic) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new EventEntity(topic));
            }
        });
    }

    /**
     * 接口回调
     */
    public void sendMessageForCallBack(final String s) {
        // The null check runs on the main thread at delivery, so a message is dropped if the
        // callback was removed in the meantime.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (socketCallBack != null) {
                    socketCallBack.getStringCallBack(s);
                }
            }
        });
    }


    /**
     * Receives the decrypted JSON text of the frames routed to it, on the main thread.
     */
    public interface SocketCallBack {
        void getStringCallBack(String s);
    }

}
