package com.brivanor.banya.adapter;

import android.content.Context;

import java.util.List;
import java.util.Map;

/** The grid of one "more" category's items; cells as in MoreGridViewAdapter. */
public class MoreGridViewDetailAdapter extends MoreGridViewAdapter {
    public MoreGridViewDetailAdapter(Context context, List<Map<String, Object>> datas) {
        super(context, datas);
    }
}
