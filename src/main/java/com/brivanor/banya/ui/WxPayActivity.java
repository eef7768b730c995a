package com.brivanor.banya.ui;

import android.os.Bundle;
import android.view.View;

import com.brivanor.banya.Base.BaseActivity;
import com.brivanor.banya.Base.OnHeadClick;
import com.brivanor.banya.R;
import com.brivanor.banya.bean.BaseEntity;
import com.brivanor.banya.bean.EventEntity;
import com.brivanor.banya.http.okhttp.utils.HttpCallBack;
import com.brivanor.banya.util.DialogUtil;

import de.greenrobot.event.EventBus;

import java.util.TreeMap;

/**
 * Online collection (在线收款) of an order: after the driver signed in with WeChat (state
 * "pay_login"), WXEntryActivity opens this screen with the driver's WeChat "openId". Once
 * confirmed, it applies for the customer's online payment of the order stored under "oid" in the
 * "user" preferences (by the order details screen), paid out to that WeChat account.
 */
public class WxPayActivity extends BaseActivity implements OnHeadClick, HttpCallBack {
    private static final int APPLY = 1;
    private DialogUtil dialogUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wxpay);
        setTitle("在线收款");
        setOnHeadClick(this);
        http.setHttpCallBack(this);
        dialogUtil = new DialogUtil();
        dialogUtil.getWxPayDialog(this);
        dialogUtil.setTouchOut();
        dialogUtil.getCancle().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogUtil.disMiss();
                finish();
            }
        });
        dialogUtil.getConfirm().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogUtil.disMiss();
                http.postStringParams(APPLY, "https://www.rescue-service.example/Apiv/Driver/Apply_Online_Collection/", getApplyParams());
            }
        });
    }

    private TreeMap<String, String> getApplyParams() {
        TreeMap<String, String> map = new TreeMap<>();
        map.put("user_token", getToken());
        map.put("id", getSharedPreferences("user", MODE_PRIVATE).getString("oid", ""));
        map.put("openid", getIntent().getStringExtra("openId"));
        return map;
    }

    @Override
    public void onSuccess(String response, int resquest) {
        BaseEntity entity = gson.fromJson(response, BaseEntity.class);
        showToast(entity.status == 1 ? "在线收款申请已提交" : entity.info);
        if (entity.status == 1) {
            // As after a cash collection: the order list and the uncollected count reload.
            EventBus.getDefault().post(new EventEntity("collecction"));
        }
        finish();
    }

    @Override
    public void onError(Exception e, int resquest) {
        showToast("网络异常，请稍后重试");
        finish();
    }

    @Override
    public void left() {
        finish();
    }

    @Override
    public void right() {
    }
}
