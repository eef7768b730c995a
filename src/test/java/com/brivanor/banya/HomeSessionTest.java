/*
 * Robolectric tests of the Home screen and the driver's session: keypad and screen login, start-up
 * loads, refused sessions, version updates, banners and dialogs, forced logout, leaving the app,
 * and one-time tips. setUp takes the shared stub server from Host, prepares the app and waits for
 * a saved location. Activities opened through start are recorded newest first, so closeAll can
 * tear them down after each test. closeAll also removes the orders addOrder put on the server and
 * clears its listening set. The other helpers read the server's log and state under their locks,
 * press the login keypad, find dialogs by their text and read private fields by reflection.
 */
package com.brivanor.banya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.PopupWindow;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.brivanor.banya.bean.EventEntity;
import com.brivanor.banya.map.LocationUtils;
import com.brivanor.banya.util.SharedPreferencesUtil;
import com.baidu.location.LocationClient;
import com.brivanor.banya.receiver.ExitReceiver;
import com.brivanor.banya.ui.LoginOutActivity;
import com.brivanor.banya.ui.RescueTipsActivity;
import com.brivanor.banya.ui.SetBackRunTipsActivity;
import com.brivanor.banya.ui.SettingActivity;
import com.brivanor.banya.util.SelectCarDialog;
import com.brivanor.banya.util.SharedPreferencesType;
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
import java.security.Permission;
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
    /**
     * Static so the static helpers can reach it; reassigned by each setUp.
     */
    static StubServer server;
    static Application app;
    /**
     * Controllers of the activities opened by start, newest first; closeAll destroys and clears
     * them.
     */
    static final List<ActivityController<?>> opened = new ArrayList<>();

    /** The host's part for this area: the server, permissions, sounds and the phone's IMEI. */
    @Before
    public void setUp() throws Exception {
        server = Host.server();
        app = RuntimeEnvironment.getApplication();
        Host.prepare(app);
        // The flag returned by this wait is not checked; setUp goes on either way after at most
        // Host.WAIT.
        Host.idleUntil(() -> app.getSharedPreferences("location", Context.MODE_PRIVATE).contains("lat"), Host.WAIT);
    }

    @After
    public void tearDown() {
        closeAll();
    }

    static void closeAll() {
        // Idles 300 ms so work already posted runs before the screens are torn down.
        Host.idleFor(300);
        for (ActivityController<?> c : opened) {
            // Each controller goes through pause, stop and destroy in turn. Newest screens go
            // first because start inserts at index 0.
            c.pause().stop().destroy();
        }
        opened.clear();
        synchronized (server.state) {
            // Removes only the orders this class added. The server is shared, so any other state a
            // test changes must be restored by that test.
            server.state.orders.keySet().removeAll(added);
            server.state.listening.clear();
        }
        added.clear();
    }

    static <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) {
        // setup() drives the activity through create, start and resume and makes it visible.
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        opened.add(0, c);
        return c;
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        return start(type, intent).get();
    }

    static HomeActivity home() {
        return open(HomeActivity.class, null);
    }

    /** Opens the screen started last. */
    static Activity next() throws Exception {
        // getNextStartedActivity removes the intent it returns, so each call yields the next one.
        // If none was started, the null intent throws here.
        Intent i = shadowOf(app).getNextStartedActivity();
        return open(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i);
    }

    /** The short class name (or the action) of the screen started last. */
    static String nextName() {
        Intent i = shadowOf(app).getNextStartedActivity();
        // The greedy ".*\\." drops everything up to the last dot, so
        // "com.brivanor.banya.ui.LoginActivity" becomes "LoginActivity". Intents without a
        // component give their action instead.
        return i.getComponent() == null ? i.getAction() : i.getComponent().getShortClassName().replaceAll(".*\\.", "");
    }

    static boolean socketOpen() {
        // The trailing space after the id keeps driver "9" from matching a frame for "90".
        return MainApplication.getSocketClient() != null && MainApplication.getSocketClient().isOpen()
                && logged("socket <- position did=" + user().getString("user_id", "") + " ", ""); // the server knows whose it is
    }

    /** Logs out on the phone and forgets the codes the server sent, so a new code goes out at once. */
    static void loggedOut() {
        // commit() writes synchronously, so the cleared login is on disk before the next screen
        // reads it.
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

    /**
     * Any failure, such as a field that is not declared, yields null instead of an exception.
     */
    static Object fieldOrNull(Object o, String name) {
        try {
            return field(o, name);
        } catch (Exception e) {
            return null;
        }
    }

    static Object field(Object o, String name) throws Exception {
        // getDeclaredField looks only at the runtime class, not its superclasses, so a field
        // declared higher up throws NoSuchFieldException.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** Presses a key of the login keypad: 0-8 are "1".."9", 9 delete, 10 "0", 11 next/confirm. */
    static void key(PasswordView pwd, int position) {
        // Each call builds the cell afresh from the adapter and clicks that view's button; cell 9
        // has the delete image instead.
        GridView grid = pwd.getVirtualKeyboardView().getGridView();
        View cell = grid.getAdapter().getView(position, null, grid);
        cell.findViewById(position == 9 ? R.id.imgDelete : R.id.btn_keys).performClick();
    }

    static void type(PasswordView pwd, String digits) {
        for (char c : digits.toCharArray()) {
            // '1'..'9' map to c - '1' = 0..8 and '0' maps to 10. For example, '5' presses cell 4.
            // Any non-digit gives a position outside the keypad.
            key(pwd, c == '0' ? 10 : c - '1');
        }
    }

    static String tip(PasswordView pwd) {
        return text(pwd.findViewById(R.id.tv_tips));
    }

    /** Clicks and lets the main looper run (ButterKnife's clicks are debounced until it does). */
    static void click(View v) {
        v.performClick();
        // A zero-length idle runs the tasks already queued on the main looper.
        Host.idleFor(0);
    }

    /** True when the server's log has a request to the path carrying the value. */
    static boolean logged(String path, String value) {
        // Locks the log list while scanning it. Both strings must occur in the same line, and an
        // empty value matches any line that has the path.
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
            // Read under the state lock; null until a code was sent to that phone.
            return server.state.smsCodes.get(phone);
        }
    }

    /** A shown dialog whose prompt (or version line) reads text, or null. */
    static Dialog dialog(String text) {
        // Dialogs are checked in the order getShownDialogs lists them. Each is looked up by its
        // tvPrompt, falling back to tvVersion, and only one still showing can match.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            View v = d.findViewById(R.id.tvPrompt);
            v = v == null ? d.findViewById(R.id.tvVersion) : v;
            if (d.isShowing() && v != null && text(v).equals(text)) {
                return d;
            }
        }
        return null;
    }

    /**
     * Ids put on the server by addOrder; closeAll removes them there and empties this list.
     */
    static final List<String> added = new ArrayList<>();

    /** Puts an order of the driver on the server (removed after the test). */
    static String addOrder(String driver, String status, boolean uncollected) {
        synchronized (server.state) {
            // A Gson round trip of the template gives each order its own object.
            State.Order o = new Gson().fromJson(server.state.orderTemplate, State.Order.class);
            // Ids count up from 9400 by orders added since the last closeAll, so a test's third
            // order gets 9402.
            o.id = String.valueOf(9400 + added.size());
            o.driver_id = driver;
            o.order_status = status;
            // create_time is in seconds, 600 s ago. An uncollected order finished 300 s after
            // that, otherwise finish_time stays 0.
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
        // Key 11 with nothing typed asks for a phone number.
        key(pwd, 11);
        assertEquals("请输入电话号码", tip(pwd));
        // Ten digits are one short, so key 11 asks for a correct number. Typing one more '0' makes
        // eleven, and key 11 then requests a code.
        type(pwd, "1380000000");
        key(pwd, 11);
        assertEquals("请输入正确的电话号码", tip(pwd));
        type(pwd, "0");
        key(pwd, 11);
        assertTrue(Host.idleUntil(() -> smsCode("13800000000") != null && tip(pwd).startsWith("验证码已发送至"), Host.WAIT));
        String code = smsCode("13800000000");
        // Typing the code alone, without key 11, completes the login. It then stores a token,
        // shows the success toast and sends an Alias request carrying that token.
        type(pwd, code);
        assertTrue(Host.idleUntil(() -> !user().getString("user_token", "").isEmpty(), Host.WAIT));
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertEquals("张三", text(home.findViewById(R.id.tv_name)));
        assertTrue(Host.idleUntil(() -> logged("/Api/Login/Alias/", user().getString("user_token", "")), Host.WAIT));
    }

    @Test
    public void loginKeypadRefusals() throws Exception {
        loggedOut();
        HomeActivity home = home();
        // Starting to listen while logged out also opens the keypad.
        click(home.findViewById(R.id.tvStartListen));
        PasswordView pwd = ((PopEnterPassword) field(home, "popEnterPassword")).getPwdView();
        type(pwd, "13900000000");
        key(pwd, 11);
        // The tip shows the phone number masked in its middle.
        assertTrue(Host.idleUntil(() -> tip(pwd).startsWith("验证码已发送至139****0000"), Host.WAIT));
        key(pwd, 11);
        assertEquals("请输入验证码", tip(pwd));
        // One code digit followed by key 11 is rejected as too short.
        type(pwd, "1");
        key(pwd, 11);
        assertEquals("请输入正确的验证码", tip(pwd));
        // A four-digit code different from the real one. "1" is already in the field, so typing
        // substring(1) completes it: for "1000" the keys typed are "000".
        String wrong = smsCode("13900000000").equals("1000") ? "1001" : "1000";
        type(pwd, wrong.substring(1));
        assertTrue(Host.idleUntil(() -> tip(pwd).equals("验证码错误"), Host.WAIT));
        // A wrong code must leave no token stored.
        assertEquals("", user().getString("user_token", ""));
    }

    @Test
    public void loginScreen() throws Exception {
        loggedOut();
        HomeActivity home = home();
        RescueOrderActivity orders = open(RescueOrderActivity.class, null);
        // The always-false condition just idles for 500 ms.
        Host.idleUntil(() -> false, 500);
        // When logged out, the empty-list button of the order screen leads to LoginActivity.
        click(orders.findViewById(R.id.bt_publish_empty));
        LoginActivity login = (LoginActivity) next();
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
        // A port nobody listens on makes the code request fail.
        System.setProperty("banya.server", "http://127.0.0.1:1");
        click(btCode);
        Host.settle();
        Host.server(); // the app's requests reach the server again
        // After the failure the code button is clickable again.
        assertTrue(btCode.isClickable());
        click(btCode);
        assertTrue(Host.idleUntil(() -> "发送验证码成功".equals(ShadowToast.getTextOfLatestToast()), Host.WAIT));
        Host.idleFor(1000);
        // One second into the countdown the button reads a two-digit count from 50 to 59 with the
        // seconds suffix; after 60 s more it offers a retry.
        assertTrue(btCode.getText().toString().matches("5\\d秒"));
        Host.idleFor(60000);
        assertEquals("重新获取", btCode.getText().toString());
        // The register link starts DownloadManagerActivity.
        click(login.findViewById(R.id.tv_register_resure_company));
        assertEquals("DownloadManagerActivity", nextName());
        code.setText(smsCode("13900000000"));
        click(login.findViewById(R.id.bt_login));
        assertTrue(Host.idleUntil(login::isFinishing, Host.WAIT));
        String token = user().getString("user_token", "");
        assertEquals("李四", text(home.findViewById(R.id.tv_name)));
        // The token is sent both in the Alias request and in the rescue-order list request.
        assertTrue(Host.idleUntil(() -> logged("/Api/Login/Alias/", token) && logged("My_RescueOrder_List", token), Host.WAIT));
    }

    @Test
    public void startUpLoads() throws Exception {
        // signIn returns the token that the log checks below look for.
        String token = Host.signIn(app, "9");
        SharedPreferences config = app.getSharedPreferences("systemConfig", Context.MODE_PRIVATE);
        // The config is cleared first, so position_interval appearing proves Home loaded it again.
        config.edit().clear().commit();
        HomeActivity home = home();
        assertTrue(Host.idleUntil(() -> text(home.findViewById(R.id.tv_name)).equals("张三") && config.contains("position_interval"), Host.WAIT));
        assertEquals("[豫A 12345]", text(home.findViewById(R.id.tv_car_number)));
        // The stored arrive_distance is the server's configured value.
        assertEquals(server.state.config.arrive_distance, config.getInt("arrive_distance", -1));
        assertTrue(logged("/Api/Login/Get_Userinfo/", token) && logged("/Apiv/Driver/getUnCollection/", token));
    }

    @Test
    public void homeAsksForPreciseLocationAndKeepsItsLocationClientRunning() throws Exception {
        // With fine location denied, Home's first permission request is for it.
        shadowOf(app).denyPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        ActivityController<HomeActivity> home = start(HomeActivity.class, null);
        assertEquals(android.Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(home.get()).getLastRequestedPermission().requestedPermissions[0]);
        LocationClient client = (LocationClient) field(home.get(), "mClient");
        // Two pause/resume rounds must leave the location client started each time.
        for (int i = 0; i < 2; i++) {
            home.pause().resume();
            assertTrue(client.isStarted());
        }
    }

    @Test
    public void userInfoRefusals() throws Exception {
        Host.signIn(app, "9");
        // Without a saved location, Home's bt_open leads to the location-error page.
        app.getSharedPreferences("location", Context.MODE_PRIVATE).edit().clear().commit();
        HomeActivity home = home();
        assertTrue(Host.idleUntil(() -> home.findViewById(R.id.bt_open) != null, Host.WAIT));
        click(home.findViewById(R.id.bt_open));
        assertEquals("NewMember/LocationErr/is_app/1.html", shadowOf(home).getNextStartedActivity().getStringExtra("url"));
        // Clears the screens, so the next Home starts over with a stale token.
        closeAll();
        user().edit().putString("user_token", "stale").commit();
        HomeActivity stale = home();
        // A rejected token is cleared, and the keypad opens within a second.
        assertTrue(Host.idleUntil(() -> "请重新登录".equals(ShadowToast.getTextOfLatestToast()), Host.WAIT));
        assertEquals("", user().getString("user_token", null));
        Host.idleFor(1000);
        assertTrue(((PopEnterPassword) field(stale, "popEnterPassword")).isShowing());
        closeAll();
        Host.signIn(app, "12");
        // The driver is restored in finally because the server outlives this test.
        server.state.drivers.get("12").disabled = true;
        try {
            HomeActivity disabled = home();
            assertTrue(Host.idleUntil(() -> "您已被停用".equals(ShadowToast.getTextOfLatestToast()), Host.WAIT));
            assertEquals("", user().getString("user_token", null));
            Host.idleFor(1000);
            assertTrue(((PopEnterPassword) field(disabled, "popEnterPassword")).isShowing());
        } finally {
            server.state.drivers.get("12").disabled = false;
        }
    }

    @Test
    public void versionUpdate() throws Exception {
        // The version fields are put back in finally, since other tests share this server.
        String was = server.state.version.version_subject;
        server.state.version.version_subject = "1.1";
        try {
            loggedOut();
            home();
            assertTrue(Host.idleUntil(() -> dialog("发现新版本 V1.1") != null, Host.WAIT));
            click(dialog("发现新版本 V1.1").findViewById(R.id.cancle));
            File apk = new File(Environment.getExternalStorageDirectory(), "Banyar_Driver1.1.apk");
            // The 16 bytes are the file's content, "banya driver 1.1", which the install check
            // below reads back.
            assertTrue(Host.idleUntil(() -> apk.length() == 16, Host.WAIT)); // cancel on Wi-Fi downloads it ahead
            SettingActivity setting = open(SettingActivity.class, null);
            // From Settings, cancel first and then confirm. Confirming starts an install intent
            // for the downloaded package.
            for (int id : new int[] {R.id.cancle, R.id.confirm}) {
                click(setting.findViewById(R.id.banben));
                assertTrue(Host.idleUntil(() -> dialog("发现新版本 V1.1") != null, Host.WAIT));
                click(dialog("发现新版本 V1.1").findViewById(id));
            }
            Intent install = shadowOf(setting).getNextStartedActivity();
            assertEquals("application/vnd.android.package-archive", install.getType());
            assertEquals("banya driver 1.1", new String(Files.readAllBytes(new File(install.getData().getPath()).toPath()), "UTF-8"));
            apk.delete();
            // With a path the server cannot serve, the download fails and the dialog is dismissed.
            server.state.version.version_file_apk = "/no/such.apk"; // the download fails
            click(setting.findViewById(R.id.banben));
            assertTrue(Host.idleUntil(() -> dialog("发现新版本 V1.1") != null, Host.WAIT));
            Thread.sleep(1000); // a second tap within a second is ignored
            click(dialog("发现新版本 V1.1").findViewById(R.id.confirm));
            assertTrue(Host.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing(), Host.WAIT));
        } finally {
            server.state.version.version_subject = was;
            server.state.version.version_file_apk = "/stub/apk/banya_driver.apk";
        }
    }

    @Test
    public void unCollectedBanner() throws Exception {
        Host.signIn(app, "12");
        // Status "4" with collection pending: one such order makes the banner count 1, and its
        // button opens that order's info screen.
        String first = addOrder("12", "4", true);
        HomeActivity home = home();
        assertTrue(Host.idleUntil(() -> home.findViewById(R.id.tv_monty_tips) != null, Host.WAIT));
        View banner = (View) field(home, "moneyTipsview");
        assertEquals("您有1个未收款的订单", text(banner.findViewById(R.id.tv_monty_tips)));
        click(banner.findViewById(R.id.real_now));
        Intent one = shadowOf(home).getNextStartedActivity();
        assertEquals(first, one.getStringExtra("order"));
        assertTrue(one.getComponent().getClassName().endsWith("NewRescueInfoActivity"));
        addOrder("12", "4", true);
        // After a second uncollected order, the event makes Home recount to 2. With more than one,
        // the button opens the order list instead.
        EventBus.getDefault().post(new EventEntity("collecction"));
        assertTrue(Host.idleUntil(() -> text(banner.findViewById(R.id.tv_monty_tips)).equals("您有2个未收款的订单"), Host.WAIT));
        click(banner.findViewById(R.id.real_now));
        assertEquals("RescueOrderActivity", nextName());
    }

    @Test
    public void unfinishedRescueDialog() throws Exception {
        Host.signIn(app, "12");
        // A status "1" order of the driver makes Home offer to resume it; confirming starts
        // RescuingActivity with that order's id.
        String id = addOrder("12", "1", false);
        HomeActivity home = home();
        assertTrue(Host.idleUntil(() -> dialog("您当前有一个救援任务") != null, Host.WAIT));
        click(dialog("您当前有一个救援任务").findViewById(R.id.confirm));
        Intent rescue = shadowOf(home).getNextStartedActivity();
        assertTrue(rescue.getComponent().getClassName().endsWith("RescuingActivity"));
        assertEquals(id, rescue.getStringExtra("id"));
    }

    @Test
    public void noCarDialog() throws Exception {
        State.Driver lee = server.state.drivers.get("12");
        String truck = lee.truck_id;
        // A truck_id of "0" leaves the driver without a car, so Home prompts for one and confirms
        // into SelectCarActivity with flag 5.
        lee.truck_id = "0";
        try {
            Host.signIn(app, "12");
            HomeActivity home = home();
            assertTrue(Host.idleUntil(() -> dialog("请选择当前驾驶车辆") != null, Host.WAIT));
            assertEquals("请选择车辆", text(home.findViewById(R.id.tv_car_number)));
            click(dialog("请选择当前驾驶车辆").findViewById(R.id.confirm));
            Intent select = shadowOf(home).getNextStartedActivity();
            assertTrue(select.getComponent().getClassName().endsWith("SelectCarActivity"));
            assertEquals(5, select.getIntExtra("flag", 0));
        } finally {
            lee.truck_id = truck;
        }
    }

    @Test
    public void drawerNavigation() throws Exception {
        Host.signIn(app, "9");
        HomeActivity home = home();
        click(home.findViewById(R.id.iv_left));
        DrawerLayout drawer = home.findViewById(R.id.drawLayout);
        // Draws at most 60 frames 20 ms apart, about 1.2 s in all, stopping once the drawer is
        // open.
        Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 60 && !drawer.isDrawerOpen(Gravity.LEFT); i++) {
            home.getWindow().getDecorView().draw(canvas); // the drawer slides open as frames are drawn
            Host.idleFor(20);
        }
        assertTrue(drawer.isDrawerOpen(Gravity.LEFT));
        // The two arrays are paired by index; each click consumes one started intent.
        int[] items = {R.id.real_rescue_order, R.id.real_my_wallet, R.id.real_other, R.id.real_setting, R.id.real_car};
        String[] screens = {"RescueOrderActivity", "MoneyOtherActivity", "MoreActivity", "SettingActivity", "SelectCarActivity"};
        for (int i = 0; i < items.length; i++) {
            click(home.findViewById(items[i]));
            assertEquals(screens[i], nextName());
        }
    }

    @Test
    public void forcedLogout() throws Exception {
        Host.signIn(app, "12");
        ActivityController<HomeActivity> home = start(HomeActivity.class, null);
        // Waits until the server has a position frame from this driver.
        assertTrue(Host.idleUntil(HomeSessionTest::socketOpen, Host.WAIT));
        String info = "您的账号已在其他设备登录，如有疑问请联系客服012345678900";
        // A login_out message with status 1 clears the token and closes the socket, then starts
        // LoginOutActivity showing the message text in its dialog.
        app.sendBroadcast(new Intent(app, ExitReceiver.class).putExtra("info", "{\"inname\":\"login_out\",\"status\":1,\"info\":\"" + info + "\"}"));
        Host.idleFor(0);
        assertEquals("", user().getString("user_token", null));
        assertTrue(MainApplication.getSocketClient() == null);
        Activity out = next();
        assertTrue(out instanceof LoginOutActivity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(info, text(dialog.findViewById(R.id.content)));
        // Another screen is open so the test can show that cancel finishes it along with
        // LoginOutActivity.
        Activity setting = open(SettingActivity.class, null);
        click(dialog.findViewById(R.id.cancle));
        assertTrue(out.isFinishing() && setting.isFinishing());
        // Resuming Home after the logout shows the login keypad.
        home.pause().resume();
        assertTrue(((PopEnterPassword) field(home.get(), "popEnterPassword")).isShowing());
    }

    @Test
    public void forcedLogoutOnRefusedListen() throws Exception {
        Host.signIn(app, "9");
        home();
        // A start_listen reply with status -5 is handled as a forced logout that shows its info
        // text.
        EventBus.getDefault().post(new EventEntity("start_listen", "{\"inname\":\"start_listen\",\"status\":-5,\"info\":\"您已被停用\"}"));
        Host.idleFor(0);
        assertEquals("", user().getString("user_token", null));
        assertTrue(next() instanceof LoginOutActivity);
        assertEquals("您已被停用", text(ShadowDialog.getLatestDialog().findViewById(R.id.content)));
    }

    @Test
    public void leaveWithBackAndHomeKeys() throws Exception {
        Host.signIn(app, "9");
        HomeActivity home = home();
        assertTrue(Host.idleUntil(HomeSessionTest::socketOpen, Host.WAIT));
        // Sets the accept flag, which the exit at the end must clear.
        MainApplication.accept = true;
        NotificationManager notes = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // A system-dialog close with reason "homekey" posts notification 0 with the dispatch text.
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        Host.idleFor(0);
        assertEquals("速援将实时为您派单", shadowOf(notes).getNotification(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        notes.cancelAll();
        // Back, then confirm, posts the listening notification and sends the user to the home
        // screen.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.confirm));
        Notification note = shadowOf(notes).getNotification(0);
        assertEquals("您正在听单中...", note.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertTrue(shadowOf(app).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        // A second back press shows the dialog with the real-exit button.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        View realExit = ShadowDialog.getLatestDialog().findViewById(R.id.realExit);
        // Every permission check passes, but System.exit throws with its status, so the test
        // survives the app's exit. The manager is removed in finally.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            realExit.performClick();
            fail("the app did not end");
        } catch (SecurityException ended) {
            assertEquals("exit 0", ended.getMessage());
        } finally {
            System.setSecurityManager(null);
        }
        // After exit, Home is finishing, the socket and accept flag are cleared, the location
        // client is stopped, and the server logs the socket close.
        assertTrue(home.isFinishing() && MainApplication.getSocketClient() == null && !MainApplication.accept);
        Object client = field(field(LocationUtils.getInstance(app), "locationManager"), "mLocationClient");
        assertTrue(!((LocationClient) client).isStarted());
        assertTrue(Host.idleUntil(() -> logged("socket closed (driver 9)", ""), Host.WAIT));
    }

    @Test
    public void backgroundRunTip() throws Exception {
        Host.signIn(app, "9");
        home();
        SharedPreferencesUtil kill = SharedPreferencesUtil.getInstance(app, SharedPreferencesType.isKill);
        // killNum 3 and tipsNum 2 are the counts set before the show_setting event.
        kill.saveInt(SharedPreferencesType.killNum, 3);
        kill.saveInt(SharedPreferencesType.tipsNum, 2);
        SharedPreferencesUtil.getInstance(app, "selectCar").saveInt("tipsNum", 3); // the car screen's own tip, seen 3 times
        ComponentName vendor = new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity");
        // Registers the vendor auto-start activity so the tip's setting button has a target to
        // start.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(vendor);
        EventBus.getDefault().post(new EventEntity("show_setting"));
        Activity tip = next();
        assertTrue(tip instanceof SetBackRunTipsActivity);
        click(tip.findViewById(R.id.real_setting));
        assertEquals(vendor, shadowOf(app).getNextStartedActivity().getComponent());
        assertTrue(tip.isFinishing());
        // A second show_setting starts nothing.
        EventBus.getDefault().post(new EventEntity("show_setting"));
        assertTrue(shadowOf(app).getNextStartedActivity() == null);
    }

    @Test
    public void rescueTipsAndGuides() throws Exception {
        Host.signIn(app, "9");
        HomeActivity home = home();
        Host.idleFor(300);
        // The left-side guide popup is showing 300 ms after Home opens.
        PopupWindow left = (PopupWindow) field(field(home, "tipsPopupWindow"), "popupWindow");
        assertTrue(left.isShowing());
        assertEquals(app.getString(R.string.guide_home_left), text(left.getContentView().findViewById(R.id.tv)));
        assertTrue(Host.idleUntil(HomeSessionTest::socketOpen, Host.WAIT));
        click(home.findViewById(R.id.tvStartListen));
        // fieldOrNull yields null until Home has created the car dialog.
        assertTrue(Host.idleUntil(() -> ((SelectCarDialog) fieldOrNull(home, "selectCarDialog")).getConfirm().isShown(), Host.WAIT));
        click(((SelectCarDialog) field(home, "selectCarDialog")).getConfirm());
        assertTrue(Host.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null, Host.WAIT));
        ActivityController<?> tips = start(RescueTipsActivity.class, shadowOf(app).getNextStartedActivity());
        click(tips.get().findViewById(R.id.checkBox));
        SharedPreferences rescueTips = app.getSharedPreferences("rescueTips", Context.MODE_PRIVATE);
        // Ticking the box stores a count of 1 and turns tips off.
        assertTrue(rescueTips.getInt("count", 0) == 1 && !rescueTips.getBoolean("tips", true));
        click(tips.get().findViewById(R.id.iv_close));
        tips.pause();
        // Closing the tips screen switches Home's popup to the stop-listening guide.
        PopupWindow stop = (PopupWindow) field(field(home, "tipsPopupWindow"), "popupWindow");
        assertEquals(app.getString(R.string.guide_stop_listen), text(stop.getContentView().findViewById(R.id.tv)));
        assertTrue(stop.isShowing());
        closeAll();
        Host.signIn(app, "9");
        HomeActivity again = home();
        Host.idleFor(300);
        // After signing in again, the new Home shows no guide popup.
        assertTrue(field(field(again, "tipsPopupWindow"), "popupWindow") == null);
    }
}
