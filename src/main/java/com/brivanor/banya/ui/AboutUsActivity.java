/*
 * Shows the about screen with a header whose left button closes it and whose right button does
 * nothing, and displays the app version name after a fixed prefix.
 */
package com.brivanor.banya.ui;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.brivanor.banya.Base.BaseActivity;
import com.brivanor.banya.Base.OnHeadClick;
import com.brivanor.banya.R;
import com.brivanor.banya.util.SystemUtil;

/**
 * 关于我们
 */
public class AboutUsActivity extends BaseActivity implements OnHeadClick {

    @Bind(R.id.aboutus_version)
    TextView aboutusVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aboutus);
        ButterKnife.bind(this);
        setTitle("关于我们");
        setOnHeadClick(this);
        // With a version name of 2.1, the text reads 司机端V2.1.
        aboutusVersion.setText("司机端V" + SystemUtil.getVersionName(this));
    }

    @Override
    public void left() {
        this.finish();
    }

    @Override
    public void right() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing null detaches this activity as the header click handler.
        setOnHeadClick(null);
    }

}
