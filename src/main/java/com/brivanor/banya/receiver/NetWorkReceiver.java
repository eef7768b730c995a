/*
 * Reacts to connectivity broadcasts. When the network is lost, it posts a no_network event and
 * closes the shared socket client. When the network returns and both a user id and a truck id are
 * stored in the "user" preferences, it creates the socket client or resends the position through
 * the existing one, then posts a network event. Both branches set MainApplication.isNetChangee.
 */
package com.brivanor.banya.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;

import com.brivanor.banya.MainApplication;
import com.brivanor.banya.bean.EventEntity;
import com.brivanor.banya.http.okhttp.socket.SocketPositionClient;
import com.brivanor.banya.util.IsDebug;

import de.greenrobot.event.EventBus;

public class NetWorkReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network decides which branch runs; the mobile network info is read only for
        // the debug log.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        NetworkInfo mobNetInfo = connectivityManager
                .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if(IsDebug.isDeg){
            Log.e("NetWorkReceiver",mobNetInfo.isConnected()+"");
        }
        if (networkInfo == null || !networkInfo.isAvailable()) {
            MainApplication.isNetChangee = true;
            if (IsDebug.isDeg) {
                Log.e("NetWorkReceiver", "no newwork ");
            }
            // The receiver registers just before posting and unregisters right after, with the
            // empty onEventMainThread as its handler method.
            EventBus.getDefault().register(this);
            EventBus.getDefault().post(new EventEntity("no_network"));
            EventBus.getDefault().unregister(this);


            // Unlike ExitReceiver, this leaves the closed client set, so the next reconnect takes
            // the sendPosition branch below.
            if (MainApplication.getSocketClient() != null) {
                MainApplication.getSocketClient().socketClose();
                MainApplication.getSocketClient().remove();
            }
            MainApplication.isConnecting = true;

        } else {
            if (IsDebug.isDeg) {
                Log.e("NetWorkReceiver", "newwork again  connect " + (MainApplication.getSocketClient() == null));
            }
            MainApplication.isNetChangee = true;
            // If either stored id is empty, reconnecting neither touches the socket nor posts the
            // network event.
            if (!TextUtils.isEmpty(getUserId(context)) && !TextUtils.isEmpty(getTruckId(context))) {
                Log.e("NetWorkReceiver", "onReceive: isExit:" + MainApplication.getInstance().isExit);
                if (MainApplication.getSocketClient() == null) {
                    // Returning here when no client exists and the app is exiting also skips the
                    // network event.
                    if (MainApplication.getInstance().isExit) {
                        return;
                    }
                    MainApplication.setSocketClient(SocketPositionClient.getInstance(context));
                } else {
                    // The existing client gets the receiver's current context before it resends
                    // the position.
                    MainApplication.getSocketClient().setContext(context);
                    Log.e("socket", "onReceive: sendPosition");
                    MainApplication.getSocketClient().sendPosition();
                }
                EventBus.getDefault().register(this);
                EventBus.getDefault().post(new EventEntity("network"));
                EventBus.getDefault().unregister(this);
            }
        }

    }

    /**
     * EventBus注册时所需的事件回调
     *
     * @param mEventEntity
     */
    public void onEventMainThread(EventEntity mEventEntity) {


    }

    /**
     * Returns an empty string when no user id is stored, which makes the reconnect branch do
     * nothing.
     */
    public String getUserId(Context context) {
        SharedPreferences sp = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        return sp.getString("user_id", "");
    }

    public String getTruckId(Context context) {
        SharedPreferences sp = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        return sp.getString("truck_id", "");
    }

}
