/*
 * Builds and shows a date-and-hour picker dialog made of four wheels, and later reads the chosen
 * value back as a string. getDateInfo(Context) must run first: it inflates the layout, keeps the
 * wheels and buttons in fields and shows the dialog, and the no-argument getDateInfo() reads those
 * same fields. The caller attaches its own click handling to the layouts from getConfirm and
 * getCancel and closes the dialog with disMiss. Each wheel's item index maps to its value by a
 * fixed offset: year minus 1900, month minus 1, day minus 1, and the hour as it is.
 */
package com.brivanor.banya.util;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.brivanor.banya.R;
import com.brivanor.banya.view.NumericWheelAdapter;
import com.brivanor.banya.view.OnWheelChangedListener;
import com.brivanor.banya.view.WheelView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DateSelectUtils {

	private Dialog dialog;
	/**
	 * Confirm and cancel areas of the inflated layout; no listeners are set on them here, so the
	 * caller wires them.
	 */
	RelativeLayout confirm,cancle;
	private WheelView year;  
    private WheelView month;  
    private WheelView day;  
    private WheelView hour;  
    private Context context;
    private ArrayList<String> dateInfos;
	private int redundant;
    private long  curUserH;
    /**
     * Preselected year, month and day; zero means none is set, and the wheels then fall back to
     * today.
     */
    private int curUserY;
    private int curUserM;
    private int curUserD;

	public void getDateInfo(Context mContext) {

		View view  = View.inflate(mContext, R.layout.dialog_time_select, null);
		confirm=(RelativeLayout)view.findViewById(R.id.confirm);
		cancle=(RelativeLayout)view.findViewById(R.id.cancle);

		Calendar calendar = Calendar.getInstance();
		final int this_year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, so this already equals the month wheel's index; +1 is
		// added only where it is compared with the 1-based month lists.
		final int this_month = calendar.get(Calendar.MONTH );
		final int this_day = calendar.get(Calendar.DAY_OF_MONTH);
		// Starts the hour wheel one hour ahead of now: at 14:20 the index is 15, shown as 15:00.
		final int this_hour = calendar.get(Calendar.HOUR_OF_DAY)+1;

		// Months with 31 and with 30 days, kept as strings so a 1-based month can be looked up
		// through String.valueOf; February is the month found in neither list.
		final String[] months_big = { "1", "3", "5", "7", "8", "10", "12" };
		final String[] months_little = { "4", "6", "9", "11" };
		final List<String> list_big = Arrays.asList(months_big);
		final List<String> list_little = Arrays.asList(months_little);
		final ArrayList<String> dateInfos = new ArrayList<String>();


		year = getWheel(view,R.id.year);
		year.setVisibleItems(3);
		year.setCyclic(false);
		// Years run from 1900 to the current year (Date.getYear counts from 1900), so index 0 is
		// 1900 and 1990 sits at index 90.
		year.setAdapter(new NumericWheelAdapter(1900, new Date().getYear() + 1900));
		year.setLabel("年");
		if(curUserY!=0){
			year.setCurrentItem(curUserY-1900);
		}else {
			year.setCurrentItem(this_year-1900);
		}
		month = getWheel(view, R.id.month);
		month.setVisibleItems(3);
		month.setCyclic(true);
		month.setAdapter(new NumericWheelAdapter(1, 12));
		month.setLabel("月");
		if(curUserM !=0){
			month.setCurrentItem(curUserM -1);
		}else {
			month.setCurrentItem(this_month);
		}
		month.setCyclic(true);

		day = getWheel(view,R.id.day);
		day.setVisibleItems(3);
		day.setCyclic(true);
		// The first day range follows today's month and year, e.g. 31 entries in March, or 29 in
		// February of a year divisible by 4 but not by 100.
		if (list_big.contains(String.valueOf(this_month + 1))) {
			day.setAdapter(new NumericWheelAdapter(1, 31));
		} else if (list_little.contains(String.valueOf(this_month + 1))) {
			day.setAdapter(new NumericWheelAdapter(1, 30));
		} else {
			// 闰年
			if ((this_year % 4 == 0 && this_year % 100 != 0)
					|| this_year % 400 == 0)
				day.setAdapter(new NumericWheelAdapter(1, 29));
			else
				day.setAdapter(new NumericWheelAdapter(1, 28));
		}
		day.setLabel("日");

		if(curUserD !=0){
			day.setCurrentItem(curUserD -1);
		}else {
			day.setCurrentItem(this_day-1);
		}

		hour = getWheel(view,R.id.hour);
		hour.setVisibleItems(3);
		hour.setCyclic(true);
		hour.setLabel(":00");
		hour.setAdapter(new NumericWheelAdapter(0, 23));
		hour.setCurrentItem(this_hour);

		// A year change only alters February's length, but the day adapter is rebuilt for
		// whichever month is selected.
		year.addChangingListener(new OnWheelChangedListener() {
			
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				int year_num = newValue + 1900;
				// 判断大小月及是否闰年,用来确定"日"的数据

				if (list_big.contains(String.valueOf(month.getCurrentItem() + 1))) {
					day.setAdapter(new NumericWheelAdapter(1, 31));
				} else if (list_little.contains(String.valueOf(month
						.getCurrentItem() + 1))) {
					day.setAdapter(new NumericWheelAdapter(1, 30));
				} else {
					// 闰年
					if ((year_num % 4 == 0 && year_num % 100 != 0)
							|| year_num % 400 == 0)
						day.setAdapter(new NumericWheelAdapter(1, 29));
					else
						day.setAdapter(new NumericWheelAdapter(1, 28));
				}
			
			}
		});
		
		// Rebuilds the day range for the new month and pulls the day index back into it: going
		// from day 31 to a 30-day month leaves index 30, which is set to 29, the 30th.
		month.addChangingListener(new OnWheelChangedListener() {
			
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				int month_num = newValue + 1;
				// 判断大小月及是否闰年,用来确定"日"的数据

				if (list_big.contains(String.valueOf(month_num))) {
					day.setAdapter(new NumericWheelAdapter(1, 31));
				} else if (list_little.contains(String.valueOf(month_num))) {
					day.setAdapter(new NumericWheelAdapter(1, 30));
					if (day.getCurrentItem() > 29) {
						day.setCurrentItem(29);
					}
				} else {
					if (((year.getCurrentItem() + 1900) % 4 == 0 && (year.getCurrentItem() + 1900) % 100 != 0)
							|| (year.getCurrentItem() + 1900) % 400 == 0) {
						day.setAdapter(new NumericWheelAdapter(1, 29));
						if (day.getCurrentItem() > 28) {
							day.setCurrentItem(28);
						}
					} else {
						day.setAdapter(new NumericWheelAdapter(1, 28));
						if (day.getCurrentItem() > 27) {
							day.setCurrentItem(27);
						}
					}
				}
			
			}
		});

		dialog = new Dialog(mContext, R.style.dialog);
		dialog.setContentView(view);
		dialog.show();
		Log.i("ddd", "年"+(year.getCurrentItem()+1900)+"月"+(month.getCurrentItem()+1)+"日"+(day.getCurrentItem()+1)+"时"+hour.getCurrentItem());

	}
	
	private WheelView getWheel(View v, int id) {
		return (WheelView) v.findViewById(id);
	}

	/**
	 * Reads the current wheel positions; year, month and day are zero-padded to two digits but the
	 * hour is not, e.g. "2024-03-05 9:00:00". The wheel fields are only set once
	 * getDateInfo(Context) has run.
	 */
	public String getDateInfo() {

		DecimalFormat df = new DecimalFormat("00");
		String dateInfo=df.format(year.getCurrentItem()+1900) + "-" + df.format(month.getCurrentItem()+1) + "-" + df.format(day.getCurrentItem()+1)
				+ " " + hour.getCurrentItem() + ":00:00";
		Log.i("ddd", dateInfo);

		return dateInfo;
	}
	
	public RelativeLayout getCancel(){
		return cancle;
	}
	
	public RelativeLayout getConfirm(){
		return confirm;
	}

	/**
	 * Does nothing if no dialog has been built yet.
	 */
	public void disMiss(){
		if(dialog!=null){
			dialog.dismiss();
		}
	}

}
