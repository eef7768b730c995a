package com.brivanor.banya.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * On-screen number pad: a "收起" bar (getLayoutBack, the owner decides what a tap on it does) above
 * a three-column grid of keys (getGridView, the owner sets its adapter).
 */
public class VirtualKeyboardView extends LinearLayout {
    private final RelativeLayout layoutBack;
    private final GridView gridView;

    public VirtualKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        float density = context.getResources().getDisplayMetrics().density;

        layoutBack = new RelativeLayout(context);
        TextView hide = new TextView(context);
        hide.setText("收起");
        hide.setTextColor(0xFF999999);
        RelativeLayout.LayoutParams hideParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        hideParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        layoutBack.addView(hide, hideParams);
        addView(layoutBack, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (40 * density)));

        gridView = new GridView(context);
        gridView.setNumColumns(3);
        gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        // The grey background shows through the 1px spacing as lines between the keys.
        int line = Math.max(1, (int) density);
        gridView.setHorizontalSpacing(line);
        gridView.setVerticalSpacing(line);
        gridView.setBackgroundColor(0xFFE6E6E6);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gridView.setGravity(Gravity.CENTER);
        addView(gridView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
    }

    public GridView getGridView() {
        return gridView;
    }

    public RelativeLayout getLayoutBack() {
        return layoutBack;
    }
}
