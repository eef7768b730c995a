package com.brivanor.banya.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.text.TextUtils;

import com.brivanor.banya.MainApplication;
import com.brivanor.banya.http.okhttp.socket.SocketPositionClient;
import com.brivanor.banya.util.FileHelper;
import com.brivanor.banya.util.NetWorkInfoUtil;

/**
 * Sent by SocketPositionClient when the socket cannot connect. The client retries by itself only
 * while the screen is on; with the screen off (the phone in a pocket while driving) this keeps
 * retrying while the driver listens for orders or runs one, so orders and positions keep flowing.
 * Without network nothing is done: NetWorkReceiver reconnects when it comes back.
 */
public class SocketErrorReceiver extends BroadcastReceiver {
    private static final long RETRY_DELAY = 10 * 1000;
    private static final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void onReceive(Context context, Intent intent) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        boolean working = MainApplication.accept || !TextUtils.isEmpty(MainApplication.orderId);
        if (pm.isScreenOn() || !working || !NetWorkInfoUtil.isContent(context)) {
            return;
        }
        FileHelper.initData("--socket--error with screen off, retry in " + RETRY_DELAY / 1000 + "s");
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                SocketPositionClient client = MainApplication.getSocketClient();
                if (client != null && !MainApplication.isConnect) {
                    client.initSocket();
                }
            }
        }, RETRY_DELAY);
    }
}
