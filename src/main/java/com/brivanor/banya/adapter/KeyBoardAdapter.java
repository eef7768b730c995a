/*
 * Feeds a keyboard grid with one cell per map in valueList, each cell labelled by the map's "name"
 * entry. getView turns index 9 into a delete key and index 11 into a confirm key. The confirm
 * key's colors follow isCanClick, which setCanClick changes before asking the grid to redraw. Taps
 * on a label, and taps, touches and long presses on the delete area, go with the cell position to
 * the one OnClickCallBack given through setOnClickCallBack. While no callback is set, that input
 * is dropped.
 */
package com.brivanor.banya.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivanor.banya.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * @类名: KeyBoardAdapter
 * @描述: 自定义键盘
 */
public class KeyBoardAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<Map<String, String>> valueList;

    public KeyBoardAdapter(Context mContext, ArrayList<Map<String, String>> valueList) {
        this.mContext = mContext;
        this.valueList = valueList;
    }

    /**
     * Decides only how the confirm key at index 11 is drawn; a tap on it still reaches the
     * callback either way.
     */
    private boolean isCanClick = true;

    /**
     * notifyDataSetChanged makes the grid call getView again, so the confirm key shows its new
     * colors at once.
     */
    public void setCanClick(boolean isCanClick) {
        this.isCanClick = isCanClick;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return valueList.size();
    }

    @Override
    public Object getItem(int position) {
        return valueList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Cells are inflated once and then recycled; the ViewHolder stored as the tag spares
        // repeating the findViewById lookups.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.grid_item_virtual_keyboard, null);
            viewHolder = new ViewHolder();
            viewHolder.btnKey = (TextView) convertView.findViewById(R.id.btn_keys);
            viewHolder.imgDelete = (RelativeLayout) convertView.findViewById(R.id.imgDelete);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // 第10个显示删除键，第12个显示确认
        if (position == 9) {
            // Delete key: the label is made INVISIBLE and the imgDelete area shows instead, so
            // taps on this cell land on imgDelete.
            viewHolder.btnKey.setBackgroundResource(R.mipmap.keyboard_delete_img);
            viewHolder.imgDelete.setBackgroundResource(R.drawable.f2_e6_selector);
            viewHolder.imgDelete.setVisibility(View.VISIBLE);
            viewHolder.btnKey.setVisibility(View.INVISIBLE);
        } else if (position == 11) {
            // Confirm key: its label comes from the map like the other keys, but at size 18, with
            // white-on-orange or dark-on-grey styling chosen by isCanClick.
            viewHolder.imgDelete.setVisibility(View.INVISIBLE);
            viewHolder.btnKey.setVisibility(View.VISIBLE);
            viewHolder.btnKey.setText(valueList.get(position).get("name"));
            viewHolder.btnKey.setTextSize(18);
            viewHolder.btnKey.setTextColor(Color.parseColor("#ffffff"));
            if (isCanClick) {
                viewHolder.btnKey.setTextColor(Color.parseColor("#ffffff"));
                viewHolder.btnKey.setBackgroundResource(R.drawable.bt_orange_selector);
            } else {
                viewHolder.btnKey.setTextColor(Color.parseColor("#333333"));
                viewHolder.btnKey.setBackgroundResource(R.drawable.f2_e6_selector);
            }
        } else {
            // Any other index is a plain key showing its "name" value at size 30; resetting both
            // visibilities undoes a recycled delete cell.
            viewHolder.imgDelete.setVisibility(View.INVISIBLE);
            viewHolder.btnKey.setVisibility(View.VISIBLE);
            viewHolder.btnKey.setText(valueList.get(position).get("name"));
            viewHolder.btnKey.setTextSize(30);
        }

        // Listeners are set again on every bind so that they capture this call's position; a
        // recycled cell would otherwise report the position it was first built for.
        viewHolder.imgDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickCallBack != null) {
                    onClickCallBack.onClick(position);
                }
            }
        });
        // Returning false leaves the touch unconsumed, so the callback only watches the events and
        // the click and long-click listeners still fire.
        viewHolder.imgDelete.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (onClickCallBack != null) {
                    onClickCallBack.onTouch(event);
                }
                return false;
            }
        });
        // Returning false does not consume the press, so lifting the finger after a long press
        // also fires the click listener and sends onClick(9).
        viewHolder.imgDelete.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onClickCallBack != null) {
                    onClickCallBack.onLongClick();
                }
                return false;
            }
        });
        viewHolder.btnKey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickCallBack != null) {
                    Log.e("adapter", "onClick: ");
                    onClickCallBack.onClick(position);
                }
            }
        });
        return convertView;
    }

    /**
     * Null until set; every listener checks it before forwarding.
     */
    public OnClickCallBack onClickCallBack;

    public void setOnClickCallBack(OnClickCallBack onClickCallBack) {
        this.onClickCallBack = onClickCallBack;
    }

    /**
     * onClick gets the tapped cell's index, which is 9 for delete; onTouch gets each raw event on
     * the delete area; onLongClick reports a long press there.
     */
    public interface OnClickCallBack {
        public void onClick(int position);

        public void onLongClick();

        public void onTouch(MotionEvent event);
    }

    /**
     * Caches the label and the delete area of one inflated cell.
     */
    public final class ViewHolder {
        public TextView btnKey;
        public RelativeLayout imgDelete;
    }


}
