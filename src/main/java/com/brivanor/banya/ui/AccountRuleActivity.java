/*
 * Shows the billing rules page in a WebView, built by appending the current city from
 * LocationUtils to a base address. A progress bar fills while the page loads and hides when
 * loading completes. init must run before initClick, because init inflates the layout, binds the
 * views and builds the final address that initClick loads.
 */
package com.brivanor.banya.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.brivanor.banya.Base.BaseActivity;
import com.brivanor.banya.Base.OnHeadClick;
import com.brivanor.banya.R;
import com.brivanor.banya.map.LocationUtils;

/**
 * 计费规则
 */
public class AccountRuleActivity extends BaseActivity implements OnHeadClick {
    @Bind(R.id.webview)
    WebView webview;
    @Bind(R.id.progress)
    ProgressBar progress;

    /**
     * The city is appended straight onto this value, so it has to end with the separator that
     * comes before the city.
     */
    private String url = "http://www.rescue-app.example/Index/getBillRule/is_app/1/city/";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
        initClick();
    }

    private void init() {
        setContentView(R.layout.activity_account_rule);
        ButterKnife.bind(this);
        setTitle("计费规则");
        setOnHeadClick(this);
        // After this line the field holds the city-specific address that initClick loads.
        url = url + LocationUtils.getCity(this);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initClick() {
        webview.loadUrl(url);
        WebSettings webSettings = webview.getSettings();
        webSettings.setJavaScriptEnabled(true); //JS的开启

        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar is hidden and nothing shows it again for later loads. The null
                // checks cover callbacks that arrive after unbind has cleared the field.
                if (newProgress == 100) {
                    if (progress != null) {
                        progress.setVisibility(View.GONE);
                    }
                } else {
                    if (progress != null) {
                        progress.setProgress(newProgress);
                    }
                }
                super.onProgressChanged(view, newProgress);
            }
        });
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
        // The WebView is destroyed before unbinding, while the field still refers to it.
        webview.destroy();
        ButterKnife.unbind(this);
    }

}
