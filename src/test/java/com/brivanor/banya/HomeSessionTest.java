package com.brivanor.banya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.brivanor.banya.bean.EventEntity;
import com.brivanor.banya.map.LocationUtils;
import com.brivanor.banya.ui.DownloadManagerActivity;
import com.brivanor.banya.ui.LoginActivity;
import com.brivanor.banya.ui.RescueOrderActivity;
import com.brivanor.banya.view.PasswordView;
import com.brivanor.banya.view.PopEnterPassword;

import banya.stubserver.State;
import banya.stubserver.StubServer;

import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.nio.file.Files;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Home screen and the driver's session: login, start-up loads, forced logout, leaving the app. */
@RunWith(RobolectricTestRunner.class)
public class HomeSessionTest {
    static StubServer server;
    static Application app;
    static final List<ActivityController<?>> opened = new ArrayList<>();

    /** The host's part for this area: the server, permissions, sounds and the phone's IMEI. */
    @Before
    public void setUp() throws Exception {
        server = Host.server();
        app = RuntimeEnvironment.getApplication();
        Host.prepare(app);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000009");
        LocationUtils located = LocationUtils.getInstance(app);
        if (field(located, "context") != app) {
            // a fresh process has its own: this test's Application, its prefs, a running location
            located.stop();
            Field single = LocationUtils.class.getDeclaredField("locationUtils");
            single.setAccessible(true);
            single.set(null, null);
            LocationUtils.getInstance(app);
        }
        Host.idleUntil(() -> app.getSharedPreferences("location", Context.MODE_PRIVATE).contains("lat"), 3000);
    }

    @After
    public void tearDown() {
        closeAll();
    }

    static void closeAll() {
        Host.idleFor(300);
        for (ActivityController<?> c : opened) {
            c.pause().stop().destroy();
        }
        opened.clear();
        synchronized (server.state) {
            server.state.orders.keySet().removeAll(added);
        }
        added.clear();
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        opened.add(0, c);
        return c.get();
    }

    static HomeActivity home() {
        return open(HomeActivity.class, null);
    }

    /** Opens the screen the activity started last. */
    static Activity next(Activity from) throws Exception {
        Intent i = shadowOf(from).getNextStartedActivity();
        return open(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i);
    }

    static String nextName(Activity from) {
        Intent i = shadowOf(from).getNextStartedActivity();
        return i.getComponent() == null ? i.getAction() : i.getComponent().getShortClassName().replaceAll(".*\\.", "");
    }

    /** Logs out on the phone and forgets the codes the server sent, so a new code goes out at once. */
    static void loggedOut() {
        user().edit().clear().commit();
        synchronized (server.state) {
            server.state.smsSentAt.clear();
            server.state.smsCodes.clear();
        }
    }

    static SharedPreferences user() {
        return app.getSharedPreferences("user", Context.MODE_PRIVATE);
    }

    static String text(Object view) {
        return ((TextView) view).getText().toString();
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
        return text(pwd.findViewById(R.id.tv_tips));
    }

    /** Clicks and lets the main looper run (ButterKnife's clicks are debounced until it does). */
    static void click(View v) {
        v.performClick();
        Host.idleFor(0);
    }

    /** True when the server's log has a request to the path carrying the value. */
    static boolean logged(String path, String value) {
        synchronized (server.log()) {
            for (String line : server.log()) {
                if (line.contains(path) && line.contains(value)) {
                    return true;
                }
            }
        }
        return false;
    }

    static String smsCode(String phone) {
        synchronized (server.state) {
            return server.state.smsCodes.get(phone);
        }
    }

    /** A shown dialog whose prompt (or version line) reads text, or null. */
    static Dialog dialog(String text) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            View v = d.findViewById(R.id.tvPrompt);
            v = v == null ? d.findViewById(R.id.tvVersion) : v;
            if (d.isShowing() && v != null && text(v).equals(text)) {
                return d;
            }
        }
        return null;
    }

    static final List<String> added = new ArrayList<>();

    /** Puts an order of the driver on the server (removed after the test). */
    static String addOrder(String driver, String status, boolean uncollected) {
        synchronized (server.state) {
            State.Order o = new Gson().fromJson(server.state.orderTemplate, State.Order.class);
            o.id = String.valueOf(9400 + added.size());
            o.driver_id = driver;
            o.order_status = status;
            o.create_time = System.currentTimeMillis() / 1000 - 600;
            o.finish_time = uncollected ? o.create_time + 300 : 0;
            o.need_collection = uncollected ? "1" : "";
            server.state.orders.put(o.id, o);
            added.add(o.id);
            return o.id;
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
        assertEquals("张三", text(home.findViewById(R.id.tv_name)));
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
        assertEquals("李四", text(home.findViewById(R.id.tv_name)));
        assertTrue(Host.idleUntil(() -> logged("/Api/Login/Alias/", token) && logged("My_RescueOrder_List", token), 5000));
    }

    @Test
    public void startUpLoads() throws Exception {
        String token = Host.signIn(app, "9");
        SharedPreferences config = app.getSharedPreferences("systemConfig", Context.MODE_PRIVATE);
        config.edit().clear().commit();
        HomeActivity home = home();
        assertTrue(Host.idleUntil(() -> text(home.findViewById(R.id.tv_name)).equals("张三") && config.contains("position_interval"), 5000));
        assertEquals("[豫A 12345]", text(home.findViewById(R.id.tv_car_number)));
        assertEquals(server.state.config.arrive_distance, config.getInt("arrive_distance", -1));
        assertTrue(logged("/Api/Login/Get_Userinfo/", token) && logged("/Apiv/Driver/getUnCollection/", token));
    }

    @Test
    public void userInfoRefusals() throws Exception {
        Host.signIn(app, "9");
        app.getSharedPreferences("location", Context.MODE_PRIVATE).edit().clear().commit();
        HomeActivity home = home();
        assertTrue(Host.idleUntil(() -> home.findViewById(R.id.bt_open) != null, 5000));
        click(home.findViewById(R.id.bt_open));
        assertEquals("NewMember/LocationErr/is_app/1.html", shadowOf(home).getNextStartedActivity().getStringExtra("url"));
        closeAll();
        user().edit().putString("user_token", "stale").commit();
        HomeActivity stale = home();
        assertTrue(Host.idleUntil(() -> "请重新登录".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals("", user().getString("user_token", null));
        Host.idleFor(1000);
        assertTrue(((PopEnterPassword) field(stale, "popEnterPassword")).isShowing());
        closeAll();
        Host.signIn(app, "12");
        server.state.drivers.get("12").disabled = true;
        try {
            HomeActivity disabled = home();
            assertTrue(Host.idleUntil(() -> "您已被停用".equals(ShadowToast.getTextOfLatestToast()), 5000));
            assertEquals("", user().getString("user_token", null));
            Host.idleFor(1000);
            assertTrue(((PopEnterPassword) field(disabled, "popEnterPassword")).isShowing());
        } finally {
            server.state.drivers.get("12").disabled = false;
        }
    }

    @Test
    public void versionUpdate() throws Exception {
        String was = server.state.version.version_subject;
        server.state.version.version_subject = "1.1";
        try {
            loggedOut();
            HomeActivity home = home();
            assertTrue(Host.idleUntil(() -> dialog("发现新版本 V1.1") != null, 5000));
            click(dialog("发现新版本 V1.1").findViewById(R.id.confirm));
            assertTrue(Host.idleUntil(() -> shadowOf(home).peekNextStartedActivity() != null, 5000));
            Intent install = shadowOf(home).getNextStartedActivity();
            assertEquals("application/vnd.android.package-archive", install.getType());
            assertEquals("banya driver 1.1", new String(Files.readAllBytes(new File(install.getData().getPath()).toPath()), "UTF-8"));
        } finally {
            server.state.version.version_subject = was;
        }
    }

    @Test
    public void unCollectedBanner() throws Exception {
        Host.signIn(app, "12");
        String first = addOrder("12", "4", true);
        HomeActivity home = home();
        assertTrue(Host.idleUntil(() -> home.findViewById(R.id.tv_monty_tips) != null, 5000));
        View banner = (View) field(home, "moneyTipsview");
        assertEquals("您有1个未收款的订单", text(banner.findViewById(R.id.tv_monty_tips)));
        click(banner.findViewById(R.id.real_now));
        Intent one = shadowOf(home).getNextStartedActivity();
        assertEquals(first, one.getStringExtra("order"));
        assertEquals("NewRescueInfoActivity", one.getComponent().getShortClassName().replaceAll(".*\\.", ""));
        addOrder("12", "4", true);
        EventBus.getDefault().post(new EventEntity("collecction"));
        assertTrue(Host.idleUntil(() -> text(banner.findViewById(R.id.tv_monty_tips)).equals("您有2个未收款的订单"), 5000));
        click(banner.findViewById(R.id.real_now));
        assertEquals("RescueOrderActivity", nextName(home));
    }

    @Test
    public void unfinishedRescueDialog() throws Exception {
        Host.signIn(app, "12");
        String id = addOrder("12", "1", false);
        HomeActivity home = home();
        assertTrue(Host.idleUntil(() -> dialog("您当前有一个救援任务") != null, 5000));
        click(dialog("您当前有一个救援任务").findViewById(R.id.confirm));
        Intent rescue = shadowOf(home).getNextStartedActivity();
        assertEquals("RescuingActivity", rescue.getComponent().getShortClassName().replaceAll(".*\\.", ""));
        assertEquals(id, rescue.getStringExtra("id"));
    }

    @Test
    public void noCarDialog() throws Exception {
        State.Driver lee = server.state.drivers.get("12");
        String truck = lee.truck_id;
        lee.truck_id = "0";
        try {
            Host.signIn(app, "12");
            HomeActivity home = home();
            assertTrue(Host.idleUntil(() -> dialog("请选择当前驾驶车辆") != null, 5000));
            assertEquals("请选择车辆", text(home.findViewById(R.id.tv_car_number)));
            click(dialog("请选择当前驾驶车辆").findViewById(R.id.confirm));
            Intent select = shadowOf(home).getNextStartedActivity();
            assertEquals("SelectCarActivity", select.getComponent().getShortClassName().replaceAll(".*\\.", ""));
            assertEquals(5, select.getIntExtra("flag", 0));
        } finally {
            lee.truck_id = truck;
        }
    }
}
