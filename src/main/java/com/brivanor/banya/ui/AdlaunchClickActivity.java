/*
 * Shows one fixed web page in a WebView and reports an ad-log event for the "id" intent extra.
 * onCreate hides the linear layout, sets url, wires the header and calls initClick to set up and
 * load the WebView. It then reads id and posts getParams("1") without a dialog. Links clicked in
 * the page open in the same WebView and update url. The header back button and the hardware back
 * key both step back through the WebView history, and the activity finishes only when no history
 * is left.
 */
package com.brivanor.banya.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.brivanor.banya.Base.BaseActivity;
import com.brivanor.banya.Base.OnHeadClick;
import com.brivanor.banya.R;
import com.brivanor.banya.http.okhttp.utils.HttpCallBack;

import java.util.Map;
import java.util.TreeMap;

/**
 * 活动点击
 */
public class AdlaunchClickActivity extends BaseActivity implements OnHeadClick {
    @Bind(R.id.webview)
    WebView webview;
    @Bind(R.id.linear)
    LinearLayout linear;
    /**
     * Holds the page last loaded in the WebView. onCreate sets it, and the WebViewClient replaces
     * it with each link it intercepts.
     */
    private String url;
    @Bind(R.id.progress)
    ProgressBar progress;
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_useinstruction);
        ButterKnife.bind(this);
        // Any exception during view setup is swallowed here, so the id read and the ad-log post
        // below still run.
        try {
            linear.setVisibility(View.GONE);
            url = "https://detail.tmall.com/item.htm?spm=a220m.1000858.1000725.13.2d082eceKZk1Bt&id=" +
                    "564550573319&skuId=3734718467672&areaId=370600&user_id=2146742267&cat_id=2&" +
                    "is_b=1&rn=449539c6521ce28bd2ed2bb6862308e5";

            setTitle("服务指南");
            setOnHeadClick(this);
            initClick();
        } catch (Exception e) {
        }
        id = getIntent().getStringExtra("id");
        http.postStringParamsNoDialog(1, "https://api.shop.example/Apiv/System/addAdLog/", getParams("1"));
        http.setHttpCallBack(new HttpCallBack() {
            @Override
            public void onError(Exception e, int resquest) {

            }

            @Override
            public void onSuccess(String response, int resquest) {
                Log.e("tag", "onSuccess: " + response);
            }
        });
    }

    @Override
    public void left() {
        if (webview.canGoBack()) {
            webview.goBack();
        } else {
            finish();
        }
    }

    @Override
    public void right() {

    }

    private void initClick() {
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setDefaultTextEncodingName("UTF-8");
        webview.getSettings().setSupportZoom(true); //支持缩放
        webview.getSettings().setBuiltInZoomControls(true); //手势
        webview.getSettings().setUseWideViewPort(true);//使用宽视口
        webview.getSettings().setLoadWithOverviewMode(true);//自适应屏幕
        webview.loadUrl(url);
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loads each clicked link in this WebView and keeps it in url. Returning true
                // stops the WebView from handling the navigation itself, and a null url is
                // consumed without loading anything.
                if (url != null) {
                    webview.loadUrl(url);
                    AdlaunchClickActivity.this.url = url;
                }

                return true;

            }
        });
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (progress != null) {
                    // At 100 the bar is hidden and stays hidden, while a value such as 45 only
                    // moves the bar. The null check covers callbacks that arrive after unbind has
                    // cleared progress.
                    if (newProgress == 100) {
                        progress.setVisibility(View.GONE);
                    } else {
                        progress.setProgress(newProgress);
                    }

                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key is consumed while there is history. Without history the activity finishes and
        // the event still goes on to super.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webview.canGoBack()) {
            webview.goBack();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }

        return super.onKeyDown(keyCode, event);
    }

    public Map getParams(String event_type) {
        Map map = new TreeMap();
        map.put("id", id);
        map.put("event_type", event_type);
        return map;
    }

    @Override
    protected void onDestroy() {
        ViewGroup vg = (ViewGroup) (getWindow().getDecorView());
        vg.removeAllViews();
        ButterKnife.unbind(this);
        super.onDestroy();

    }
}
