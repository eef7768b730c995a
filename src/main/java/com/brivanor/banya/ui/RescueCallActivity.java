/*
 * Full-window prompt shown before phoning for a rescue order, driven by the RescueInfo passed as
 * the "bean" extra. onCreate picks headline texts from show_charging_type and a tip from
 * order_type. Tapping the call icon posts a call record to the server, opens the phone panel for
 * the order's mobile number, then closes the screen the same way the close button and back key do:
 * setting MainApplication.isCall and posting an "iv_call" event before finishing. While open it
 * also finishes on three order events from EventBus, and it unregisters in onDestroy.
 */
package com.brivanor.banya.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brivanor.banya.MainApplication;
import com.brivanor.banya.R;
import com.brivanor.banya.bean.EventEntity;
import com.brivanor.banya.bean.RescueInfos;
import com.brivanor.banya.http.okhttp.HttpMethod;
import com.brivanor.banya.http.okhttp.utils.HttpCallBack;
import com.brivanor.banya.util.LogUtil;
import com.brivanor.banya.util.PhoneUtil;
import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.Map;
import java.util.TreeMap;

/**
 * 救援拨打电话页面
 * <p>
 * show_charging_type   1  普通计费消息   2  平台计费消息   3  限额消息   4   自费项消息
 */
public class RescueCallActivity extends Activity implements HttpCallBack {

    @Bind(R.id.tv)
    TextView tv;
    @Bind(R.id.tv_cash)
    TextView tvCash;
    @Bind(R.id.iv_call)
    ImageView ivCall;
    @Bind(R.id.iv_anim)
    ImageView ivAnim;
    @Bind(R.id.tv_close)
    TextView tvClose;
    @Bind(R.id.tv_type_tips)
    TextView tvTypeTips;
    @Bind(R.id.linear_tips)
    LinearLayout linearTips;

    private HttpMethod httpMethod;
    private RescueInfos.RescueInfo bean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_rescue_call);
        // Resets the window size so the prompt fills the screen whatever size the window was
        // given.
        this.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ButterKnife.bind(this);
        Glide.with(this).load(R.mipmap.success_point).into(ivAnim);
        Intent intent = getIntent();
        // The extra must be present, because the switch below reads bean.show_charging_type before
        // the later null check.
        bean = (RescueInfos.RescueInfo) intent.getSerializableExtra("bean");
        //根据不同计费类型展示不同的界面
        switch (bean.show_charging_type) {
            // Type "1" keeps the layout's own texts; values outside 1 to 4 do the same, as there
            // is no default branch.
            case "1":
                break;
            case "2":
                tv.setText("板牙结算订单费用");
                tvCash.setText("无需收取现金");
                tvCash.setTextSize(22);
                break;
            case "3":
                tv.setText("本订单有限额");
                tvCash.setText("超出部分需收取现金");
                tv.setTextSize(22);
                tvCash.setTextSize(22);
                tv.setTextColor(getResources().getColor(R.color.word_333333));
                break;
            case "4":
                tv.setText("本订单包含自费项");
                tvCash.setText("请注意收取现金");
                tv.setTextSize(22);
                tvCash.setTextSize(22);
                tv.setTextColor(getResources().getColor(R.color.word_333333));
                break;
        }
        if (bean!=null){
            // Unlisted types such as "5" leave the tip as the layout defines it, while "3" hides
            // the whole tip row.
            switch (bean.order_type){
                case "1":
                    tvTypeTips.setText("辅助轮等");
                    tvTypeTips.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
                    break;
                case "2":
                    tvTypeTips.setText("换胎");
                    break;
                case "3":

                    linearTips.setVisibility(View.GONE);
                    break;
                case "4":
                    tvTypeTips.setText("搭电线等");
                    tvTypeTips.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
                    break;
                case "6":
                    tvTypeTips.setText("送水");
                    break;
                case "7":
                    tvTypeTips.setText("送钥匙");
                    break;
            }
        }
        // Replies to the call record come back through onSuccess and onError with request code 1.
        httpMethod = new HttpMethod(this);
        httpMethod.setHttpCallBack(this);
        EventBus.getDefault().register(this);
    }

    @OnClick(R.id.iv_call)
    public void setIvCall() {
        // The record is posted without a dialog and its result does not gate the call: the dial
        // panel opens right after, then the screen closes.
        httpMethod.postStringParamsNoDialog(1, "https://www.app.example/Api/Init/Tel/", getCallParams());
        PhoneUtil.startPanel(this, bean.mobile_num);
        setTvClose();
    }

    /**
     * TreeMap keeps the keys sorted by name, so the parameters are always iterated in the same
     * order.
     */
    private Map getCallParams() {
        Map<String, String> params = new TreeMap<>();
        params.put("user_token", getToken());
        params.put("to_user_id", bean.user_id);
        params.put("tel", bean.mobile_num);
        params.put("type", "2");
        params.put("order_id", bean.id);
        params.put("node", "big");
        return params;
    }

    @OnClick(R.id.tv_close)
    public void setTvClose() {
        MainApplication.isCall = true;
        EventBus.getDefault().post(new EventEntity("iv_call"));
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("RescueCallActivity");
        MobclickAgent.onResume(this); //统计页面
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("RescueCallActivity");
        MobclickAgent.onPause(this); //统计页面
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setTvClose();
            ret = true;
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    @Override
    public void onError(Exception e, int resquest) {

    }

    @Override
    public void onSuccess(String response, int resquest) {
        // Only logs the server reply; onError does nothing, so a failed call record goes
        // unnoticed.
        LogUtil.e("tag", "RescueCallActivity:" + response);
    }

    /**
     * Returns an empty string when no token is stored in the "user" preferences.
     */
    public String getToken() {
        SharedPreferences preferences = getSharedPreferences("user", MODE_PRIVATE);
        return preferences.getString("user_token", "");
    }

    /**
     * Runs on the main thread for posted EventEntity objects; each of the three order events
     * closes the screen without setting isCall or posting "iv_call", and other types are ignored.
     */
    public void onEventMainThread(EventEntity eventEntity) {
        switch (eventEntity.getType()) {
            case "service_cancel_order":
                finish();
                break;
            case "dispatch_other":
                finish();
                break;
            case "booking":
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
