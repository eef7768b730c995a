/*
 * Shows a notice that outside touches cannot cancel and that counts down three seconds, updating a
 * seconds label on each tick. When the count ends it dismisses itself and calls an optional
 * listener. getDialog must run first, because it creates the views and dialog that setTextContent
 * and the timer use. A listener set at any time before the countdown ends is called.
 */
package com.brivanor.banya.util;

import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivanor.banya.R;

public class GrabDialog {

    Context context;
    TextView tvTips;
    TextView tvTime;
    ImageView ivClose;
    TimeCount timeCount;
    private Dialog dialog;

    public void getDialog(Context context) {
        this.context = context;
        View view = View.inflate(context, R.layout.dialog_no_grab, null);
        tvTips = (TextView) view.findViewById(R.id.tvTips);
        tvTime = (TextView) view.findViewById(R.id.tvTime);
        ivClose = (ImageView) view.findViewById(R.id.ivClose);

        dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        ivClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Closing by the icon does not stop timeCount, so onFinish still runs later and
                // calls the listener.
                dialog.dismiss();
            }
        });
        timeCount = new TimeCount(3000, 1000);
        timeCount.start();
        dialog.show();
    }

    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            dialog.dismiss();
            if (listener != null) {
                listener.onDismiss();

            }
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            // Integer division truncates the remaining time, so 2400 ms left shows as 2.
            tvTime.setText(millisUntilFinished / 1000 + "秒后继续听单");
        }
    }


    public void setTextContent(String str) {
        tvTips.setText(str);
    }

    public interface onDismissListener {
        void onDismiss();
    }

    public onDismissListener listener;

    public void setOnDismissListener(onDismissListener onDismissListener) {
        listener = onDismissListener;
    }

}
