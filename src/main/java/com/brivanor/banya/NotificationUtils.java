package com.brivanor.banya;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;

/**
 * Notifications on Android 8+, which shows a notification only on a channel: creates the app's
 * channel and gives builders on it, e.g. for the notification of background location.
 */
public class NotificationUtils extends ContextWrapper {
    public static final String ANDROID_CHANNEL_ID = "com.brivanor.banya.driver";
    public static final String ANDROID_CHANNEL_NAME = "司机端通知";

    public NotificationUtils(Context base) {
        super(base);
        NotificationChannel channel = new NotificationChannel(ANDROID_CHANNEL_ID, ANDROID_CHANNEL_NAME,
                NotificationManager.IMPORTANCE_DEFAULT);
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(channel);
    }

    /** Only for API 26+ (the caller checks): a builder on the app's channel. */
    public Notification.Builder getAndroidChannelNotification(String title, String body) {
        return new Notification.Builder(getApplicationContext(), ANDROID_CHANNEL_ID)
                .setContentTitle(title)
                .setContentText(body)
                .setSmallIcon(R.mipmap.ic_driver)
                .setAutoCancel(true);
    }
}
