/*
 * Shows a web page in a WebView. The full address is built from the "url" extra, and the extra's
 * text also picks the title and whether a button to AdviceActivity appears. Every link opens in
 * the same WebView, a progress bar follows the loading, and the back key and header back step
 * through web history before the activity closes.
 */
package com.brivanor.banya.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.brivanor.banya.Base.BaseActivity;
import com.brivanor.banya.Base.OnHeadClick;
import com.brivanor.banya.R;

public class UseInstructionActivity extends BaseActivity implements OnHeadClick {
    @Bind(R.id.webview)
    WebView webview;
    private String url;
    @Bind(R.id.linear)
    LinearLayout linear;
    @Bind(R.id.progress)
    ProgressBar progress;
    @Bind(R.id.linear_more)
    LinearLayout linearMore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_useinstruction);
        ButterKnife.bind(this);

        // Any exception here, such as a missing extra, is swallowed, so initClick does not run and
        // no page loads.
        try {
            linear.setVisibility(View.GONE);
            url = getIntent().getExtras().getString("url");
            // The prefix is chosen in this order. Text with "Operating_Specifications" gets the
            // Apiv prefix and the service-guide title. Other text with "is_app" also gets Apiv, so
            // "page?is_app=1" becomes ".../Apiv/page?is_app=1". Anything else gets the Api prefix.
            // Both of the latter show the more button.
            if (url.contains("Operating_Specifications")) {
                url = "http://www.rescue.example/Apiv/" + url;
                setTitle("服务指南");
            } else {
                if (url.contains("is_app")) {
                    url = "http://www.rescue.example/Apiv/" + url;
                } else {
                    url = "http://www.rescue.example/Api/" + url;
                }

                setTitle("使用指南");
                linearMore.setVisibility(View.VISIBLE);
                linearMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startActivity(new Intent(UseInstructionActivity.this, AdviceActivity.class));
                    }
                });
            }

            Log.e("tag", url);
            setOnHeadClick(this);
            initClick();
        } catch (Exception e) {

        }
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

    @SuppressLint("SetJavaScriptEnabled")
    private void initClick() {
        WebSettings ws = webview.getSettings();
        ws.setJavaScriptEnabled(true);
        ws.setDefaultTextEncodingName("UTF-8");   //网页内容的编码
        ws.setSupportZoom(true);// 允许缩放
        ws.setBuiltInZoomControls(true); // 原网页基础上缩放
        ws.setUseWideViewPort(true);
        ws.setLoadWithOverviewMode(true);
        webview.loadUrl(url);
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url != null) {
                    if (webview != null) {
                        webview.loadUrl(url);
                        UseInstructionActivity.this.url = url;
                    }
                    Log.e("tag", "shouldOverrideUrlLoading: " + UseInstructionActivity.this.url);
                }


                return true;
            }
        });

        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {

                //加载进度更新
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
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {//当按下的是回退键切webview可以回退的时候

            // When there is no history, finish() is called and the key still goes on to
            // super.onKeyDown.
            if (webview.canGoBack()) {
                webview.goBack();
                return true;
            } else {
                finish();
            }
        }


        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Removes the WebView and every other view from the window before ButterKnife clears the
        // fields.
        ViewGroup view = (ViewGroup) getWindow().getDecorView();
        view.removeAllViews();
        ButterKnife.unbind(this);
        super.onDestroy();
    }
}
