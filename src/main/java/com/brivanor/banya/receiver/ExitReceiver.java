/*
 * Handles the exit broadcast by logging the user out, closing and clearing the shared socket
 * client, then opening the logout screen with the broadcast's info text.
 */
package com.brivanor.banya.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brivanor.banya.MainApplication;
import com.brivanor.banya.ui.LoginOutActivity;
import com.brivanor.banya.util.UserInfoUtils;

/**
 * 处理退出广播
 */
public class ExitReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String info = intent.getStringExtra("info");
        UserInfoUtils.getInstance().exit(context);
        if (MainApplication.getSocketClient() != null) {
            MainApplication.getSocketClient().socketClose();
            MainApplication.getSocketClient().remove();
            // Clearing the client lets NetWorkReceiver create a new one on reconnect instead of
            // reusing this closed one.
            MainApplication.setSocketClient(null);
        }
        Intent LoginOutIntent = new Intent(context, LoginOutActivity.class);
        // A receiver's context is not an Activity, so the new-task flag is needed to start one
        // from here.
        LoginOutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        LoginOutIntent.putExtra("flag", "exit");
        LoginOutIntent.putExtra("info", info);
        context.startActivity(LoginOutIntent);
    }

}
