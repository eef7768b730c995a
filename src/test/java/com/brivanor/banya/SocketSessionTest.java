/*
 * Tests the driver's socket session against the stub server: connecting, position reports,
 * reconnecting after network loss or silence, retrying while the screen is off, buffering
 * positions offline, starting and stopping listening, dispatcher orders and Home's reaction after
 * a rescue. fresh() resets the shared server state before each test, and the static helpers let
 * tests play the customer or dispatcher through the server's /stub routes. Progress is driven by
 * idling Robolectric's main looper until a condition holds, and results are read from the server
 * log, the State object under its lock, toasts, dialogs and private fields via reflection.
 */
package com.brivanor.banya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.PowerManager;
import android.view.View;
import android.widget.TextView;

import com.brivanor.banya.bean.EventEntity;
import com.brivanor.banya.map.PositionDao;
import com.brivanor.banya.ui.LoginOutActivity;
import com.brivanor.banya.ui.RescueTipsActivity;
import com.brivanor.banya.ui.RescuingActivity;
import com.brivanor.banya.ui.SelectCarActivity;
import com.brivanor.banya.util.FileHelper;
import com.brivanor.banya.util.LoadingUtil;
import com.brivanor.banya.util.SharedPreferencesType;
import com.brivanor.banya.util.SharedPreferencesUtil;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import banya.stubserver.State;
import banya.stubserver.StubServer;

import de.greenrobot.event.EventBus;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** Socket session, listening on and off, dispatcher orders and the Home reactions after a rescue. */
@RunWith(RobolectricTestRunner.class)
public class SocketSessionTest {
    /** Longest wait for a reply from the server (ms). */
    static final long WAIT = Host.WAIT;
    private StubServer server;
    private Application app;

    /** What the app has fresh at process start (socket client, bus, location), driver 9 signed in, no open orders. */
    static StubServer fresh() throws Exception {
        // The server and prepared application are shared across tests, so everything below undoes
        // what earlier tests left behind.
        StubServer server = Host.server();
        Application app = RuntimeEnvironment.getApplication();
        Host.prepare(app);
        // Runs whatever was posted to the main looper during preparation before the server state
        // is reset.
        shadowOf(Looper.getMainLooper()).idle();
        synchronized (server.state) {
            // No driver is left listening, so start_listen tests begin from the off state.
            server.state.listening.clear();
            for (State.Order o : server.state.orders.values()) {
                // The pattern must match the whole status, so "0", "1" and "2" become "-3" while
                // "-1" or "10" stay; this keeps leftover open orders from raising Home's rescue
                // prompt.
                if (o.order_status.matches("[012]")) {
                    o.order_status = "-3";
                }
            }
        }
        Host.signIn(app, "9");
        return server;
    }

    static Field field(Class<?> c, String name) throws Exception {
        // getDeclaredField sees only fields declared on that exact class, not inherited ones.
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /** True when the activity's media player `name` has been started. */
    static boolean played(Object activity, String name) throws Exception {
        ShadowMediaPlayer.State s = shadowOf((MediaPlayer) field(activity.getClass(), name).get(activity)).getState();
        // PLAYBACK_COMPLETED also counts, since a short sound may already have finished when this
        // is checked.
        return s == ShadowMediaPlayer.State.STARTED || s == ShadowMediaPlayer.State.PLAYBACK_COMPLETED;
    }

    static int count(String text) {
        int n = 0;
        // The server appends to the log from its own thread, so iteration holds the list's lock;
        // each matching line counts once.
        synchronized (Host.server().log()) {
            for (String line : Host.server().log()) {
                n += line.contains(text) ? 1 : 0;
            }
        }
        return n;
    }

    /** Plays the customer or dispatcher: POST /stub/<route> with a form; returns the reply's data or the reply. */
    static JsonObject stub(String route, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(Host.server().httpBase() + "/stub/" + route).openConnection();
        // Turning on output makes HttpURLConnection send the form as a POST body.
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            JsonObject reply = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            // Replies with a "data" object are unwrapped; others are returned whole, as the event
            // route is used without reading its reply.
            return reply.has("data") ? reply.getAsJsonObject("data") : reply;
        }
    }

    /** A new waiting order, given to driver 9 when `assign`. */
    static String order(String form, boolean assign) throws Exception {
        // The order is created through the stub route, so the server assigns its id.
        String id = stub("order", form).get("id").getAsString();
        if (assign) {
            State state = Host.server().state;
            // Assignment is written straight into State under its lock; status "1" is one of those
            // fresh() clears for the next test.
            synchronized (state) {
                State.Order o = state.orders.get(id);
                o.driver_id = "9";
                o.order_status = "1";
            }
        }
        return id;
    }

    static void network(boolean up) {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE);
        // A null active network means offline; the broadcast then lets the app's connectivity
        // receivers react.
        shadowOf(cm).setActiveNetworkInfo(up ? Host.wifi() : null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /** The latest dialog once it shows the view `id`. */
    static Dialog dialogWith(int id) throws InterruptedException {
        // The id check matters because an older dialog may still be the latest one while the
        // wanted dialog is not up yet.
        assertTrue(Host.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(id) != null, WAIT));
        return ShadowDialog.getLatestDialog();
    }

    /** The next screen `activity` starts that is `screen` (others are passed over). */
    static Intent started(android.app.Activity activity, Class<?> screen) throws InterruptedException {
        assertTrue(Host.idleUntil(() -> {
            Intent next = shadowOf(activity).peekNextStartedActivity();
            // Each poll drops one started intent for another screen, so the wanted intent ends up
            // at the head of the queue.
            if (next != null && !next.getComponent().getClassName().equals(screen.getName())) {
                shadowOf(activity).getNextStartedActivity();
            }
            return next != null && next.getComponent().getClassName().equals(screen.getName());
        }, WAIT));
        // The wanted intent is taken off the queue here, so a second call waits for a new start.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Home with its socket session up (onConnect received). */
    static HomeActivity home() throws InterruptedException {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // setup() runs the activity through create, start and resume; the session counts as up
        // only once the app flags the connection.
        assertTrue(Host.idleUntil(() -> MainApplication.isConnect, WAIT));
        return home;
    }

    /** Taps "开始听单" and confirms the car: start_listen goes out. */
    static void tapStart(HomeActivity home) throws InterruptedException {
        home.tvStartListen.performClick();
        // The car dialog is the one holding tvCarNum, and confirming it is what sends
        // start_listen.
        dialogWith(R.id.tvCarNum).findViewById(R.id.confirm).performClick();
    }

    /** Home listening for orders. */
    static HomeActivity listening() throws InterruptedException {
        HomeActivity home = home();
        tapStart(home);
        // accept turns true only after the server acknowledges listening.
        assertTrue(Host.idleUntil(() -> MainApplication.accept, WAIT));
        return home;
    }

    @Before
    public void setUp() throws Exception {
        server = fresh();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void sessionReportsPositionEvery20sAndShowsOnlineTime() throws Exception {
        HomeActivity home = home();
        assertTrue(Host.idleUntil(() -> home.tvTime.getText().toString()
                .equals(String.format("今日在线 %.1f小时", server.state.drivers.get("9").online_seconds / 3600f)), WAIT));
        assertTrue(server.state.drivers.get("9").last_point.startsWith("113.6654"));
        int sent = count("socket <- position did=9");
        // Twenty seconds of looper time pass, after which a newer position line must reach the
        // server log.
        Host.idleFor(20000);
        assertTrue(Host.idleUntil(() -> count("socket <- position did=9") > sent, Host.WAIT));
    }

    @Test
    public void socketThatConnectsBeforeTheScreenStoresItsClientComesUp() throws Exception {
        // The client is created before Home, so its connection starts earlier than the screen's
        // code that stores it.
        com.brivanor.banya.http.okhttp.socket.SocketPositionClient.getInstance(app); // the screen's store comes after it
        assertTrue(Host.idleUntil(() -> MainApplication.isConnect, WAIT));
    }

    @Test
    public void droppedSocketReconnectsWhenNetworkIsBack() throws Exception {
        home();
        int opened = count("socket open"), closed = count("socket closed");
        network(false);
        assertTrue(Host.idleUntil(() -> count("socket closed") > closed && !MainApplication.isConnect, WAIT));
        network(true);
        assertTrue(Host.idleUntil(() -> MainApplication.isConnect, WAIT));
        // Exactly one new open is expected, so a reconnect after the network returns must not open
        // twice.
        assertEquals(opened + 1, count("socket open"));
    }

    @Test
    public void socketThatFallsSilentAfterAPositionIsOpenedAgain() throws Exception {
        home();
        int opened = count("socket open");
        // Replacing the string callback stops the app from seeing any reply, so the sent position
        // is never answered.
        MainApplication.getSocketClient().mWebSocket.setStringCallback(s -> { }); // the app hears nothing more on it
        MainApplication.getSocketClient().sendPosition();
        // Twelve seconds of looper time without an answer must lead to the socket being opened
        // again.
        Host.idleFor(12000);
        assertTrue(Host.idleUntil(() -> count("socket open") > opened && MainApplication.isConnect, WAIT));
    }

    @Test
    public void failedConnectWithScreenOffIsRetriedBySocketErrorReceiver() throws Exception {
        String socket = System.getProperty("banya.socket");
        // Binding port 0 yields a free port, and closing it straight away makes connects to it
        // fail; the property is restored in finally.
        ServerSocket gone = new ServerSocket(0);
        gone.close();
        System.setProperty("banya.socket", "http://127.0.0.1:" + gone.getLocalPort() + "/");
        try {
            // The failure log line checked by failures() is the one written while the screen is
            // off.
            shadowOf((PowerManager) app.getSystemService(Application.POWER_SERVICE)).setIsScreenOn(false);
            MainApplication.accept = true;
            Robolectric.buildActivity(HomeActivity.class).setup();
            Host.settle(); // Home's replies, which may start a connect of their own
            assertTrue(Host.idleUntil(() -> failures() >= 1 && MainApplication.isConnecting, WAIT)); // no connect under way
            long failed = failures();
            Host.idleFor(9000);
            // No new failure in the next nine seconds, then at least one more after another second
            // or within WAIT, so the retry comes between nine and ten seconds plus WAIT.
            assertEquals(failed, failures());
            Host.idleFor(1000);
            assertTrue(Host.idleUntil(() -> failures() > failed, WAIT));
        } finally {
            System.setProperty("banya.socket", socket);
        }
    }

    /** Failed connects the socket client logged while the screen was off. */
    private static long failures() {
        // Only logcat entries under tag "socket" with exactly this message are counted.
        return ShadowLog.getLogsForTag("socket").stream().filter(l -> l.msg.equals("socket error screenof")).count();
    }

    @Test
    public void offlinePositionsAreSentWhenSocketIsBackThenDeleted() throws Exception {
        String id = order("type=1", true);
        // The rescuing flag together with the order id makes positions belong to this assigned
        // order.
        SharedPreferencesUtil.getInstance(app, SharedPreferencesType.isRescuingName).saveBoolean(SharedPreferencesType.isRescuingField, true);
        MainApplication.orderId = id;
        home();
        network(false);
        // Real time passes before the looper is idled for twenty seconds, so a position is taken
        // while offline and stored under the order id.
        Thread.sleep(2100);
        Host.idleFor(20000);
        PositionDao dao = new PositionDao(app);
        assertTrue(dao.getPosition(id).contains("113.6654"));
        network(true);
        // Once the network is back the stored positions are sent and then deleted, leaving nothing
        // for the order.
        assertTrue(Host.idleUntil(() -> dao.getPosition(id).isEmpty(), WAIT));
        assertTrue(server.state.orders.get(id).track.stream().anyMatch(t -> t.point.equals("113.665412,34.757975")));
        SharedPreferencesUtil.getInstance(app, SharedPreferencesType.isRescuingName).saveBoolean(SharedPreferencesType.isRescuingField, false);
    }

    @Test
    public void startListeningConfirmsCarThenListensWithAnimationAndSound() throws Exception {
        HomeActivity home = home();
        home.tvStartListen.performClick();
        home.tvStartListen.performClick();
        // A second tap straight after the first is refused with the "too frequent" toast while the
        // car dialog still appears.
        assertEquals("操作过于频繁，请稍后再试", ShadowToast.getTextOfLatestToast());
        Dialog car = dialogWith(R.id.tvCarNum);
        assertEquals("[豫A 12345]", ((TextView) car.findViewById(R.id.tvCarNum)).getText().toString());
        car.findViewById(R.id.confirm).performClick();
        assertTrue(Host.idleUntil(() -> MainApplication.accept, WAIT));
        assertTrue(server.state.listening.contains("9"));
        assertEquals(View.VISIBLE, home.ivOrderMid.getVisibility());
        assertTrue(home.ivOrderMid.getAnimation() != null && played(home, "startPlayer"));
        // Starting to listen also opens the tips screen, which started() waits for.
        started(home, RescueTipsActivity.class);
    }

    @Test
    public void startListeningRefusedForOccupiedCarOrDisabledDriver() throws Exception {
        HomeActivity home = home();
        State.Driver other = server.state.drivers.get("12");
        // Driver 12 takes truck 5, which makes driver 9's car occupied; truck "7" is put back in
        // finally.
        other.truck_id = "5";
        try {
            tapStart(home);
            TextView text = (TextView) dialogWith(R.id.tvPrompt).findViewById(R.id.tvPrompt);
            assertTrue(Host.idleUntil(() -> text.getText().toString().equals("您当前车辆已被李四占用\n请切换车辆"), WAIT));
            ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
            // The confirm on the occupied-car prompt opens car selection with flag 6.
            assertEquals(6, started(home, SelectCarActivity.class).getIntExtra("flag", 0));
        } finally {
            other.truck_id = "7";
        }
        // Two real seconds pass so the next tap is not refused as too frequent.
        Thread.sleep(2000);
        home.tvStartListen.performClick();
        Dialog car = dialogWith(R.id.tvCarNum);
        // Disabling the driver only after the dialog shows makes the start request itself be
        // refused, which sends Home to LoginOutActivity and clears the token.
        server.state.drivers.get("9").disabled = true;
        try {
            car.findViewById(R.id.confirm).performClick();
            started(home, LoginOutActivity.class);
        } finally {
            server.state.drivers.get("9").disabled = false;
        }
        assertEquals("", app.getSharedPreferences("user", 0).getString("user_token", ""));
    }

    @Test
    public void stopListeningOffAndWithoutNetwork() throws Exception {
        HomeActivity home = listening();
        // The network is removed without a broadcast, so only the app's own check at tap time sees
        // it.
        shadowOf((ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        home.tvStopListen.performClick();
        assertEquals("当前网络不可以，请稍后重试", ShadowToast.getTextOfLatestToast());
        // A refused stop must not leave the loading indicator up; it is read by reflection.
        assertFalse(((LoadingUtil) HomeSessionTest.field(home, "loadingUtil")).isShow());
        network(true);
        Thread.sleep(2000);
        home.tvStopListen.performClick();
        assertTrue(Host.idleUntil(() -> home.tvStartListen.getVisibility() == View.VISIBLE, WAIT));
        assertFalse(server.state.listening.contains("9") || MainApplication.accept);
        assertTrue(played(home, "stopPlayer"));
    }

    @Test
    public void unfinishedAndDispatchedOrdersOpenTheRescueScreen() throws Exception {
        String first = order("type=1", true);
        HomeActivity home = home();
        TextView prompt = (TextView) dialogWith(R.id.tvPrompt).findViewById(R.id.tvPrompt);
        assertEquals("您当前有一个救援任务", prompt.getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        assertEquals(first, started(home, RescuingActivity.class).getStringExtra("id"));
        // A rescuing event for the open order also opens the rescue screen with that order's id.
        stub("event", "type=rescuing&oid=" + first);
        assertEquals(first, started(home, RescuingActivity.class).getStringExtra("id"));
        // The first order is moved out of the open states the same way fresh() does, so it no
        // longer counts as unfinished.
        server.state.orders.get(first).order_status = "-3";
        String second = order("type=2", false);
        // The second order is not assigned; the dispatch event alone hands it to driver 9 and
        // opens the prompt.
        stub("event", "type=boss_dispatch_to_driver&did=9&oid=" + second);
        dialogWith(R.id.tvPrompt).findViewById(R.id.confirm).performClick();
        Intent rescue = started(home, RescuingActivity.class);
        assertEquals(second, rescue.getStringExtra("id"));
        assertEquals("noNormal", rescue.getStringExtra("flag"));
        assertTrue(played(home, "messPlayer"));
    }

    @Test
    public void afterRescueHomeRefreshesMoneyAndListensAgain() throws Exception {
        HomeActivity home = home();
        assertTrue(Host.idleUntil(() -> home.tvName.getText().toString().equals("张三"), WAIT));
        float money = Float.parseFloat(home.tvMoney.getText().toString().replace("元", ""));
        int times = Integer.parseInt(home.tvCount.getText().toString().replace("次", ""));
        State.Wallet w = new State.Wallet();
        w.driver_id = "9";
        w.order_amount = 300;
        // finish_time is in seconds, so this entry falls inside today's total; it is removed in
        // finally so later tests do not count it.
        w.finish_time = System.currentTimeMillis() / 1000;
        server.state.wallet.add(w);
        try {
            EventBus.getDefault().post(new EventEntity("order_refersh", "complete"));
            EventBus.getDefault().post(new EventEntity("add_money"));
            // Waiting for the count to change makes sure the refreshed totals have arrived before
            // they are compared.
            assertTrue(Host.idleUntil(() -> MainApplication.accept && !home.tvCount.getText().toString().equals(times + "次"), WAIT));
        } finally {
            server.state.wallet.remove(w);
        }
        // The money label is the old amount plus 300 with two decimals, e.g. 120.50 becomes
        // "420.50元".
        assertEquals(String.format("%.2f元", money + 300), home.tvMoney.getText().toString());
        assertEquals((times + 1) + "次", home.tvCount.getText().toString());
        assertTrue(played(home, "completePlayer") && server.state.listening.contains("9"));
        int logs = server.state.logs.size();
        Host.idleFor(3000);
        // After three seconds a rescue log must be uploaded and the local log file gone.
        assertTrue(Host.idleUntil(() -> server.state.logs.size() > logs && FileHelper.getFile() == null, WAIT));
        assertTrue(server.state.logs.get(logs).label.endsWith("__9__rescue"));
    }

    @Test
    public void refreshWithoutMethodAlsoListensAgain() throws Exception {
        home();
        // An event without a method value must also resume listening.
        EventBus.getDefault().post(new EventEntity("order_refersh"));
        assertTrue(Host.idleUntil(() -> MainApplication.accept && server.state.listening.contains("9"), WAIT));
    }
}
