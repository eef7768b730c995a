/*
 * Builds a modal exit dialog over an activity and wires three buttons. One only closes the dialog,
 * one closes it and runs an optional exit callback, and one sends the app to the home screen,
 * first posting a persistent notification when accept is true. The constructor inflates the
 * layout, binds the annotated fields, attaches the listeners and only then creates the Dialog. The
 * listeners reach the dialog through the field when clicked. Nothing is displayed until show is
 * called, and setExitCallBack can be called at any point before the exit button is pressed.
 */
package com.brivanor.banya.util;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.brivanor.banya.HomeActivity;
import com.brivanor.banya.R;

public class DialogExit {
    @Bind(R.id.tvPrompt)
    TextView tvPrompt;
    @Bind(R.id.money)
    TextView money;
    @Bind(R.id.tvCancel)
    TextView tvCancel;
    @Bind(R.id.cancle)
    RelativeLayout cancle;
    @Bind(R.id.tvConfirm)
    TextView tvConfirm;
    @Bind(R.id.confirm)
    RelativeLayout confirm;
    @Bind(R.id.tvExit)
    TextView tvExit;
    @Bind(R.id.realExit)
    RelativeLayout realExit;

    /**
     * Assigned at the end of the constructor; the click listeners read it only when clicked, after
     * the dialog is showing.
     */
    private Dialog dialog;

    /**
     * accept decides whether the confirm button posts the listening notification before going to
     * the home screen.
     */
    public DialogExit(final Activity activity, final boolean accept) {
        View view = View.inflate(activity, R.layout.dialog_exit, null);
        // The annotated fields stay null until this call, so it must come before any listener is
        // attached.
        ButterKnife.bind(this, view);

        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        realExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // With no callback set, this button only closes the dialog, the same as cancel.
                if (exitCallBack != null) {
                    exitCallBack.exit();
                }


            }
        });

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (accept) {
                    Intent intent = new Intent(activity, HomeActivity.class);
                    // Lets the intent start HomeActivity as a new task when it is fired from the
                    // notification.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across
                    // repeated presses and updates it instead of creating another.
                    PendingIntent pi = PendingIntent
                            .getActivity(activity, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    NotificationCompat.Builder mBuilder =
                            new NotificationCompat.Builder(activity)
                                    .setSmallIcon(R.mipmap.ic_driver)
                                    .setContentTitle("您正在听单中...")
                                    .setContentText("板牙将实时为您派单").setContentIntent(pi);
                    NotificationManager mNotificationManager =
                            (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
                    Notification notification = mBuilder.build();
                    // FLAG_NO_CLEAR keeps the notification from being removed by the user's
                    // clear-all action.
                    notification.flags |= Notification.FLAG_NO_CLEAR;
                    // Posting with the fixed id 0 replaces an earlier notification with that id
                    // instead of stacking a second one.
                    mNotificationManager.notify(0, notification);
                }
                // Starting the launcher's home intent moves the app to the background without
                // finishing the activity.
                Intent home = new Intent();
                home.setAction(Intent.ACTION_MAIN);
                home.addCategory(Intent.CATEGORY_HOME);
                activity.startActivity(home);
                dialog.dismiss();
            }
        });

        dialog = new Dialog(activity, R.style.dialog);
        dialog.setContentView(view);
    }

    public void show() {
        dialog.show();
    }

    private ExitCallBack exitCallBack;

    public void setExitCallBack(ExitCallBack exitCallBack) {
        this.exitCallBack = exitCallBack;
    }

    public interface ExitCallBack {
        void exit();
    }
}
