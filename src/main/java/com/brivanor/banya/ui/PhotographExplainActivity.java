package com.brivanor.banya.ui;

import android.os.Bundle;

import com.brivanor.banya.Base.BaseActivity;
import com.brivanor.banya.Base.OnHeadClick;
import com.brivanor.banya.R;

/**
 * The photo rules, opened from the photo screen; it slides in from the bottom and out again.
 */
public class PhotographExplainActivity extends BaseActivity implements OnHeadClick {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photograph_explain);
        setTitle("拍照说明");
        setOnHeadClick(this);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.push_bottom_out);
    }

    @Override
    public void left() {
        finish();
    }

    @Override
    public void right() {
    }
}
