package com.brivanor.banya.Base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivanor.banya.R;
import com.brivanor.banya.bean.EventEntity;
import com.brivanor.banya.http.okhttp.HttpMethod;
import com.brivanor.banya.util.ToastUtils;
import com.brivanor.banya.util.UserUtils;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

/**
 * Base of the app's screens: puts the screen's layout under a head bar (back button, title, right
 * text, month and refresh views), gives each screen an HttpMethod and a Gson, and registers it on
 * EventBus for its lifetime. Head clicks reach the OnHeadClick set with setOnHeadClick through
 * onClick, so a subclass overriding onClick calls super.onClick to keep them.
 */
public class BaseActivity extends Activity implements View.OnClickListener {

    protected HttpMethod http;
    protected Gson gson = new Gson();
    protected RelativeLayout headView;
    protected LinearLayout headLeft;
    protected TextView headTitle;
    protected TextView tvRight;
    protected TextView tv_month;
    protected ImageView iv_refresh;
    protected ImageView iv_head_line;
    private OnHeadClick onHeadClick;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        http = new HttpMethod(this);
        EventBus.getDefault().register(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(R.layout.activity_base);
        headView = (RelativeLayout) findViewById(R.id.head_view);
        headLeft = (LinearLayout) findViewById(R.id.head_left);
        headTitle = (TextView) findViewById(R.id.head_title);
        tvRight = (TextView) findViewById(R.id.tv_right);
        tv_month = (TextView) findViewById(R.id.tv_month);
        iv_refresh = (ImageView) findViewById(R.id.iv_refresh);
        iv_head_line = (ImageView) findViewById(R.id.iv_head_line);
        headLeft.setOnClickListener(this);
        tvRight.setOnClickListener(this);
        getLayoutInflater().inflate(layoutResID, (RelativeLayout) findViewById(R.id.head_contentLayout), true);
    }

    @Override
    public void onClick(View v) {
        if (onHeadClick == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.head_left:
                onHeadClick.left();
                break;
            case R.id.tv_right:
                onHeadClick.right();
                break;
        }
    }

    /**
     * "exit" is posted after a forced logout (LoginOutActivity): every open screen closes so that
     * HomeActivity, which is not a BaseActivity, can show the login again.
     */
    public void onEventMainThread(EventEntity event) {
        if ("exit".equals(event.getType())) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        if (headTitle != null) {
            headTitle.setText(title);
        }
    }

    public void setOnHeadClick(OnHeadClick onHeadClick) {
        this.onHeadClick = onHeadClick;
    }

    public void setHeadVisbale(boolean visible) {
        headView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** The orange head of the login screen, with a white title. */
    public void setTitleBackground() {
        headView.setBackgroundResource(R.color.orange);
        headTitle.setTextColor(getResources().getColor(R.color.white));
    }

    public void isShowRightView(String text, boolean show) {
        tvRight.setText(text);
        tvRight.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setRightTextBackground(int resId) {
        tvRight.setBackgroundResource(resId);
    }

    /** colorId is a color resource such as R.color.orange. */
    public void setRightTextColor(int colorId) {
        tvRight.setTextColor(getResources().getColor(colorId));
    }

    public String getToken() {
        return UserUtils.getToken(this);
    }

    public String getTruckId() {
        return getSharedPreferences("user", MODE_PRIVATE).getString("truck_id", "");
    }

    public void showToast(String msg) {
        ToastUtils.showToast(this, msg);
    }

    public void openActivity(Class<?> cls) {
        openActivity(cls, null);
    }

    public void openActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }
}
