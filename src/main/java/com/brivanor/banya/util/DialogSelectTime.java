/*
 * A year-and-month picker dialog whose value lives only in the text of two TextViews: the year as
 * digits followed by 年, and the month as two digits followed by 月. The constructor sets both
 * labels to the current date and creates the dialog. The plus and minus buttons parse that text
 * and write it back. Months wrap between 12 and 01 in both directions without changing the year,
 * and the year moves by one per press. The confirm button closes the dialog and passes both
 * labels, suffixes included, to the callback. Call showDialog after construction, and setCallBack
 * any time before confirm.
 */
package com.brivanor.banya.util;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.brivanor.banya.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DialogSelectTime implements View.OnClickListener {
    @Bind(R.id.linear_add_year)
    LinearLayout linearAddYear;
    @Bind(R.id.linear_add_month)
    LinearLayout linearAddMonth;
    @Bind(R.id.tv_year_item)
    TextView tvYearItem;
    @Bind(R.id.tv_month_item)
    TextView tvMonthItem;
    @Bind(R.id.linear_reduce_year)
    LinearLayout linearReduceYear;
    @Bind(R.id.linear_reduce_month)
    LinearLayout linearReduceMonth;
    @Bind(R.id.tv_cancel)
    TextView tvCancel;
    @Bind(R.id.tv_sure)
    TextView tvSure;

    View view;
    Dialog dialog;

    int maxYear;

    public DialogSelectTime(Context context) {

        view = View.inflate(context, R.layout.dialog_select_time, null);
        ButterKnife.bind(this, view);

        // The pattern places the day at characters 0–2, the month at 2–4 and the year at 4–8. For
        // 5 March 2024 at 09:07:30 the result is "05032024090730", which gives month "03" and year
        // 2024.
        SimpleDateFormat formatter = new SimpleDateFormat("ddMMyyyyhhmmss");
        Date date = new Date();
        String dateStr = formatter.format(date);
        int nowYear = Integer.parseInt(dateStr.substring(4, 8));
        // The month stays text with its leading zero, and the month handlers below rely on it
        // being exactly two digits.
        String nowMonth = dateStr.substring(2, 4);

        /**
         * 加载时间默认当前时间
         */
        tvYearItem.setText(nowYear + "年");
        tvMonthItem.setText(nowMonth + "月");

        // Reads the current year in the GMT+8 zone, separately from the date formatted above,
        // which uses the device's default zone.
        Time t = new Time("GMT+8");
        t.setToNow(); // 取得系统时间。
        maxYear = t.year;

        addListener();

        dialog = new Dialog(context, R.style.DialogStyle);
        dialog.setContentView(view);
    }

    public void showDialog() {
        dialog.show();
    }

    private void addListener() {
        linearAddYear.setOnClickListener(this);
        linearAddMonth.setOnClickListener(this);
        linearReduceYear.setOnClickListener(this);
        linearReduceMonth.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        tvSure.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // One listener serves all six views, so the clicked view's id selects the action.
        switch (view.getId()) {
            case R.id.tv_cancel:
                dialog.dismiss();
                break;

            case R.id.linear_add_year:
                String nowYear = tvYearItem.getText().toString().trim();
                // Takes the first four characters as the year. For example, "2024年" gives 2024,
                // and the label becomes "2025年".
                int addYear = Integer.parseInt(nowYear.substring(0, 4));

                tvYearItem.setText(addYear + 1 + "年");
                break;

            case R.id.linear_add_month:
                if (!TextUtils.isEmpty(tvMonthItem.getText().toString().trim())) {
                    // The first two characters are the zero-padded month, for example "09" from
                    // "09月".
                    String nowMoth = tvMonthItem.getText().toString().trim().substring(0, 2);

                    //将首位是  ‘0’ 和 ‘1’分开
                    String firstNumTemp = nowMoth.substring(0, 1);
                    // A leading 1 means months 10 to 12. Month 12 wraps to "01", while 10 and 11
                    // become "11" and "12", which need no padding.
                    if (firstNumTemp.equals("1")) {
                        if ((Integer.parseInt(nowMoth) + 1) > 12) {
                            tvMonthItem.setText("01月");
                        } else {
                            tvMonthItem.setText(Integer.parseInt(nowMoth) + 1 + "月");
                        }
                    } else {
                        // A leading 0 means months 01 to 09, so only the second digit is
                        // incremented. Month 09 becomes "10月" with no pad, and others keep the
                        // pad, so "03" becomes "04月".
                        int temp = Integer.parseInt(nowMoth.substring(1, 2));
                        if ((temp + 1) == 10) {
                            tvMonthItem.setText((temp + 1) + "月");
                        } else {
                            tvMonthItem.setText("0" + (temp + 1) + "月");
                        }
                    }

                }
                break;

            case R.id.linear_reduce_year:
                String temp = tvYearItem.getText().toString().trim();
                int reduceYear = Integer.parseInt(temp.substring(0, 4));

                tvYearItem.setText((reduceYear - 1) + "年");
                break;

            case R.id.linear_reduce_month:
                if (!TextUtils.isEmpty(tvMonthItem.getText().toString().trim())) {
                    String reduceMonth = tvMonthItem.getText().toString().trim().substring(0, 2);
                    //将首位是  ‘0’ 和 ‘1’分开
                    String firstNumTemp2 = reduceMonth.substring(0, 1);
                    if (firstNumTemp2.equals("1")) {
                        // Month 10 drops to "09月" with its pad restored, while 11 and 12 become
                        // "10月" and "11月".
                        if (reduceMonth.equals("10")) {
                            tvMonthItem.setText("09月");
                        } else {
                            tvMonthItem.setText(Integer.parseInt(reduceMonth) - 1 + "月");
                        }
                    } else {
                        int temp2 = Integer.parseInt(reduceMonth.substring(1, 2));
                        // Month 01 wraps to "12月", and months 02 to 09 become 01 to 08, re-padded
                        // with a leading zero.
                        if (temp2 - 1 == 0) {
                            tvMonthItem.setText("12月");
                        } else {
                            tvMonthItem.setText("0" + (temp2 - 1) + "月");
                        }
                    }

                }
                break;

            case R.id.tv_sure:
                String tempYear = tvYearItem.getText().toString();
                String tempMonth = tvMonthItem.getText().toString();
                // Both labels are read before the dialog closes, and the callback receives them
                // unchanged, for example "2024年" and "03月".
                dialog.dismiss();
                if (callBack != null) {
                    callBack.back(tempYear, tempMonth);
                }
                break;
        }
    }

    /**
     * Optional receiver of the confirmed year and month; when it is null, confirm only closes the
     * dialog.
     */
    public CallBack callBack;

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    public interface CallBack {
        void back(String year, String month);
    }

}
