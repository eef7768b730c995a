/*
 * Shows an appointment-confirmation dialog for a rescue record: one button passes the record's
 * mobile_num to PhoneUtil.startPanel, and the submit button reports back through submitCallBack.
 * Both buttons dismiss the dialog first, and a tap outside it does not close it.
 */
package com.brivanor.banya.util;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brivanor.banya.R;
import com.brivanor.banya.bean.RescueInfos;

public class DialogAppointment{

	/**
	 * Optional; while it is null, submit only closes the dialog.
	 */
	submitCallBack callBack;

	public void getDialog(final Context context, final RescueInfos.RescueInfo bean) {

		final Dialog dialog = new Dialog(context, R.style.dialog_appoint);
		View dialogView = View.inflate(context, R.layout.dialog_appoint_success, null);
		ButterKnife.bind(dialogView);

		Button btCall = (Button) ButterKnife.findById(dialogView, R.id.btCall);
		// 打电话
		btCall.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				PhoneUtil.startPanel(context, bean.mobile_num);
			}
		});

		TextView textView = (TextView) ButterKnife.findById(dialogView, R.id.tvTime);
		Log.e("tag", "appointment_time:"+bean.appointment_time);
		// appointment_time is shown as the number of hours before the booked time that the order
		// must set out.
		textView.setText("预约单须在预约时间\n提前"+bean.appointment_time+"小时出发");

		Button btSubmit = (Button) dialogView.findViewById(R.id.btSubmit);
		btSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if(callBack!=null){
					callBack.submit();
				}
			}
		});

		dialog.setContentView(dialogView);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	public void setSubmitCallBack(submitCallBack callBack){
		this.callBack = callBack;
	}

	public interface submitCallBack{
		public void submit();
	}

}
