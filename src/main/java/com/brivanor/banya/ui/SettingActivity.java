/*
 * Settings screen that lists app actions and handles two server calls, a version check and logout.
 * Taps arrive through the bound click handlers. Both requests go through the inherited http helper
 * with this activity as callback, and onSuccess tells them apart by request code: 1 for version, 3
 * for logout. Logout runs in two stages: confirming the dialog sends the request and clears local
 * state, then a status 1 reply clears the current car and closes the screen.
 */
package com.brivanor.banya.ui;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brivanor.banya.Base.BaseActivity;
import com.brivanor.banya.Base.OnHeadClick;
import com.brivanor.banya.MainApplication;
import com.brivanor.banya.R;
import com.brivanor.banya.bean.BaseBean;
import com.brivanor.banya.bean.GetVersion;
import com.brivanor.banya.http.okhttp.utils.HttpCallBack;
import com.brivanor.banya.util.DialogUtil;
import com.brivanor.banya.util.PhoneUtil;
import com.brivanor.banya.util.SharedPreferencesUtil;
import com.brivanor.banya.util.SystemUtil;
import com.brivanor.banya.util.ToastUtils;
import com.brivanor.banya.util.UpdateVersionUtils;
import com.brivanor.banya.util.UserUtils;

import java.util.TreeMap;

/**
 * 设置界面
 */
public class SettingActivity extends BaseActivity implements OnHeadClick, HttpCallBack {

    @Bind(R.id.version)
    TextView version;
    @Bind(R.id.banben)
    RelativeLayout banben;
    private boolean isVideo;
    public DialogUtil dialogUtil;

    DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {

        @Override
        public boolean onKey(DialogInterface dialog, int keyCode,
                             KeyEvent event) {
            if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
                return true;
            } else {
                return false;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        ButterKnife.bind(this);
        setTitle("设置");
        // Shows the installed version name with a "V" prefix, so version name 2.3.1 is shown as
        // "V2.3.1".
        version.setText("V" + SystemUtil.getVersionName(this));
        setOnHeadClick(this);
        // Registering here, before any click, makes replies to the requests below arrive in
        // onSuccess.
        http.setHttpCallBack(this);
    }

    @OnClick(R.id.go_mark)
    public void setGoMark() {
        try {
            // Opens this app's store page through the market: scheme; startActivity throws when no
            // app handles it, and the catch turns that into a toast.
            Uri uri = Uri.parse("market://details?id=" + getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(getApplication(), "未发现应用商店", Toast.LENGTH_SHORT).show();
        }
    }

    @OnClick(R.id.feedback)
    public void setFeedback() {
        openActivity(AdviceActivity.class);
    }

    @OnClick(R.id.use_instruction)
    public void setUseInstruction() {
        // Both instruction entries open UseInstructionActivity and differ only in the "url" string
        // placed in the bundle.
        Bundle bundle = new Bundle();
        bundle.putString("url", "NewMember.html");
        openActivity(UseInstructionActivity.class, bundle);
    }

    @OnClick(R.id.real_service)
    public void setRealService() {
        Bundle bundle = new Bundle();
        bundle.putString("url", "NewMember/Operating_Specifications");
        openActivity(UseInstructionActivity.class, bundle);
    }

    @OnClick(R.id.about_us)
    public void setAboutUs() {
        openActivity(AboutUsActivity.class);
    }

    @OnClick(R.id.real_tell)
    public void setRealTell() {
        PhoneUtil.startPanel(this, "055512345678");
    }

    @OnClick(R.id.btn_setting_logout)
    public void setBtnSettingLogout() {
        // A new dialog is made on each tap and kept in the field so onDestroy can dismiss the
        // latest one.
        dialogUtil = new DialogUtil();
        dialogUtil.getDialog(this);
        dialogUtil.getPrompt().setText("确认退出吗？");
        dialogUtil.getConfirm().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 3 sends the reply to the logout branch of onSuccess; the
                // notification cancel and UserUtils.exit run right after sending, without waiting
                // for that reply.
                http.postStringParams(3, "https://www.carapp.example/Api/Login/Login_Out/", getParams("0"));
                NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                mNotificationManager.cancel(0);
                UserUtils.exit(SettingActivity.this);
            }
        });
    }

    @OnClick(R.id.real_account_rule)
    public void setRealAccountRule() {
        startActivity(new Intent(this, AccountRuleActivity.class));
    }

    @Override
    public void left() {
        finish();
    }

    @Override
    public void right() {

    }

    @OnClick(R.id.banben)
    public void setBanben() {
        // Request code 1 with no parameters; the version branch of onSuccess handles the reply.
        http.postStringParams(1, "https://www.carapp.example/Api/System/Get_Version/", null);
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        Log.e("tag", "setting:" + result);
        switch (requestCode) {
            case 1:
                GetVersion versionBean = gson.fromJson(result, GetVersion.class);
                // A null bean, which Gson returns for empty input, is ignored without any message.
                if (null != versionBean) {
                    if (versionBean.status == 1 && versionBean.data != null) {
                        // has_update 1 opens the update dialog; any other value tells the user
                        // there is no new version.
                        if (versionBean.data.has_update == 1) {
                            UpdateVersionUtils.getInstance().showUpdateDialog(this, versionBean);
                        } else {
                            ToastUtils.showToast(this, "暂无新版本");
                        }
                    } else {
                        showToast(versionBean.info);
                    }
                }
                break;
            case 3:
                BaseBean baseBean =  gson.fromJson(result,BaseBean.class);
                // Status 1 confirms logout: the current car is cleared both in memory and in the
                // "changeCar" preferences before the screen closes; any other status shows the
                // server's info text.
                if(baseBean.status==1){
                    //退出时清空当前车辆
                    MainApplication.currentCarNum = "";
                    SharedPreferencesUtil.getInstance(this, "changeCar").clear("currentCar");
                    finish();
                }else{
                    showToast(baseBean.info);
                }

                break;
        }
    }

    /**
     * Failed requests are not reported, so a failed version check or logout leaves the screen as
     * it was.
     */
    @Override
    public void onError(Exception error, int requestCode) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
        // The dialog exists only after the logout button has been tapped.
        if (dialogUtil != null) {
            dialogUtil.disMiss();
        }
    }

    public TreeMap<String, String> getParams(String isAccept) {
        // Sends only the user token; a TreeMap keeps the keys in sorted order.
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("user_token", getToken());
        return params;
    }

}
