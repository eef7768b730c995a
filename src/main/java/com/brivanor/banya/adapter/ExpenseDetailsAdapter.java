package com.brivanor.banya.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;

import com.brivanor.banya.R;

import java.util.List;

public class ExpenseDetailsAdapter extends CommonAdapter<ExpenseDetails> {


    public ExpenseDetailsAdapter(Context context, List<ExpenseDetails> mDatas, int itemLayoutId) {
        super(context, mDatas, itemLayoutId);
    }

    @Override
    public void convert(ViewHolder helper, ExpenseDetails item) {
        helper.setText(R.id.tv_name, item.name);
        // A duration such as "12分30秒" gets smaller unit text: 分 at index 2 and everything from 秒
        // at index 5 to the end are drawn at 58% size. A whole-minute "12分" has no 秒 to shrink.
        if (item.content.contains("分")) {
            String time = item.content;
            SpannableString msp = new SpannableString(time);
            int indexMin = time.indexOf("分");
            int indexSec = time.indexOf("秒");
            msp.setSpan(new RelativeSizeSpan(0.58f), indexMin, indexMin + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (indexSec >= 0) {
                msp.setSpan(new RelativeSizeSpan(0.58f), indexSec, time.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            helper.setText(R.id.tv_content, msp);
        } else {
            helper.setText(R.id.tv_content, item.content);
        }

    }


}
