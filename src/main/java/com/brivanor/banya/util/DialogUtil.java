/*
 * Builds the app's dialogs from inflated layouts, keeping the most recent dialog and its views in
 * shared fields so callers can set text or attach actions after a builder returns. Each getX
 * builder inflates one layout, looks up the views it needs, often wires the cancel area to
 * dismiss, wraps the view in a themed Dialog and shows it, except getNewDialog, which leaves
 * showing to show(). Every builder replaces the dialog field, so show, disMiss, setTouchOut and
 * the getters act on whichever dialog was built last. Fields a builder does not look up keep
 * references from an earlier build.
 */
package com.brivanor.banya.util;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivanor.banya.R;
import com.brivanor.banya.bean.SocketBookingBean;

public class DialogUtil {
    /**
     * Prompt text, cancel and confirm areas and their labels, as set by the last builder that
     * looked each one up; the getters hand them to callers, which attach the confirm action
     * themselves.
     */
    TextView tvPrompt;
    RelativeLayout cancle;
    RelativeLayout confirm;
    /**
     * Replaced by each builder and null until the first one runs, so show and setTouchOut need a
     * prior build while disMiss checks for null.
     */
    private Dialog dialog;
    TextView tvConfirm;
    TextView tvCancel;

    /**
     * Builds and shows the generic prompt; callers fill it through getPrompt, setConfirmText or
     * setCancelText and wire confirm through getConfirm.
     */
    public void getDialog(Context context) {
        View view = View.inflate(context, R.layout.dialog_prompt, null);
        tvPrompt = (TextView) view.findViewById(R.id.tvPrompt);
        cancle = (RelativeLayout) view.findViewById(R.id.cancle);
        confirm = (RelativeLayout) view.findViewById(R.id.confirm);
        tvConfirm = (TextView) view.findViewById(R.id.tvConfirm);
        tvCancel = (TextView) view.findViewById(R.id.tvCancel);

        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener reads the dialog field when clicked, not when attached, so if
                // another builder ran since, this click dismisses that newer dialog.
                dialog.dismiss();
            }
        });
        dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(view);
        dialog.show();
    }
    /**
     * Turns off cancelling by touching outside the current dialog; dialog is null before the first
     * builder, so call this only after one.
     */
    public void setTouchOut() {
        dialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Same layout and lookups as getDialog, but outside touches do not cancel and nothing is
     * shown, so the caller can fill in text first and then call show.
     */
    public void getNewDialog(Context context) {
        View view = View.inflate(context, R.layout.dialog_prompt, null);
        tvPrompt = (TextView) view.findViewById(R.id.tvPrompt);
        cancle = (RelativeLayout) view.findViewById(R.id.cancle);
        confirm = (RelativeLayout) view.findViewById(R.id.confirm);
        tvConfirm = (TextView) view.findViewById(R.id.tvConfirm);
        tvCancel = (TextView) view.findViewById(R.id.tvCancel);

        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog = new Dialog(context, R.style.dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view);
    }

    /**
     * Skips the call when already showing; dialog must already be set by a builder or this throws
     * a NullPointerException.
     */
    public void show() {
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public RelativeLayout getConfirm() {
        return confirm;
    }

    public RelativeLayout getCancle() {
        return cancle;
    }

    public TextView getPrompt() {
        return tvPrompt;
    }

    /**
     * Returns the confirm label for the caller to change.
     */
    public TextView getTvConfirm() {
        return tvConfirm;
    }

    public void setCancelText(String msg) {
        tvCancel.setText(msg);
    }

    public void setConfirmText(String msg) {
        tvConfirm.setText(msg);
    }

    /**
     * Does nothing before any builder has run; otherwise it closes only the most recent dialog.
     */
    public void disMiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }


    /**
     * Builds and shows the amount prompt; tvMoney is looked up for getTvMoney, but tvCancel is
     * not, so setCancelText changes a label from an earlier build.
     */
    public void getPayDialog(Context context) {
        View view = View.inflate(context, R.layout.dialog_prompt_money, null);
        tvPrompt = (TextView) view.findViewById(R.id.tvPrompt);
        tvMoney = (TextView) view.findViewById(R.id.money);
        cancle = (RelativeLayout) view.findViewById(R.id.cancle);
        confirm = (RelativeLayout) view.findViewById(R.id.confirm);
        tvConfirm = (TextView) view.findViewById(R.id.tvConfirm);
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(view);
        dialog.show();
    }
    /**
     * Shows the photo dialog with its own theme; only the top button is wired here, and the
     * inflated view is returned so the caller can look up and wire the rest.
     */
    public View getPhotoDialog(Context context) {
        View view = View.inflate(context, R.layout.dialog_photo, null);
        Button btn_photo_top = (Button) view.findViewById(R.id.btn_photo_top);
        btn_photo_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog = new Dialog(context, R.style.my_dialog);
        dialog.setContentView(view);
        dialog.show();
        return view;
    }

    /**
     * Returns the inflated view after showing it, so callers can reach views not kept in fields;
     * confirm is left for the caller through getConfirm.
     */
    public View getReuploadDialog(Context context) {
        View view = View.inflate(context, R.layout.dialog_reupload, null);
        tvPrompt = (TextView) view.findViewById(R.id.tvPrompt);
        cancle = (RelativeLayout) view.findViewById(R.id.cancle);
        confirm = (RelativeLayout) view.findViewById(R.id.confirm);
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(view);
        dialog.show();
        return view;
    }

    /**
     * Amount label; only getPayDialog and getRescuePayDialog set it.
     */
    TextView tvMoney;

    public TextView getTvMoney() {
        return tvMoney;
    }

    /**
     * msg is prefixed with the currency sign as given, with no number formatting, so a msg of 12.5
     * shows as ¥12.5.
     */
    public void getRescuePayDialog(Context context, String msg) {
        View view = View.inflate(context, R.layout.dialog_pay, null);
        tvPrompt = (TextView) view.findViewById(R.id.tvPrompt);
        cancle = (RelativeLayout) view.findViewById(R.id.cancle);
        confirm = (RelativeLayout) view.findViewById(R.id.confirm);
        tvConfirm = (TextView) view.findViewById(R.id.tvConfirm);
        tvCancel = (TextView) view.findViewById(R.id.tvCancel);
        tvMoney = (TextView) view.findViewById(R.id.money);
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(view);
        tvMoney.setText("¥" + msg);
        dialog.show();
    }


    /**
     * Looks up only cancel, which dismisses, and confirm; tvPrompt and the label fields keep their
     * earlier values.
     */
    public void getWxPayDialog(Context context) {
        View view = View.inflate(context, R.layout.dialog_wxpay, null);
        cancle = (RelativeLayout) view.findViewById(R.id.cancle);
        confirm = (RelativeLayout) view.findViewById(R.id.confirm);
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * Shared value label; the offset, tips and message builders each set it.
     */
    TextView tvDistance;

    /**
     * Appends the kilometre unit to msg, so 3.2 reads 3.2公里.
     */
    public void getOffsetKmDialog(Context context, String msg) {
        View view = View.inflate(context, R.layout.dialog_offset, null);
        tvDistance = (TextView) view.findViewById(R.id.tv_distance);
        cancle = (RelativeLayout) view.findViewById(R.id.cancle);
        confirm = (RelativeLayout) view.findViewById(R.id.confirm);
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(view);
        tvDistance.setText(msg + "公里");
        dialog.show();
    }

    public void getSetDialog(Context context) {
        View view = View.inflate(context, R.layout.dialog_setting, null);
        dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(view);
        dialog.show();
    }

    public void getCancelOrderDialog(Context context) {
        View view = View.inflate(context, R.layout.dialog_cancel_order, null);
        ImageView ivPhone = (ImageView) view.findViewById(R.id.iv_phone);
        cancle = (RelativeLayout) view.findViewById(R.id.cancle);
        // This layout's confirm area has the id real_confirm, but it is still stored in confirm so
        // getConfirm works as for the other builders.
        confirm = (RelativeLayout) view.findViewById(R.id.real_confirm);
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The phone icon passes a fixed number and the builder's captured context to
        // PhoneUtil.startPanel.
        ivPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhoneUtil.startPanel(context, "055501234567");
            }
        });
        dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * Uses the animated theme and appends the yuan unit, so a msg of 20 shows as 20元.
     */
    public void getMoneyTipsDialog(Context context, String msg) {
        View view = View.inflate(context, R.layout.dialog_cash_tips, null);
        tvDistance = (TextView) view.findViewById(R.id.tv_distance);
        tvConfirm = (TextView) view.findViewById(R.id.tvConfirm);
        cancle = (RelativeLayout) view.findViewById(R.id.cancle);
        confirm = (RelativeLayout) view.findViewById(R.id.confirm);
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog = new Dialog(context, R.style.dialogForAnim);
        dialog.setContentView(view);
        tvDistance.setText(msg + "元");
        dialog.show();
    }

    /**
     * Same pattern as getMoneyTipsDialog, but msg is shown unchanged, without a unit.
     */
    public void getKMTipsDialog(Context context, String msg) {
        View view = View.inflate(context, R.layout.dialog_km_tips, null);
        tvDistance = (TextView) view.findViewById(R.id.tv_distance);
        tvConfirm = (TextView) view.findViewById(R.id.tvConfirm);
        cancle = (RelativeLayout) view.findViewById(R.id.cancle);
        confirm = (RelativeLayout) view.findViewById(R.id.confirm);
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog = new Dialog(context, R.style.dialogForAnim);
        dialog.setContentView(view);
        tvDistance.setText(msg);
        dialog.show();
    }

    public void getCJTipsDialog(Context context, String msg) {
        View view = View.inflate(context, R.layout.dialog_cj, null);
        tvConfirm = (TextView) view.findViewById(R.id.tvConfirm);
        cancle = (RelativeLayout) view.findViewById(R.id.cancle);
        confirm = (RelativeLayout) view.findViewById(R.id.confirm);
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog = new Dialog(context, R.style.dialogForAnim);
        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * No cancel is looked up and nothing is wired here, so closing from the button depends on a
     * handler the caller attaches through getConfirm.
     */
    public void getDialogmsg(Context context, String msg) {
        View view = View.inflate(context, R.layout.dialog, null);
        tvConfirm = (TextView) view.findViewById(R.id.tvConfirm);
        tvDistance = (TextView) view.findViewById(R.id.tv_distance);
        confirm = (RelativeLayout) view.findViewById(R.id.confirm);


        tvDistance.setText(msg);
        dialog = new Dialog(context, R.style.dialogForAnim);
        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * Overload with the dialog_msg layout that behaves like getDialogmsg; it refreshes neither
     * tvPrompt nor cancle.
     */
    public void getDialog(Context context,String msg) {
        View view = View.inflate(context, R.layout.dialog_msg, null);
        tvConfirm = (TextView) view.findViewById(R.id.tvConfirm);
        tvDistance = (TextView) view.findViewById(R.id.tv_distance);
        confirm = (RelativeLayout) view.findViewById(R.id.confirm);


        tvDistance.setText(msg);
        dialog = new Dialog(context, R.style.dialogForAnim);
        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * cancle is looked up but not wired, so the caller attaches its own click action through
     * getCancle.
     */
    public void getDispatchOrderDialog(Context context) {
        View view = View.inflate(context, R.layout.dialog_dispatch_order, null);
        cancle = (RelativeLayout) view.findViewById(R.id.cancle);
        dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * The time is shown only when booking_mode equals "2": booking_time is then parsed as a long
     * and formatted by DateUtil.getTime, and a non-numeric value makes Long.parseLong throw
     * NumberFormatException. Any other mode, null included, hides the time and shows the tips
     * text.
     */
    public void getYuyueOrderDialog(Context context, SocketBookingBean bookBean) {
        View view = View.inflate(context, R.layout.dialog_yuyue_order, null);
        cancle = (RelativeLayout) view.findViewById(R.id.cancle);
        TextView tvTime = (TextView) view.findViewById(R.id.tv_time);
        TextView tvTimeTips = (TextView) view.findViewById(R.id.tv_time_tips);
        if (TextUtils.equals(bookBean.data.booking_mode, "2")) {
            tvTime.setText(DateUtil.getTime(Long.parseLong(bookBean.data.booking_time)));
        } else {
            tvTime.setVisibility(View.GONE);
            tvTimeTips.setVisibility(View.VISIBLE);
        }
        dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * Like getDispatchOrderDialog, cancle is stored unwired for the caller.
     */
    public void getServiceCancelOrderDialog(Context context) {
        View view = View.inflate(context, R.layout.dialog_service_cancel_order, null);
        cancle = (RelativeLayout) view.findViewById(R.id.cancle);
        dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(view);
        dialog.show();
    }
}
