package com.brivanor.banya.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.brivanor.banya.R;

/**
 * Long centred toast (layout_itoast) shown as the camera opens for an auxiliary-wheel (辅轮) photo.
 * Constructing it shows it.
 */
public class ToastFulun {

    public ToastFulun(Context context) {
        View view = View.inflate(context, R.layout.layout_itoast, null);
        ((TextView) view.findViewById(R.id.tv)).setText("请拍摄辅轮照片，至少两张");
        Toast toast = new Toast(context);
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
