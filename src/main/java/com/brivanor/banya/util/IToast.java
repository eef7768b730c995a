/*
 * Shows a short toast with a custom layout; each call inflates a fresh view, sets the message and
 * builds a new Toast, overwriting the previous call's fields.
 */
package com.brivanor.banya.util;

import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.brivanor.banya.R;

public class IToast {

	private View view;
	private TextView tv;
	private Toast mToast;

	public void ShowToast(Context context, String msg) {
		view = View.inflate(context, R.layout.layout_itoast, null);
		tv = (TextView) view.findViewById(R.id.tv);

        tv.setText(msg);

		mToast = new Toast(context);
		mToast.setView(view);
		mToast.setDuration(Toast.LENGTH_SHORT);
		mToast.show();
	}
}
