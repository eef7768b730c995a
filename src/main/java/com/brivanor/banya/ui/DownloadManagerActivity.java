package com.brivanor.banya.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.brivanor.banya.Base.BaseActivity;
import com.brivanor.banya.Base.OnHeadClick;
import com.brivanor.banya.R;

/**
 * Opened by the login screen's company-registration link: rescue companies register in the
 * company's management app, which this screen explains and lets the user download.
 */
public class DownloadManagerActivity extends BaseActivity implements OnHeadClick {
    private static final String DOWNLOAD_URL = "https://www.company.example/download/manager/";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_manager);
        setTitle("注册救援公司");
        setOnHeadClick(this);
        findViewById(R.id.bt_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(DOWNLOAD_URL)));
            }
        });
    }

    @Override
    public void left() {
        finish();
    }

    @Override
    public void right() {
    }
}
