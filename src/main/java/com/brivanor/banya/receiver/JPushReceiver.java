/*
 * Receives JPush broadcasts and logs their contents. For received or opened notifications, it
 * parses the JSON extra into jump, order, content and user fields, then rebroadcasts them under
 * the action jpush.MESSAGE_RECEIVED_ACTION. The registration, custom-message, rich-push and
 * connection actions are only logged. printBundle renders every extra for the log.
 * processCustomMessage sends each rebuilt intent through LocalBroadcastManager, so only receivers
 * registered inside this app get it.
 */
package com.brivanor.banya.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class JPushReceiver extends BroadcastReceiver {
    private static final String TAG = "JPush";

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        Log.e(TAG, "onReceive: " + bundle.get("cn.jpush.android.TITLE"));
        // Despite its name, title holds the EXTRA JSON string, and both notification branches
        // parse it.
        String title = bundle.getString("cn.jpush.android.EXTRA");
        // printBundle walks every key, so this line logs the whole payload.
        Log.e(TAG, "onReceive ：" + intent.getAction() + ", extras: " + printBundle(bundle));
        Log.e(TAG, "title:" + title);
        if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
            String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
            Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);

        } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
            Log.e(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
        } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
            Log.e(TAG, "[MyReceiver] 接收到推送下来的通知");
            int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
            Log.e(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);
            // Concatenating with an empty string turns a missing title into the text "null", so
            // equals never runs on a null reference.
            String extra_title = "" + bundle.get("cn.jpush.android.TITLE");

            // A title of getDriverLog sends an extra local broadcast with jump "log", in addition
            // to the general one sent below.
            if (extra_title.equals("getDriverLog")) {
                Intent intentLog = new Intent("jpush.MESSAGE_RECEIVED_ACTION");
                intentLog.putExtra("jump", "log");
                processCustomMessage(context, intentLog);
            }
            // These are the values kept when parsing fails: order_id and user_id stay "0", while
            // jump and conString stay null.
            String conString = null, jump = null, order_id = "0", user_id = "0";

            try {
                JSONObject extraJson = new JSONObject(title);
                conString = extraJson.optString("content");
                // jump is read with getString, so a payload without it throws and stops parsing.
                // For example, {"content":"hi"} sets conString to "hi", leaves jump null, and
                // keeps order_id and user_id at "0".
                jump = extraJson.getString("jump");
                // optString gives an empty string, not "0", when the key is absent from parsed
                // JSON.
                order_id = extraJson.optString("order_id");
                user_id = extraJson.optString("user_id");
            } catch (JSONException e) {
                e.printStackTrace();
                Log.e(TAG, "onReceive: " + e.getMessage());
            }
            Log.e(TAG, "onReceive: jump:" + jump);
            Log.e(TAG, "onReceive: order_id:" + order_id);
            Log.e(TAG, "onReceive: conString:" + conString);
            Log.e(TAG, "onReceive: user_id:" + user_id);
            Intent i = new Intent("jpush.MESSAGE_RECEIVED_ACTION");
            i.putExtra("jump", jump);
            i.putExtra("order", order_id);
            // content and user_id are attached only when jump equals "6"; for any other jump the
            // listener gets only jump and order.
            if ("6".equals(jump)) {
                i.putExtra("content", conString);
                i.putExtra("user_id", user_id);
            }
            processCustomMessage(context, i);
        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
            Log.e(TAG, "[MyReceiver] 用户点击打开了通知");
            String extra_title = "" + bundle.get("cn.jpush.android.TITLE");
            if (extra_title.equals("getDriverLog")) {
                Intent intentLog = new Intent("jpush.MESSAGE_RECEIVED_ACTION");
                intentLog.putExtra("jump", "log");
                processCustomMessage(context, intentLog);
            }

            String conString = null, jump = null, order_id = "0", user_id = "0";
            try {
                JSONObject extraJson = new JSONObject(title);
                conString = extraJson.optString("content");
                jump = extraJson.getString("jump");
                order_id = extraJson.optString("order_id");
                user_id = extraJson.optString("user_id");
            } catch (JSONException e) {
                e.printStackTrace();
                Log.e(TAG, "onReceive: " + e.getMessage());
            }
            Log.e(TAG, "onReceive: jump:" + jump);
            Log.e(TAG, "onReceive: order_id:" + order_id);
            Log.e(TAG, "onReceive: conString:" + conString);
            Log.e(TAG, "onReceive: user_id:" + user_id);

            // A jump of order_details is mapped to rescue_details, but only here in the opened
            // branch, not when the notification is received.
            if (TextUtils.equals(jump, "order_details")) {//兼容
                jump = "rescue_details";
            }
            Intent i = new Intent("jpush.MESSAGE_RECEIVED_ACTION");
            i.putExtra("jump", jump);
            i.putExtra("order", order_id);
            if ("6".equals(jump)) {
                i.putExtra("content", conString);
                i.putExtra("user_id", user_id);
            }
            processCustomMessage(context, i);
        } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));

        } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
            // A missing connection flag reads as false.
            boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
            Log.e(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
        } else {
            Log.e(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
        }
    }

    /**
     * 输出bundle内容
     *
     * @param bundle 获取极光推送的内容
     */
    private static String printBundle(Bundle bundle) {
        // Builds a newline-separated dump for logging. The notification id is read as an int and
        // the connection flag as a boolean, because those keys are not stored as strings. The
        // EXTRA key is expanded into one line per JSON key, so {"jump":"6","order_id":"12"} yields
        // two lines such as "key:cn.jpush.android.EXTRA, value: [jump - 6]".
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals("cn.jpush.android.EXTRA")) {
                // An empty EXTRA is skipped with an info log, and JSON that fails to parse adds
                // nothing to the dump.
                if (bundle.getString("cn.jpush.android.EXTRA").isEmpty()) {
                    Log.i(TAG, "This message has no Extra data");
                    continue;
                }
                try {
                    JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    Iterator<String> it = json.keys();
                    while (it.hasNext()) {
                        String myKey = it.next().toString();
                        sb.append("\nkey:" + key + ", value: [" + myKey + " - " + json.optString(myKey) + "]");
                    }

                } catch (JSONException e) {
                    Log.e(TAG, "Get message extra JSON error!");
                }
            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }

    /**
     * 处理极光发来的消息
     */
    private void processCustomMessage(Context context, Intent intent) {
        Log.e(TAG, "processCustomMessage: ");
        // Receivers must register with LocalBroadcastManager for jpush.MESSAGE_RECEIVED_ACTION to
        // see these intents.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

}
