/*
 * Shows the user's total income and this month's income, loaded once when the screen opens.
 * initHead registers the activity as the callback for the shared http helper and posts the user
 * token. onSuccess parses the reply and writes the two amounts into the bound labels. Two tap
 * targets open MyWalletDetailsActivity with flag "1" for account income or "2" for the month,
 * which that screen sends as its type parameter.
 */
package com.brivanor.banya.ui;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brivanor.banya.Base.BaseActivity;
import com.brivanor.banya.Base.OnHeadClick;
import com.brivanor.banya.R;
import com.brivanor.banya.bean.MyWalletBean;
import com.brivanor.banya.http.okhttp.utils.HttpCallBack;
import com.brivanor.banya.util.LogUtil;

import java.util.TreeMap;

/**
 * 我的钱包
 */
public class MyWalletActivity extends BaseActivity implements OnHeadClick, HttpCallBack {
    @Bind(R.id.tvAcount)
    TextView tvAcount;

    @Bind(R.id.tvMonthAcount)
    TextView tvMonthAcount;
    public final String TAG = getClass().getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mywallet);
        ButterKnife.bind(this);
        initHead();
    }

    private void initHead() {
        setTitle("我的钱包");
        setOnHeadClick(this);
        http.setHttpCallBack(this);
        // Request code 1 is not checked in the callbacks, since this is the only request the
        // screen makes.
        http.postStringParams(1, "https://www.service.example/Api/MyAccount/Wallet/", getWalletParams());
    }

    @Override
    public void onError(Exception e, int resquest) {
        showToast("获取数据失败");
    }

    @Override
    public void onSuccess(String response, int resquest) {
        LogUtil.e(TAG, "http:" + response);
        MyWalletBean bean = gson.fromJson(response, MyWalletBean.class);
        // The amounts are shown as the server sends them, with no formatting.
        tvAcount.setText(bean.data.income_sum);
        tvMonthAcount.setText(bean.data.this_month_income);
    }

    @Override
    public void left() {
        finish();
    }

    @Override
    public void right() {

    }

    /**
     * Only the token is sent; the details screen posts to the same address with page, limit and
     * type added.
     */
    public TreeMap<String, String> getWalletParams() {
        TreeMap<String, String> map = new TreeMap<>();
        map.put("user_token", getToken());
        return map;
    }

    /**
     * 账户收入
     */
    @OnClick(R.id.tvAcountPoint)
    public void setTvAcountPoint() {
        Bundle bundle = new Bundle();
        bundle.putString("flag", "1");
        openActivity(MyWalletDetailsActivity.class, bundle);
    }

    /**
     * 本月收入
     */
    @OnClick(R.id.tvMonthPoint)
    public void setTvMonthPoint() {
        Bundle bundle = new Bundle();
        bundle.putString("flag", "2");
        openActivity(MyWalletDetailsActivity.class, bundle);
    }
}
