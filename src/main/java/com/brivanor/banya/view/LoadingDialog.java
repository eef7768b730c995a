/*
 * Builds its whole content in code, a rounded translucent black box holding a spinner above white
 * text, inside a dialog styled with R.style.dialog.
 */
package com.brivanor.banya.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brivanor.banya.R;

/**
 * Modal "加载中..." box (spinner above a line of text) shown while a request runs. Back closes it,
 * a touch outside does not.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context, R.style.dialog);
        float density = context.getResources().getDisplayMetrics().density;
        // Padding is 20dp, for example 40 px at density 2; the text sits half that distance below
        // the spinner.
        int pad = (int) (20 * density);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        // Black at alpha 0xCC lets the screen behind show faintly through the box.
        bg.setColor(0xCC000000);
        bg.setCornerRadius(8 * density);
        box.setBackground(bg);
        box.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText("加载中...");
        text.setTextColor(Color.WHITE);
        text.setPadding(0, pad / 2, 0, 0);
        box.addView(text);
        setContentView(box);
        setCanceledOnTouchOutside(false);
    }

    /**
     * Only reports isShowing.
     */
    public boolean isShow() {
        return isShowing();
    }
}
