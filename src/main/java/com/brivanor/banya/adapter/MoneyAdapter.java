package com.brivanor.banya.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivanor.banya.R;
import com.brivanor.banya.bean.MyWalletsDetails;
import com.brivanor.banya.util.DateUtil;

import java.util.ArrayList;

/**
 * Drives an ExpandableListView of wallet records grouped by day: each group is one inner list of
 * data, and its header shows the date from the first record's finish_time. The group count comes
 * from groupStr and the children come from data, so the two lists must be index-aligned and equal
 * in length. Child rows show the record's time, its order type as text and icon, and its amount.
 * Both lists are held by reference, and nothing here replaces them.
 */
public class MoneyAdapter extends BaseExpandableListAdapter {

    private LayoutInflater inflater;
    private Context context;
    /**
     * Only its size is read, as the group count; its strings are never displayed.
     */
    private ArrayList<String> groupStr;
    /**
     * Holds one inner list per group, and each must be non-empty because getGroupView reads
     * element 0.
     */
    private ArrayList<ArrayList<MyWalletsDetails.MyWalletsDetail>> data;
    private ExpandableListView expandLv;

    public MoneyAdapter(ExpandableListView expandLv,Context context,ArrayList<String> keysList, ArrayList<ArrayList<MyWalletsDetails.MyWalletsDetail>> data) {
        this.context=context;
        inflater=LayoutInflater.from(context);
        this.groupStr=keysList;
        this.data=data;
        this.expandLv=expandLv;

        Log.e("tag","MoneyAdapter: ");
    }

    @Override
    public int getGroupCount() {
        return groupStr.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return data.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Returns the group's list of records, not its string from groupStr.
        return data.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return data.get(groupPosition).get(childPosition);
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
        return true;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder groupHolder;
        if(convertView==null){
            groupHolder= new GroupHolder();
            // Inflating without a parent means the root layout params of money_group_item are not
            // applied.
            convertView=inflater.inflate(R.layout.money_group_item,null);

            groupHolder.tvDate= (TextView) convertView.findViewById(R.id.tv_date);
            groupHolder.tvMoney= (TextView) convertView.findViewById(R.id.tv_money);
            convertView.setTag(groupHolder);
        }else{
            groupHolder= (GroupHolder) convertView.getTag();
        }

        // A clickable row consumes its own taps, so the ExpandableListView does not receive them
        // to expand or collapse the group.
        convertView.setClickable(true);        //设置分组条目可点击
        // An empty inner list throws IndexOutOfBoundsException here; the header's tvMoney is never
        // written.
        MyWalletsDetails.MyWalletsDetail tempData = data.get(groupPosition).get(0);
        groupHolder.tvDate.setText(DateUtil.getTimeForMoney(tempData.finish_time));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildHolder childHolder;

        if(convertView==null){
            childHolder= new ChildHolder();
            convertView=inflater.inflate(R.layout.money_child_item,null);
            childHolder.ivType= (ImageView) convertView.findViewById(R.id.iv_type);
            childHolder.tvType= (TextView) convertView.findViewById(R.id.tv_type);
            childHolder.tvTime= (TextView) convertView.findViewById(R.id.tv_time);
            childHolder.tvMoney= (TextView) convertView.findViewById(R.id.tv_money);
            childHolder.tvStatus= (TextView) convertView.findViewById(R.id.tv_kongshi);
            convertView.setTag(childHolder);
        }else{
            childHolder= (ChildHolder) convertView.getTag();
        }

        // Time, type and amount are rewritten on each bind because the row may be recycled from
        // another record.
        MyWalletsDetails.MyWalletsDetail tempData = data.get(groupPosition).get(childPosition);
        childHolder.tvTime.setText(DateUtil.getTimeForMoneyHour(tempData.finish_time));
        setType(tempData.order_type, childHolder.ivType, childHolder.tvType);
        // Concatenating with an empty string turns the amount into text whatever its type.
        childHolder.tvMoney.setText(tempData.order_amount + "");
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Shows the type label as it is and picks an icon by exact match among six service names. Any
     * other label leaves the ImageView's current image, which in a recycled row is the previous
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
     * Caches the views of one inflated group header.
     */
    class GroupHolder{
    TextView tvDate,tvMoney;
    }

    /**
     * tvStatus is looked up but never changed, so it keeps the visibility the layout gives it.
     */
    class ChildHolder{
        ImageView ivType;
        TextView tvType,tvTime,tvMoney,tvStatus;
    }

}
