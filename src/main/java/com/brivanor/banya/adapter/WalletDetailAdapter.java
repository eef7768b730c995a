/*
 * Fills wallet-detail rows through CommonAdapter's convert hook. Each row gets the order type with
 * the 订单 suffix, the report number, the amount prefixed with "+", and the finish time passed
 * through DateUtil.getTime.
 */
package com.brivanor.banya.adapter;

import android.content.Context;

import com.brivanor.banya.R;
import com.brivanor.banya.bean.MyWalletsDetails;
import com.brivanor.banya.util.DateUtil;

import java.util.List;

public class WalletDetailAdapter extends CommonAdapter<MyWalletsDetails.MyWalletsDetail> {
    @Override
    public void refresh(List<MyWalletsDetails.MyWalletsDetail> mDatas) {
        // Keeps the given list reference rather than a copy, so the caller's later changes show on
        // the next redraw.
        this.mDatas = mDatas;
        this.notifyDataSetChanged();
    }

    public WalletDetailAdapter(Context context, List<MyWalletsDetails.MyWalletsDetail> mDatas, int itemLayoutId) {
        super(context, mDatas, itemLayoutId);
    }

    @Override
    public void convert(ViewHolder helper, MyWalletsDetails.MyWalletsDetail item) {
        helper.setText(R.id.tvOrderType,item.order_type+"订单");
        helper.setText(R.id.tvOrderNum,item.report_number);
        helper.setText(R.id.tvOrderAccount,"+"+item.order_amount);
        helper.setText(R.id.tvOrderTime, DateUtil.getTime(item.finish_time));
    }

}
