/*
 * Shows a blocking dialog for a server push that arrives as JSON in the "info" extra. The parsed
 * SocketBean supplies the text, and its inname picks the variant. "login_out" turns the message
 * from a fixed number string onward into a clickable link. "start_listen" and "position" center
 * the dialog at 310 dp wide. Closing through the cancel view or the link finishes every activity
 * in MainApplication.activities, posts an "exit" event and finishes this one. Back is consumed by
 * both the dialog and the activity.
 */
package com.brivanor.banya.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivanor.banya.MainApplication;
import com.brivanor.banya.R;
import com.brivanor.banya.bean.EventEntity;
import com.brivanor.banya.bean.SocketBean;
import com.brivanor.banya.util.DisplayUtil;
import com.brivanor.banya.util.PhoneUtil;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

public class LoginOutActivity extends Activity {

    private Dialog dialog;
    private LinearLayout cancle;
    private SocketBean bean;
    private TextView tvContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String info = getIntent().getStringExtra("info");

        // EventBus requires a registered subscriber to have an onEvent method; the empty
        // onEventMainThread fulfils that, and onDestroy unregisters it.
        EventBus.getDefault().register(this);

        // bean must be parsed before getDialog runs, because the dialog reads its info and inname.
        bean = new Gson().fromJson(info, SocketBean.class);
        getDialog(this);

    }

    public void getDialog(final Context context) {

        View view = View.inflate(context, R.layout.dialog_login_out, null);

        tvContent = (TextView) view.findViewById(R.id.content);

        // The plain text is set first because the login_out case builds its SpannableString from
        // tvContent's current text.
        tvContent.setText(bean.info);

        cancle = (LinearLayout) view.findViewById(R.id.cancle);
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Finishes every tracked activity before posting "exit" and finishing this one.
                for (Activity activity : MainApplication.activities)
                    activity.finish();

                EventBus.getDefault().post(new EventEntity("exit"));

                finish();
            }
        });

        // The listener above reads the dialog field only when clicked, and by then this assignment
        // has run.
        dialog = new Dialog(context, R.style.dialog);

        // Touches outside the dialog do not dismiss it, so the user has to use the cancel view or
        // the link.
        dialog.setCanceledOnTouchOutside(false);
        // 此处关键，OnKeyListener的作用就是监听点击，最后返回的参数为 true就说明按键事件在此处被处理，
        // 屏蔽掉就好，return false就是会将Back事件继续传递
        dialog.setOnKeyListener(keylistener);
        dialog.setContentView(view);

        // An inname with no matching case keeps the default window and the plain text; a null
        // inname makes the string switch throw.
        switch (bean.inname) {
            case "login_out":
                SpannableString spannableString = new SpannableString(tvContent.getText());

                // The link spans from the first occurrence of the number string to the end of the
                // message. For example, with a 30-character message and the number at index 18,
                // the span covers 18 to 30. If the number is absent, no span is set.
                int index = bean.info.indexOf("012345678900");
                if (index >= 0) {
                    spannableString.setSpan(new ClickableSpan() {
                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setColor(Color.GREEN);
                            ds.setUnderlineText(true);
                        }

                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();

                            for (Activity activity : MainApplication.activities)
                                activity.finish();

                            finish();

                            EventBus.getDefault().post(new EventEntity("exit"));

                            // After the same teardown as the cancel view, the number string is
                            // passed to PhoneUtil.startPanel with the dialog's context.
                            PhoneUtil.startPanel(context, "012345678900");
                        }
                    }, index, bean.info.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                // A ClickableSpan only receives taps when LinkMovementMethod is set; the
                // transparent highlight keeps the tapped text from getting a coloured background.
                tvContent.setHighlightColor(Color.TRANSPARENT);
                tvContent.setText(spannableString);
                tvContent.setMovementMethod(LinkMovementMethod.getInstance());

                break;
            case "start_listen":
                Window dialogWindow = dialog.getWindow();
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                dialogWindow.setGravity(Gravity.CENTER);
                lp.width = DisplayUtil.dip2px(context, 310);
                dialogWindow.setAttributes(lp);
                break;
            case "position":
                Window dialogWindow2 = dialog.getWindow();
                WindowManager.LayoutParams lp2 = dialogWindow2.getAttributes();
                dialogWindow2.setGravity(Gravity.CENTER);
                lp2.width = DisplayUtil.dip2px(context, 310);
                dialogWindow2.setAttributes(lp2);
                break;
        }

        dialog.show();

    }

    DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // Consumes the first Back press (repeat count 0); a held key's repeats return false
            // and are passed on.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
                return true;
            else
                return false;
        }
    };


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The activity also consumes Back, so pressing it behind the dialog does not close the
        // screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    public void onEventMainThread(EventEntity event) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
