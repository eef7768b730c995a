package com.brivanor.banya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.brivanor.banya.ui.DownloadManagerActivity;
import com.brivanor.banya.ui.LoginActivity;
import com.brivanor.banya.ui.RescueOrderActivity;
import com.brivanor.banya.view.PasswordView;
import com.brivanor.banya.view.PopEnterPassword;

import banya.stubserver.StubServer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeSessionTest {
    private StubServer server;
    private Application app;
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = Host.server();
        app = RuntimeEnvironment.getApplication();
        Host.prepare(app);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000009");
    }

    @After
    public void tearDown() {
        for (ActivityController<?> c : opened) {
            c.pause().stop().destroy();
        }
    }

    <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        opened.add(0, c);
        return c.get();
    }

    HomeActivity home() {
        return open(HomeActivity.class, null);
    }

    /** Logs out on the phone and forgets the codes the server sent, so a new code goes out at once. */
    void loggedOut() {
        user().edit().clear().commit();
        synchronized (server.state) {
            server.state.smsSentAt.clear();
            server.state.smsCodes.clear();
        }
    }

    private SharedPreferences user() {
        return app.getSharedPreferences("user", Context.MODE_PRIVATE);
    }

    static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** Presses a key of the login keypad: 0-8 are "1".."9", 9 delete, 10 "0", 11 next/confirm. */
    static void key(PasswordView pwd, int position) {
        GridView grid = pwd.getVirtualKeyboardView().getGridView();
        View cell = grid.getAdapter().getView(position, null, grid);
        cell.findViewById(position == 9 ? R.id.imgDelete : R.id.btn_keys).performClick();
    }

    static void type(PasswordView pwd, String digits) {
        for (char c : digits.toCharArray()) {
            key(pwd, c == '0' ? 10 : c - '1');
        }
    }

    static String tip(PasswordView pwd) {
        return ((TextView) pwd.findViewById(R.id.tv_tips)).getText().toString();
    }

    /** Clicks and lets the main looper run (ButterKnife's clicks are debounced until it does). */
    static void click(View v) {
        v.performClick();
        Host.idleFor(0);
    }

    /** True when the server's log has a request to the path carrying the value. */
    boolean logged(String path, String value) {
        synchronized (server.log()) {
            for (String line : server.log()) {
                if (line.contains(path) && line.contains(value)) {
                    return true;
                }
            }
        }
        return false;
    }

    private String smsCode(String phone) {
        synchronized (server.state) {
            return server.state.smsCodes.get(phone);
        }
    }

    @Test
    public void loginOnHomeKeypad() throws Exception {
        loggedOut();
        HomeActivity home = home();
        click(home.findViewById(R.id.iv_left));
        PopEnterPassword pop = (PopEnterPassword) field(home, "popEnterPassword");
        assertTrue(pop.isShowing());
        PasswordView pwd = pop.getPwdView();
        key(pwd, 11);
        assertEquals("请输入电话号码", tip(pwd));
        type(pwd, "1380000000");
        key(pwd, 11);
        assertEquals("请输入正确的电话号码", tip(pwd));
        type(pwd, "0");
        key(pwd, 11);
        assertTrue(Host.idleUntil(() -> smsCode("13800000000") != null && tip(pwd).startsWith("验证码已发送至"), 5000));
        String code = smsCode("13800000000");
        type(pwd, code);
        assertTrue(Host.idleUntil(() -> !user().getString("user_token", "").isEmpty(), 5000));
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertEquals("张三", ((TextView) home.findViewById(R.id.tv_name)).getText().toString());
        assertTrue(Host.idleUntil(() -> logged("/Api/Login/Alias/", user().getString("user_token", "")), 5000));
    }

    @Test
    public void loginKeypadRefusals() throws Exception {
        loggedOut();
        HomeActivity home = home();
        click(home.findViewById(R.id.tvStartListen));
        PasswordView pwd = ((PopEnterPassword) field(home, "popEnterPassword")).getPwdView();
        type(pwd, "13900000000");
        key(pwd, 11);
        assertTrue(Host.idleUntil(() -> tip(pwd).startsWith("验证码已发送至139****0000"), 5000));
        key(pwd, 11);
        assertEquals("请输入验证码", tip(pwd));
        type(pwd, "1");
        key(pwd, 11);
        assertEquals("请输入正确的验证码", tip(pwd));
        String wrong = smsCode("13900000000").equals("1000") ? "1001" : "1000";
        type(pwd, wrong.substring(1));
        assertTrue(Host.idleUntil(() -> tip(pwd).equals("验证码错误"), 5000));
        assertEquals("", user().getString("user_token", ""));
    }

    @Test
    public void loginScreen() throws Exception {
        loggedOut();
        HomeActivity home = home();
        RescueOrderActivity orders = open(RescueOrderActivity.class, null);
        Host.idleUntil(() -> false, 500);
        click(orders.findViewById(R.id.bt_publish_empty));
        LoginActivity login = open(LoginActivity.class, shadowOf(orders).getNextStartedActivity());
        EditText phone = login.findViewById(R.id.et_phone), code = login.findViewById(R.id.et_code);
        Button btCode = login.findViewById(R.id.bt_code);
        click(btCode);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        phone.setText("1390000000");
        click(btCode);
        assertEquals("请输入正确的11位手机号码", ShadowToast.getTextOfLatestToast());
        phone.setText("13900000000");
        click(login.findViewById(R.id.bt_login));
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        code.setText("12");
        click(login.findViewById(R.id.bt_login));
        assertEquals("请输入4位验证码", ShadowToast.getTextOfLatestToast());
        click(btCode);
        assertTrue(Host.idleUntil(() -> "发送验证码成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
        Host.idleFor(1000);
        assertTrue(btCode.getText().toString().matches("5\\d秒"));
        Host.idleFor(60000);
        assertEquals("重新获取", btCode.getText().toString());
        click(login.findViewById(R.id.tv_register_resure_company));
        assertEquals(DownloadManagerActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        code.setText(smsCode("13900000000"));
        click(login.findViewById(R.id.bt_login));
        assertTrue(Host.idleUntil(login::isFinishing, 5000));
        String token = user().getString("user_token", "");
        assertEquals("李四", ((TextView) home.findViewById(R.id.tv_name)).getText().toString());
        assertTrue(Host.idleUntil(() -> logged("/Api/Login/Alias/", token) && logged("My_RescueOrder_List", token), 5000));
    }
}
