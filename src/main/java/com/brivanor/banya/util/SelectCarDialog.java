/*
 * Builds a car-selection dialog that shows a picture, number and type. It exposes the cancel and
 * confirm areas without wiring them, so the caller attaches both actions. getDialog must run
 * first: it inflates the views, creates the dialog and fetches the image loader and display
 * options the other methods use, but it does not show the dialog. show and dismiss check
 * isShowing, so repeated calls do nothing.
 */
package com.brivanor.banya.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivanor.banya.MainApplication;
import com.brivanor.banya.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class SelectCarDialog {
    RelativeLayout cancle;
    RelativeLayout confirm;
    private Dialog dialog;
    private ImageLoader imageLoader;
    private ImageView ivCarPic;
    private DisplayImageOptions options;
    private TextView tvCarNum;
    private TextView tvCarType;

    public void getDialog(Context context) {
        View view = View.inflate(context, R.layout.dialog_select_car, null);
        ivCarPic = (ImageView) view.findViewById(R.id.ivCar);
        tvCarNum = (TextView) view.findViewById(R.id.tvCarNum);
        tvCarType = (TextView) view.findViewById(R.id.tvCarType);
        cancle = (RelativeLayout) view.findViewById(R.id.cancle);
        confirm = (RelativeLayout) view.findViewById(R.id.confirm);
        dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(view);
        imageLoader = ImageLoader.getInstance();
        options = MainApplication.getOptions(R.mipmap.test);
    }

    public RelativeLayout getConfirm() {
        return confirm;
    }

    public RelativeLayout getCancle() {
        return cancle;
    }

    /**
     * Loads through ImageLoader with the options from getDialog, so the picture may appear after
     * this method returns.
     */
    public void initPic(String url) {
        imageLoader.displayImage(url, ivCarPic, options);
    }

    public void setTvCarNum(String carNum) {
        tvCarNum.setText(carNum);
    }

    public void setTvCarType(String carType) {
        tvCarType.setText(carType);
    }

    public void show() {
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

}
