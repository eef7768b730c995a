/*
 * Builds grid cells in code rather than from a layout: a vertical LinearLayout with a 44dp image
 * and the text below it. getView reuses a recycled cell or builds a new one, reads its two
 * children by index, loads the image through the shared ImageLoader and colours the text by
 * comparing the position with the index stored by setSelection. setSelection only stores the
 * index, so the new colour shows the next time getView draws the cells.
 */
package com.brivanor.banya.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivanor.banya.R;
import com.brivanor.banya.util.DisplayUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

/**
 * Grid of the "more" services: each cell shows the image at key "ItemImage" above the text at
 * key "ItemText"; the selected cell's text is orange.
 */
public class MoreGridViewAdapter extends BaseAdapter {
    private final Context context;
    private final List<Map<String, Object>> datas;
    /**
     * -1 matches no position, so no cell is orange until setSelection is called.
     */
    private int selection = -1;

    public MoreGridViewAdapter(Context context, List<Map<String, Object>> datas) {
        this.context = context;
        this.datas = datas;
    }

    public void setSelection(int position) {
        selection = position;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout cell = (LinearLayout) convertView;
        if (cell == null) {
            // dp values are turned into pixels: 10dp padding around the cell, a 44dp square image,
            // and half that padding (5dp) above the text.
            int pad = DisplayUtil.dip2px(context, 10);
            int size = DisplayUtil.dip2px(context, 44);
            cell = new LinearLayout(context);
            cell.setOrientation(LinearLayout.VERTICAL);
            cell.setGravity(Gravity.CENTER);
            cell.setPadding(pad, pad, pad, pad);
            cell.addView(new ImageView(context), new LinearLayout.LayoutParams(size, size));
            TextView text = new TextView(context);
            text.setGravity(Gravity.CENTER);
            text.setPadding(0, pad / 2, 0, 0);
            cell.addView(text);
        }
        Map<String, Object> item = datas.get(position);
        // Child 0 is the image and child 1 the text, the order they were added in above; these
        // casts depend on that order.
        ImageView image = (ImageView) cell.getChildAt(0);
        TextView text = (TextView) cell.getChildAt(1);
        // A recycled cell still shows its old item, so the image and text are set again on every
        // call.
        ImageLoader.getInstance().displayImage((String) item.get("ItemImage"), image);
        text.setText((String) item.get("ItemText"));
        // The colour is set on every call, so a recycled cell that was orange turns back to the
        // normal colour.
        text.setTextColor(context.getResources().getColor(position == selection ? R.color.orange : R.color.word_333333));
        return cell;
    }
}
