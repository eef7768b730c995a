/*
 * Shows a loading dialog and uses a one-second Handler tick as a timeout: if dismiss is not called
 * within about 15 seconds, it closes the dialog and shows a network error toast.
 */
package com.brivanor.banya.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.brivanor.banya.view.LoadingDialog;

public class LoadingUtil {
    private LoadingDialog dialog;
    private Context context;
    private boolean isShow = true;

    public LoadingUtil(Context context) {
        dialog = new LoadingDialog(context);
        this.context = context;
    }

    public void showDialog() {
        isShow = true;
        dialog.show();
        i = 0;
        handler.sendEmptyMessage(1);
    }

    /**
     * Removing the pending message stops the timeout, so a normal dismiss shows no toast.
     */
    public void dismiss() {
        isShow = false;
        handler.removeMessages(1);
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public boolean isShow() {
        return dialog.isShow();
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that builds LoadingUtil. Messages
     * at 0, 1, …, 14 s each raise i, which reaches 15; the message at 15 s sees i > 14 and stops.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (i > 14) {
                dialog.dismiss();
                handler.removeMessages(1);
                if (isShow) {
                    ToastUtils.showToast(context, "网络错误");
                }
            } else {
                i++;
                handler.sendEmptyMessageDelayed(1, 1000);
            }

        }
    };
    int i = 0;


}
