/*
 * Drives an ExpandableListView of wallet records grouped by day, with groupList and childList
 * index-aligned. Header i shows the date and this_day_income, followed by 元, both read from the
 * first record in childList at i. Child rows show each record's time, its type label and icon, and
 * its amount. A row also shows a status label when is_empty_driver is "1", and a separator line
 * unless it is the group's last row. notify swaps both lists at once and refreshes the view, so
 * callers must pass them matched.
 */
package com.brivanor.banya.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivanor.banya.R;
import com.brivanor.banya.bean.MyWalletsDetails;
import com.brivanor.banya.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class MoneyExAdapter extends BaseExpandableListAdapter {
    private String TAG = getClass().getSimpleName();

    /**
     * Supplies the group count and getGroup's value; getGroupView does not draw these strings.
     */
    private List<String> groupList;
    /**
     * Must hold one non-empty list per entry of groupList, since getGroupView reads element 0 of
     * each.
     */
    private List<ArrayList<MyWalletsDetails.MyWalletsDetail>> childList;
    private LayoutInflater mInflater;
    private Context mContext;

    public MoneyExAdapter(Context context, List<String> groupList, List<ArrayList<MyWalletsDetails.MyWalletsDetail>> childList) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        this.groupList = groupList;
        this.childList = childList;
    }

    /**
     * Both references are replaced together before notifyDataSetChanged; lists of different
     * lengths would make getChildrenCount or getGroupView index past the shorter one.
     */
    public void notify(List<String> groupList, List<ArrayList<MyWalletsDetails.MyWalletsDetail>> childList) {
        this.groupList = groupList;
        this.childList = childList;
        notifyDataSetChanged();
    }


    @Override
    public int getGroupCount() {
        return groupList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return childList.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return childList.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids here are bare positions, which point at different records once notify supplies new
        // lists.
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder groupHolder;
        if (convertView == null) {
            groupHolder = new GroupHolder();
            // Inflating without a parent means the root layout params of money_group_item are not
            // applied.
            convertView = mInflater.inflate(R.layout.money_group_item, null);
            groupHolder.tvDate = (TextView) convertView.findViewById(R.id.tv_date);
            groupHolder.tvMoney = (TextView) convertView.findViewById(R.id.tv_money);
            convertView.setTag(groupHolder);
        } else {
            groupHolder = (GroupHolder) convertView.getTag();
        }

        // A clickable row consumes its own taps, so the ExpandableListView does not receive them
        // to expand or collapse the group.
        convertView.setClickable(true);        //设置分组条目可点击
        // The header takes its date and day income from the group's first record, so every record
        // in a group is expected to share them; an empty group throws IndexOutOfBoundsException.
        MyWalletsDetails.MyWalletsDetail tempData = childList.get(groupPosition).get(0);
        groupHolder.tvDate.setText(DateUtil.getTimeForMoney(tempData.finish_time));
        // Appends the unit as text, so an income of 128.5 shows as "128.5元".
        groupHolder.tvMoney.setText(tempData.this_day_income + "元");
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildHolder childHolder;
        if (convertView == null) {
            childHolder = new ChildHolder();
            convertView = mInflater.inflate(R.layout.money_child_item, null);
            childHolder.ivType = (ImageView) convertView.findViewById(R.id.iv_type);
            childHolder.tvType = (TextView) convertView.findViewById(R.id.tv_type);
            childHolder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            childHolder.tvMoney = (TextView) convertView.findViewById(R.id.tv_money);
            childHolder.tvStatus = (TextView) convertView.findViewById(R.id.tv_kongshi);
            // Held as a plain View because only its visibility changes.
            childHolder.ivLine=convertView.findViewById(R.id.iv_line);
            convertView.setTag(childHolder);
        } else {
            childHolder = (ChildHolder) convertView.getTag();
        }

        // Every shown field is rewritten on each bind because the row may be recycled from another
        // record.
        MyWalletsDetails.MyWalletsDetail tempData = childList.get(groupPosition).get(childPosition);
        childHolder.tvTime.setText(DateUtil.getTimeForMoneyHour(tempData.finish_time));
        setType(tempData.order_type, childHolder.ivType, childHolder.tvType);
        childHolder.tvMoney.setText(tempData.order_amount + "");

        // TextUtils.equals accepts null, so a missing flag counts as not equal and hides the
        // label; both branches set visibility because a recycled row may carry the other state.
        if(TextUtils.equals(tempData.is_empty_driver,"1")){
            childHolder.tvStatus.setVisibility(View.VISIBLE);
        }
        else{
            childHolder.tvStatus.setVisibility(View.GONE);
        }

        // Hides the separator under a group's last child; the VISIBLE branch restores it when a
        // recycled last row is reused mid-group.
        if(isLastChild){
            childHolder.ivLine.setVisibility(View.GONE);
        }else{
            childHolder.ivLine.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Shows the type label as it is and picks an icon by exact match among six service names. Any
     * other label keeps the ImageView's current image, which in a recycled row is the previous
     * record's icon. A null label throws NullPointerException from the String switch.
     */
    private void setType(String index, ImageView imageView, TextView textView) {
        textView.setText(index);
        switch (index) {
            case "拖车":
                imageView.setImageResource(R.mipmap.money_truck);
                break;
            case "换胎":
                imageView.setImageResource(R.mipmap.money_tire);
                break;
            case "送油":
                imageView.setImageResource(R.mipmap.money_oil);
                break;
            case "搭电":
                imageView.setImageResource(R.mipmap.money_electricity);
                break;
            case "送水":
                imageView.setImageResource(R.mipmap.money_water);
                break;
            case "送钥匙":
                imageView.setImageResource(R.mipmap.money_key);
                break;
        }
    }

    /**
     * tvMoney holds the day income text, written on every bind.
     */
    class GroupHolder {
        TextView tvDate, tvMoney;
    }

    class ChildHolder {
        ImageView ivType;
        TextView tvType, tvTime, tvMoney, tvStatus;
        /**
         * The separator under each child row, toggled by isLastChild.
         */
        View ivLine;
    }
}
