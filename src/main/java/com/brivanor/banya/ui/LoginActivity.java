/*
 * Logs a driver in with a phone number and an SMS code. setBtCode checks for an 11-character
 * number and requests a code, and setBtLogin also checks for a 4-character code and then posts the
 * login. Both requests share the HTTP helper and the onSuccess/onError callbacks, which tell them
 * apart by the GETCODE and LOGIN request codes. phoneNumber is reread on each click and is used by
 * getParams. After a code is sent, TimeCount runs a 60-second countdown on the button; a
 * successful login saves the user, notifies listeners and closes the screen.
 */
package com.brivanor.banya.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brivanor.banya.Base.BaseActivity;
import com.brivanor.banya.Base.OnHeadClick;
import com.brivanor.banya.HomeActivity;
import com.brivanor.banya.R;
import com.brivanor.banya.bean.BaseEntity;
import com.brivanor.banya.bean.EventEntity;
import com.brivanor.banya.bean.UserBean;
import com.brivanor.banya.http.okhttp.utils.HttpCallBack;
import com.brivanor.banya.map.LocationUtils;
import com.brivanor.banya.util.LogUtil;
import com.brivanor.banya.util.UserUtils;

import de.greenrobot.event.EventBus;

import java.util.TreeMap;

public class LoginActivity extends BaseActivity implements OnHeadClick, HttpCallBack {
    @Bind(R.id.et_phone)
    EditText etPhone;
    @Bind(R.id.et_code)
    EditText etCode;
    @Bind(R.id.bt_code)
    Button btCode;

    private final String TAG = this.getClass().getSimpleName();
    private String phoneNumber;
    private String emptyTips = "请输入手机号";
    /**
     * A non-empty flag means that HomeActivity is started after a successful login.
     */
    private String flag;
    private TimeCount time;
    private static final int GETCODE = 0;
    private static final int LOGIN = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        //绑定本类到ButterKnife
        ButterKnife.bind(this);

        initHead();

    }

    private void initHead() {
        setTitleBackground();
        //设置点击事件给头结点
        setOnHeadClick(this);

        http.setHttpCallBack(this);
        //获取首页是否携带字符串
        flag = getIntent().getStringExtra("flag");

    }

    //获取验证码
    @OnClick(R.id.bt_code)
    public void setBtCode() {
        //获取输入框的内容
        phoneNumber = etPhone.getText().toString().trim();
        // Only the length is checked, so any 11 characters pass.
        int length = phoneNumber.length();
        if (length == 0) {
            showToast(emptyTips);

        } else if (length != 11) {
            showToast("请输入正确的11位手机号码");

        } else {
            //禁用已发送验证码
            btCode.setClickable(false);
            // The value "0" also makes getParams leave out the location point, because it compares
            // the value with "0".
            http.postStringParams(GETCODE, "https://www.company.example/Api/Login/new_send_code/", getParams("source", "0"));
        }

    }

    @OnClick(R.id.bt_login)
    public void setBtLogin() {
        String auth = etCode.getText().toString().trim();
        int length = auth.length();
        phoneNumber = etPhone.getText().toString().trim();
        int phoneLength = phoneNumber.length();
        if (phoneLength == 0) {
            showToast(emptyTips);
        } else if (phoneLength != 11) {
            showToast("请输入正确的11位手机号码");
        } else if (length == 0) {
            showToast("请输入验证码");
        } else if (length != 4) {
            showToast("请输入4位验证码");
        } else {
            // A 4-character code can never equal "0", so the login request always carries the
            // location point.
            http.postStringParams(LOGIN, "https://www.company.example/Api/Login/Driver_Login/", getParams("code", auth));
        }
    }

    @OnClick(R.id.tv_register_resure_company)
    public void setTvRegisterResureCompany() {
        openDownloadManager();
    }


    @Override
    public void onError(final Exception e, int resquest) {
        Log.e("login", "onError: " + e.getMessage());
        // Only a failed code request re-enables the button, because a failed login never disabled
        // anything.
        if (resquest == GETCODE) {
            btCode.setClickable(true);
        }
    }

    @Override
    public void onSuccess(String response, int resquest) {
        LogUtil.e(TAG, response);
        switch (resquest) {
            case GETCODE:
                BaseEntity bean = gson.fromJson(response, BaseEntity.class);
                switch (bean.status) {
                    case 1:
                        showToast("发送验证码成功");
                        // 60000 ms in total with 1000 ms ticks; the countdown keeps the button
                        // locked while it runs.
                        time = new TimeCount(60000, 1000);
                        time.start();
                        // The grey background marks the locked state, and onFinish restores the
                        // orange selector.
                        btCode.setBackgroundResource(R.drawable.button_bg_greye6e6e6);
                        break;
                    default:
                        btCode.setClickable(true);
                        showToast(bean.info);
                        break;
                }
                break;
            case LOGIN:

                UserBean userBean = gson.fromJson(response, UserBean.class);

                switch (userBean.status) {
                    case 1:
                        //保存用户信息
                        UserUtils.getInstance().saveUserInfo(LoginActivity.this, userBean);
                        EventBus.getDefault().post(new EventEntity("user_info", userBean.data));
                        sendBroadcast(new Intent("login"));

                        if (!TextUtils.isEmpty(flag)) {
                            //跳转首页
                            Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
                            startActivity(intent);
                        }
                        //关闭登录界面
                        finish();
                        break;
                    default:
                        showToast(userBean.info);
                        break;
                }
                break;
        }
    }


    /**
     * Builds the sorted form parameters from user_mobile and the given key/value, adding point
     * unless the value is "0". For example, ("source","0") gives {source, user_mobile}, while
     * ("code","1234") gives {code, point, user_mobile}.
     */
    public TreeMap<String, String> getParams(String key, String auth) {
        TreeMap<String, String> map = new TreeMap<>();
        map.put("user_mobile", phoneNumber);
        map.put(key, auth);
        //判断是否是获取验证码，当前是登录
        if (!TextUtils.equals(auth, "0")) {
            map.put("point", LocationUtils.getPoint(this));
            LogUtil.e(TAG, "登录位置：" + LocationUtils.getPoint(this));
        }
        return map;
    }

    //打开下载管理界面
    public void openDownloadManager() {
        Intent intent = new Intent(this, DownloadManagerActivity.class);
        startActivity(intent);
    }

    @Override
    public void left() {
        finish();
    }

    @Override
    public void right() {
    }

    /*定义一个倒计时的内部类*/
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {//参数依次为总时长,和计时的时间间隔
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {//计时完毕时触发
            // When the countdown ends, the button is relabelled and unlocked so that a new code
            // can be requested.
            btCode.setText("重新获取");
            btCode.setBackgroundResource(R.drawable.button_orange_selector);
            btCode.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            // Reasserts the lock on every tick, so the button cannot be re-enabled while the
            // countdown runs.
            btCode.setClickable(false);
            // Whole seconds are left, e.g. 59850 ms becomes "59秒".
            btCode.setText(millisUntilFinished / 1000 + "秒");

        }
    }

}
