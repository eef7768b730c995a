/*
 * Shows one modal dialog whose text is the info field of a SocketBean parsed from the "info"
 * extra. Outside touches and the back key, both in the dialog and in the activity, are consumed.
 * The only way out is the cancle view, which dismisses the dialog, opens SelectCarActivity and
 * finishes this activity.
 */
package com.brivanor.banya.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivanor.banya.R;
import com.brivanor.banya.bean.SocketBean;
import com.brivanor.banya.util.DisplayUtil;
import com.google.gson.Gson;

public class UnCarActivity extends Activity {

    private Dialog dialog;
    private TextView tvContent;
    private LinearLayout cancle;
    private SocketBean bean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String info = getIntent().getStringExtra("info");
        // Without the extra Gson returns null, and reading bean.info in getDialog then throws.
        bean = new Gson().fromJson(info, SocketBean.class);
        getDialog(this);
    }


    /**
     * 获取dialog弹窗
     */
    public void getDialog(final Context context) {
        View view = View.inflate(context, R.layout.dialog_login_out, null);
        tvContent = (TextView) view.findViewById(R.id.content);
        tvContent.setText(bean.info);
        cancle = (LinearLayout) view.findViewById(R.id.cancle);
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed before the activity finishes.
                dialog.dismiss();
                Intent intent = new Intent(context, SelectCarActivity.class);
                context.startActivity(intent);
                finish();
            }
        });
        dialog = new Dialog(context, R.style.dialog);
        // Together with keylistener this leaves the cancle view as the only way to close the
        // dialog.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(keylistener);//dialog弹出监听return键
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        // Converts 310 dp to pixels for the current screen density.
        lp.width = DisplayUtil.dip2px(context, 310); // 宽度
        dialogWindow.setAttributes(lp);
        dialog.show();
    }

    //Dialog弹窗监听return键
    DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {

        @Override

        public boolean onKey(DialogInterface dialog, int keyCode,

                             KeyEvent event) {

            // Only the first back event is consumed; repeated events return false and fall through
            // to the default handling.
            if (keyCode == KeyEvent.KEYCODE_BACK

                    && event.getRepeatCount() == 0) {

                //不执行任何事情

                return true;
            }
            return false;
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is also consumed at activity level, once the key reaches the activity instead of
        // the dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) { // 如果返回键按下
            return true; // 已处理
        }
        return super.onKeyDown(keyCode, event);
    }
}
