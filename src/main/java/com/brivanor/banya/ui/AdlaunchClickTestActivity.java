/*
 * Shows the page named by the "web" intent extra with the user token appended, and reports an
 * ad-log event for the "id" extra. The flow matches AdlaunchClickActivity: setup runs inside a
 * try, then id is read and getParams("1") is posted. Back presses walk the WebView history before
 * finishing. The WebView gets only JavaScript and a default client.
 */
package com.brivanor.banya.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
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
public class AdlaunchClickTestActivity extends BaseActivity implements OnHeadClick {
    @Bind(R.id.webview)
    WebView webview;
    @Bind(R.id.linear)
    LinearLayout linear;
    private String url;
    @Bind(R.id.progress)
    ProgressBar progress;
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // TODO 测试用
        setContentView(R.layout.activity_useinstruction);
        ButterKnife.bind(this);
        try {
            linear.setVisibility(View.GONE);

            // A "web" value of "page" with token "abc" gives "page?user_token=abc". Without
            // extras, getExtras() returns null, and the resulting exception skips the rest of the
            // setup.
            url = getIntent().getExtras().getString("web") + "?user_token=" + getToken();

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
        // A default WebViewClient keeps clicked links loading inside this WebView rather than in
        // another app.
        webview.setWebViewClient(new WebViewClient());
        webview.getSettings().setJavaScriptEnabled(true);
        webview.loadUrl(url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed only while there is history. Otherwise finish() runs and super also
        // receives the key.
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
        // Clearing the decor view detaches the WebView before the fields are unbound.
        ViewGroup vg = (ViewGroup) (getWindow().getDecorView());
        vg.removeAllViews();
        ButterKnife.unbind(this);
        super.onDestroy();

    }
}
