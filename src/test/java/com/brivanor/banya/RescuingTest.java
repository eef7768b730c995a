/*
 * Tests for the rescue-in-progress screen and what surrounds it, run under Robolectric against a
 * stub backend that the shared Host helper starts, resets and drives. Each test makes a fresh app
 * process signed in as driver 9, posts an order to the stub, and opens the screen the way the app
 * does, with only the order id. It then waits for the order to load and for the socket to report a
 * position. Server events pushed with Host.stub stand in for dispatcher, service and customer
 * actions, and assertions read both the app's views and the stub's locked State. Static helpers
 * are package-visible so other test classes in this area can reuse them, and the private positions
 * field links rescuing and rescued to connected().
 */
package com.brivanor.banya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;


import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Polyline;
import com.brivanor.banya.bean.RescueInfos;
import com.brivanor.banya.ui.CancelledActivity;
import com.brivanor.banya.ui.RescueCallActivity;
import com.brivanor.banya.ui.RescuedActivity;
import com.brivanor.banya.ui.RescuingActivity;
import com.brivanor.banya.util.DateUtil;
import com.brivanor.banya.util.DistanceSharedPreferences;
import com.brivanor.banya.view.RescueDetailsSlidingDrawerUp;
import com.brivanor.banya.view.RescuingSlidingDrawerUp;
import com.google.gson.JsonParser;

import banya.stubserver.State;
import banya.stubserver.StubServer;


import java.lang.reflect.Field;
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
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The rescue under way (RescuingActivity): the screen, the call, the distance, arriving, changes from the server. */
@RunWith(RobolectricTestRunner.class)
public class RescuingTest {
    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each starts from a just-launched, signed-in process and the
        // server state that Host.server() provides.
        fresh();
    }

    @After
    public void tearDown() throws Exception {
        // Clears the location override that fixAt sets, so the next test's location source does
        // not start at the last fix.
        restore();
    }

    // ------------------------------------------------------------ helpers shared by this area's tests

    /** The backend replacement, and the app's process-wide objects as a fresh process has them, signed in as driver 9. */
    static StubServer fresh() throws Exception {
        // Host.server() is called first so that the app set up after it talks to this server.
        StubServer server = Host.server();
        Application app = RuntimeEnvironment.getApplication();
        Host.prepare(app);
        Host.signIn(app, "9");
        // Gives the sign-in's background work a short idle window before the test starts opening
        // screens.
        Host.idleFor(100);
        return server;
    }

    /** Leaves the app's singletons unmade. */
    static void restore() throws Exception {
        System.clearProperty("banya.location");
        Host.freshProcess(RuntimeEnvironment.getApplication());
    }

    /** A customer's order (params as a query string), given by the dispatcher to driver 9; returns its id. */
    static String order(String params) throws Exception {
        // The stub answers with JSON holding data.id. The dispatch event that follows is what
        // assigns the order to driver 9, which the rescue screen needs before it can load it.
        String id = JsonParser.parseString(Host.stub("order?" + params)).getAsJsonObject().getAsJsonObject("data").get("id").getAsString();
        Host.stub("event?type=boss_dispatch_to_driver&did=9&oid=" + id);
        return id;
    }

    /** The rescue screen of the order as the app opens it with only the id, once the order and the socket are there. */
    static ActivityController<RescuingActivity> rescuing(String id) throws Exception {
        // Records the baseline before the activity is built, because building it can open the
        // socket and send a position.
        positions = positionsNow();
        ActivityController<RescuingActivity> c = Robolectric.buildActivity(RescuingActivity.class,
                new Intent().putExtra("flag", "noNormal").putExtra("id", id)).setup();
        TextView car = c.get().findViewById(R.id.tv_car_type);
        // The car-type label keeps its placeholder text until the order reply fills it, so a
        // changed label means the order has loaded. connected() adds the requirement that the
        // socket is registered.
        assertTrue(Host.idleUntil(() -> !car.getText().toString().equals("车型") && connected(), Host.WAIT));
        return c;
    }

    /**
     * Baseline that connected() compares against. rescuing and rescued set it just before opening
     * their screen.
     */
    private static int positions;

    /** Positions the server has had from driver 9 so far; -1 when the app's socket is already up. */
    private static int positionsNow() {
        // The -1 makes connected() depend only on isOpen when the socket was already up, since any
        // count of 0 or more is greater than -1. Otherwise a new position line must appear after
        // this moment.
        return MainApplication.getSocketClient() != null && MainApplication.getSocketClient().isOpen() ? -1 : count("socket <- position did=9");
    }

    /** The app's socket is up and the server knows it as driver 9's (it has had a position from it, unless it was up before). */
    private static boolean connected() {
        return MainApplication.getSocketClient().isOpen() && count("socket <- position did=9") > positions;
    }

    /**
     * Counts server log lines that contain the text. The lock is held on the log list itself
     * because the stub's threads append to it while a test reads it.
     */
    static int count(String text) {
        int n = 0;
        synchronized (Host.server().log()) {
            for (String line : Host.server().log()) {
                n += line.contains(text) ? 1 : 0;
            }
        }
        return n;
    }

    /** What the map stand-in holds. */
    @SuppressWarnings("unchecked")
    static List<Object> overlays(View mapView) throws Exception {
        // Reads the map's private overlays list by reflection, because the map object offers no
        // getter for what was drawn on it.
        Field f = BaiduMap.class.getDeclaredField("overlays");
        f.setAccessible(true);
        return (List<Object>) f.get(((MapView) mapView).getMap());
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Turns a minutes-and-seconds display into total seconds. For example, 3分05秒 becomes "3分05",
     * then ["3","05"], then 3×60+5 = 185. It expects exactly one 分 and no hour part.
     */
    private static int seconds(String shown) {
        String[] p = shown.replace("秒", "").split("分");
        return Integer.parseInt(p[0]) * 60 + Integer.parseInt(p[1]);
    }

    /** The calls the server logged for the order, as "node tel". */
    static String calls(String id) {
        // Joins the entries in call order, so the expected string also checks the order of the
        // calls. Entries for other orders add nothing.
        StringBuilder b = new StringBuilder();
        State state = Host.server().state;
        synchronized (state) {
            for (java.util.Map<String, String> call : state.calls) {
                b.append(id.equals(call.get("order_id")) ? call.get("node") + " " + call.get("tel") + ";" : "");
            }
        }
        return b.toString();
    }

    /** The next activity the screen started that is a cls, skipping others; null if none. */
    static Intent started(android.app.Activity a, Class<?> cls) {
        // Each getNextStartedActivity call removes that intent from the shadow's queue. Intents
        // skipped on the way to the match are gone for later calls, which is why some tests call
        // this to drain an intent they do not check.
        for (Intent i = shadowOf(a).getNextStartedActivity(); i != null; i = shadowOf(a).getNextStartedActivity()) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) {
                return i;
            }
        }
        return null;
    }

    static State.Order serverOrder(String id) {
        // Locked on the state because the stub's handler threads change orders while the test
        // reads them.
        synchronized (Host.server().state) {
            return Host.server().state.orders.get(id);
        }
    }

    /** A fix from the location stand-in at lng,lat, 2 s after the last one (the app drops faster fixes). */
    static void fixAt(String lngLat) throws Exception {
        // The location source reads this property on each fix. The idleUntil with a condition that
        // never becomes true simply lets 2.1 s pass so the fix is not dropped as too soon. The 20
        // s idle then lets the fix and its upload run.
        System.setProperty("banya.location", lngLat);
        Host.idleUntil(() -> false, 2100);
        Host.idleFor(20000);
    }

    /** Switches the device's network off or on, as the system tells the app. */
    static void network(boolean on) {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how the shadow reports that the device is offline. The
        // broadcast that follows makes the app's connectivity receivers read the new state.
        shadowOf(cm).setActiveNetworkInfo(on ? Host.wifi() : null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Host.idleFor(10);
    }

    /** The arrived screen of the order, which the server now has as arrived, as the app opens it with only the id. */
    static RescuedActivity rescued(String id) throws Exception {
        // The status and arrival time are changed under the state lock and before the screen is
        // built, so its first order request already sees the order as arrived.
        synchronized (Host.server().state) {
            serverOrder(id).order_status = "2";
            serverOrder(id).arrive_times = "300";
        }
        positions = positionsNow();
        RescuedActivity r = Robolectric.buildActivity(RescuedActivity.class,
                new Intent().putExtra("flag", "noNormal").putExtra("id", id)).setup().get();
        // The title starts with 拖车 only once the order reply has filled it, and connected()
        // requires the socket to be registered as well.
        assertTrue(Host.idleUntil(() -> text(r.getWindow().getDecorView(), R.id.head_title).startsWith("拖车") && connected(), Host.WAIT));
        return r;
    }

    static boolean spoken(String text) {
        // The speech output is detected through log messages under the SpeechSynthesizer tag. The
        // match must be exact.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SpeechSynthesizer")) {
            if (item.msg.equals(text)) {
                return true;
            }
        }
        return false;
    }

    // ------------------------------------------------------------ jobs

    @Test
    public void elapsedTimesOnTheHourAndMinuteCarryOver() {
        // With 3600 s the minutes carry into the hour in rescueTime and time. rescueTime1 shows
        // only minutes and seconds, so the whole hour leaves 0分00秒.
        assertEquals("1小时0分0秒", DateUtil.rescueTime(3600));
        assertEquals("1小时1分0秒", DateUtil.rescueTime(3660));
        assertEquals("1时0分0秒", DateUtil.time(3600));
        assertEquals("0分00秒", DateUtil.rescueTime1(3600));
    }

    @Test
    public void rescueScreenLoadsTheOrderRunsTheTimerDrawsTheRouteAndFillsTheDrawer() throws Exception {
        // The description parameter becomes the order's remark, which the remark popup checks at
        // the end of this test.
        String id = order("description=%E5%B8%A6%E6%8B%96%E8%BD%A6%E7%BB%B3");
        RescuingActivity a = rescuing(id).get();
        assertEquals("拖车(非事故)", text(a.getWindow().getDecorView(), R.id.head_title));
        assertEquals("轿车 [豫A 88888]", text(a.getWindow().getDecorView(), R.id.tv_car_type));
        View drawer = a.findViewById(R.id.sliding);
        assertEquals("金水区花园路与农业路交叉口国贸360广场", text(drawer, R.id.tvLocation));
        // No expected tow distance is known yet, so the drawer shows its placeholder.
        assertEquals(" / -.-", text(drawer, R.id.tv_tuoche_yuji_distance));
        // Opening the rescue screen starts the call screen straight away. The short class name is
        // relative to the package, ".ui.RescueCallActivity", so substring(4) removes ".ui." and
        // leaves the bare class name.
        assertEquals("RescueCallActivity", shadowOf(a).getNextStartedActivity().getComponent().getShortClassName().substring(4));
        Host.idleFor(1000); // a tick shows the server's elapsed time the order reply set
        String before = text(a.getWindow().getDecorView(), R.id.tv_time);
        Host.idleFor(3000);
        String after = text(a.getWindow().getDecorView(), R.id.tv_time);
        // Three seconds of idle time must move the timer by exactly 3. For example, 2分10秒 (130)
        // becomes 2分13秒 (133).
        assertEquals(seconds(before) + 3, seconds(after));
        View map = a.findViewById(R.id.mapView);
        assertEquals("花园路与农业路交叉口国贸360广场", text(map, R.id.tvGoodsTitle));
        // Exactly one route line among the overlays shows the route was drawn once, with no
        // duplicates from reloading.
        int routes = 0;
        for (Object o : overlays(map)) {
            routes += o instanceof Polyline ? 1 : 0;
        }
        assertEquals(1, routes);
        View remark = a.findViewById(R.id.iv_description);
        assertEquals(View.VISIBLE, remark.getVisibility());
        remark.performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("带拖车绳", text(pop.getContentView(), R.id.tv_remark_content));
        ((MapView) map).getMap().animateMapStatus(com.baidu.mapapi.map.MapStatusUpdateFactory.newLatLng(new com.baidu.mapapi.model.LatLng(34.8, 113.7)));
        Host.idleFor(10);
        a.findViewById(R.id.iv_location_down).performClick();
        assertEquals(a.getLat(), ((MapView) map).getMap().getMapStatus().target.latitude, 1e-6);
    }

    @Test
    public void callScreenShowsTheChargingTypeLogsTheCallAndDials() throws Exception {
        // Charging type 3 is the order kind whose limit notice and type tips the call screen shows
        // below.
        String id = order("show_charging_type=3");
        ActivityController<RescuingActivity> c = rescuing(id);
        Intent call = shadowOf(c.get()).getNextStartedActivity();
        RescueCallActivity screen = Robolectric.buildActivity(RescueCallActivity.class, call).setup().get();
        assertEquals("本订单有限额", text(screen.getWindow().getDecorView(), R.id.tv));
        assertEquals("辅助轮等", text(screen.getWindow().getDecorView(), R.id.tv_type_tips));
        // Pauses the rescue screen while the call screen is in front, as on a device. The resume
        // afterwards runs the rescue screen's onResume.
        c.pause();
        screen.findViewById(R.id.iv_call).performClick();
        // Tapping the call button starts the phone intent and closes the call screen.
        assertEquals("tel:13600000000", shadowOf(screen).getNextStartedActivity().getData().toString());
        assertTrue(screen.isFinishing());
        c.resume();
        assertEquals(View.VISIBLE, c.get().findViewById(R.id.iv_phone).getVisibility());
        Host.idleFor(10);
        c.get().findViewById(R.id.iv_phone).performClick();
        assertEquals(Intent.ACTION_DIAL, shadowOf(c.get()).getNextStartedActivity().getAction());
        // One call is logged from each place in order: the call screen's button first, then the
        // phone icon on the rescue screen.
        assertTrue(Host.idleUntil(() -> calls(id).equals("big 13600000000;bottom 13600000000;"), Host.WAIT));
    }

    @Test
    public void locationFixesAddUpTheDistanceDrivenAndReportIt() throws Exception {
        String id = order("");
        RescuingActivity a = rescuing(id).get();
        // The first fix only sets the starting point. The second is 0.009° further north at the
        // same longitude, which is about 1.00 km, and that is the distance expected in the drawer,
        // the local store and the upload.
        fixAt("113.665412,34.757975");
        fixAt("113.665412,34.766975");
        assertEquals("1.00公里", text(a.findViewById(R.id.sliding), R.id.tv_run_distance));
        assertEquals(1.0, new DistanceSharedPreferences(a).getDistance(), 0.01);
        // Waits because the driven distance reaches the server through a later report, not at the
        // moment of the fix.
        assertTrue(Host.idleUntil(() -> "1.00".equals(serverOrder(id).all_driving_km), Host.WAIT));
    }

    @Test
    public void arriveAsksTheOffsetThenConfirmsOverTheSocket() throws Exception {
        String id = order("lng=113.70&lat=34.80");
        RescuingActivity a = rescuing(id).get();
        a.findViewById(R.id.bt_time).performClick();
        // The test waits for the dialog that has the distance view, not just any dialog, because
        // the offset dialog appears only after a request returns.
        assertTrue(Host.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_distance) != null, Host.WAIT));
        Dialog offset = ShadowDialog.getLatestDialog();
        assertEquals("5.64公里", ((TextView) offset.findViewById(R.id.tv_distance)).getText().toString());
        offset.findViewById(R.id.confirm).performClick();
        // Confirming sends the arrival over the socket, and the screen finishes once that is
        // answered.
        assertTrue(Host.idleUntil(a::isFinishing, Host.WAIT));
        Intent arrived = started(a, RescuedActivity.class);
        assertEquals("normal", arrived.getStringExtra("flag"));
        assertEquals(id, ((RescueInfos.RescueInfo) arrived.getSerializableExtra("RescueInfo")).id);
        // The iscommit flag records that the arrival reached the server. It is read with a default
        // of false, so true proves it was written.
        assertTrue(a.getSharedPreferences("rescue", 0).getBoolean("iscommit", false));
        assertEquals("2", serverOrder(id).order_status);
    }

    @Test
    public void failedRequestsFallBackToThePlainConfirmationOrCloseTheScreen() throws Exception {
        String id = order("");
        RescuingActivity a = rescuing(id).get();
        // Pointing the app at port 1 on localhost makes every new request fail to connect. The
        // finally block puts the old value back.
        String server = System.getProperty("banya.server");
        System.setProperty("banya.server", "http://127.0.0.1:1");
        try {
            a.findViewById(R.id.bt_time).performClick();
            // When the offset request fails, the screen falls back to the plain yes/no arrival
            // prompt.
            assertTrue(Host.idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tvPrompt) != null, Host.WAIT));
            assertEquals("确定您已到达救援现场？", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvPrompt)).getText().toString());
            RescuingActivity unloaded = Robolectric.buildActivity(RescuingActivity.class,
                    new Intent().putExtra("flag", "noNormal").putExtra("id", id)).setup().get();
            // A second screen opened while the server is unreachable cannot load its order, so it
            // closes itself and shows a toast.
            assertTrue(Host.idleUntil(unloaded::isFinishing, Host.WAIT));
            assertEquals("获取数据失败", ShadowToast.getTextOfLatestToast());
        } finally {
            System.setProperty("banya.server", server);
        }
    }

    @Test
    public void arrivalWithoutNetworkIsKeptAndSentWhenTheSocketIsBack() throws Exception {
        String id = order("");
        RescuingActivity a = rescuing(id).get();
        network(false);
        // With no network the screen skips the offset request and shows the plain prompt at once.
        a.findViewById(R.id.bt_time).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确定您已到达救援现场？", ((TextView) confirm.findViewById(R.id.tvPrompt)).getText().toString());
        confirm.findViewById(R.id.confirm).performClick();
        // The screen still moves on to the arrived screen. iscommit is read with a default of
        // true, so false proves it was written as not yet sent.
        assertTrue(a.isFinishing());
        assertFalse(a.getSharedPreferences("rescue", 0).getBoolean("iscommit", true));
        // The arrived screen is built from the intent that was started, because it is the screen
        // alive when the network returns.
        Robolectric.buildActivity(RescuedActivity.class, started(a, RescuedActivity.class)).setup();
        // The server's order is still not arrived at this point, because nothing has reached it
        // yet.
        assertEquals("1", serverOrder(id).order_status);
        network(true);
        // Once the network is back, the stored arrival is sent over the socket and the flag flips
        // after it succeeds.
        assertTrue(Host.idleUntil(() -> "2".equals(serverOrder(id).order_status), Host.WAIT));
        assertTrue(Host.idleUntil(() -> a.getSharedPreferences("rescue", 0).getBoolean("iscommit", false), Host.WAIT));
    }

    @Test
    public void serviceMovesTheRescuePlace() throws Exception {
        String id = order("");
        RescuingActivity a = rescuing(id).get();
        // The service moves the rescue place to a new address and coordinates, pushed to the app
        // as a socket event.
        Host.stub("event?type=service_change_rescueorder&oid=" + id + "&address=%E5%86%9C%E4%B8%9A%E8%B7%AF8%E5%8F%B7&lng=113.6836&lat=34.7795");
        assertTrue(Host.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_address) != null, Host.WAIT));
        Dialog changed = ShadowDialog.getLatestDialog();
        assertEquals("救援位置已更改为", ((TextView) changed.findViewById(R.id.tv_type)).getText().toString());
        assertEquals("金水区农业路8号国贸360广场", ((TextView) changed.findViewById(R.id.tv_address)).getText().toString());
        // The change is also read aloud, which shows up in the speech log.
        assertTrue(spoken("请注意，抛锚车信息已变更"));
        assertEquals("金水区农业路8号国贸360广场", text(a.findViewById(R.id.sliding), R.id.tvLocation));
        // The map title is refreshed a little after the drawer, so the test idles briefly before
        // checking it.
        Host.idleFor(100);
        assertEquals("农业路8号国贸360广场", text(a.findViewById(R.id.mapView), R.id.tvGoodsTitle));
    }

    @Test
    public void arrivedScreenHearsTheNewTowDestination() throws Exception {
        String id = order("");
        RescuedActivity r = rescued(id);
        // The event carries the new county, street and place name plus coordinates. The dialog and
        // the drawer show them joined together.
        Host.stub("event?type=service_change_rescueorder&oid=" + id
                + "&s_county=%E4%BA%8C%E4%B8%83%E5%8C%BA&destination=%E4%BA%8C%E9%A9%AC%E8%B7%AF82%E5%8F%B7&s_poi_name=%E9%83%91%E5%B7%9E%E7%81%AB%E8%BD%A6%E7%AB%99&dest_lng=113.66483&dest_lat=34.75176");
        assertTrue(Host.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_address) != null, Host.WAIT));
        Dialog changed = ShadowDialog.getLatestDialog();
        assertEquals("拖车目的地已更改为", ((TextView) changed.findViewById(R.id.tv_type)).getText().toString());
        assertEquals("二七区二马路82号郑州火车站", ((TextView) changed.findViewById(R.id.tv_address)).getText().toString());
        assertEquals("二七区二马路82号郑州火车站", text(r.findViewById(R.id.sliding), R.id.tv_end_address));
    }

    @Test
    public void orderGivenToAnotherDriverOrTurnedIntoABookingEndsTheRescue() throws Exception {
        String id = order("");
        ActivityController<RescuingActivity> c = rescuing(id);
        // The call screen is built too, to check that handing the order to driver 12 closes it as
        // well as the rescue screen.
        ActivityController<RescueCallActivity> call = Robolectric.buildActivity(RescueCallActivity.class, shadowOf(c.get()).getNextStartedActivity()).setup();
        Host.stub("event?type=dispatch_other&did=12&oid=" + id);
        assertTrue(Host.idleUntil(call.get()::isFinishing, Host.WAIT));
        Dialog dispatched = ShadowDialog.getLatestDialog();
        assertTrue(dispatched.isShowing());
        // The app's current order is cleared as soon as the event arrives, before the driver
        // answers the dialog.
        assertEquals("", MainApplication.orderId);
        dispatched.findViewById(R.id.cancle).performClick();
        assertTrue(c.get().isFinishing());
        assertEquals("12", serverOrder(id).driver_id);
        // Both screens are destroyed so that the second half starts with none of the first order's
        // screens alive.
        call.destroy();
        c.destroy();

        String booked = order("");
        RescuedActivity r = rescued(booked);
        // The booking time is in Unix seconds, two hours (7200 s) from now. The dialog shows it
        // formatted by DateUtil.getTime.
        long at = System.currentTimeMillis() / 1000 + 7200;
        Host.stub("event?type=booking&booking_mode=2&booking_time=" + at + "&oid=" + booked);
        assertTrue(Host.idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_time_tips) != null, Host.WAIT));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(DateUtil.getTime(at), ((TextView) dialog.findViewById(R.id.tv_time)).getText().toString());
        // Read with a default of true, so false proves the "rescuing" flag was written off when
        // the order became a booking.
        assertFalse(r.getSharedPreferences("isRescuingName", 0).getBoolean("isRescuingField", true));
        dialog.findViewById(R.id.cancle).performClick();
        assertTrue(r.isFinishing());
    }

    @Test
    public void orderCancelledByTheServiceOrTheUserClosesTheRescue() throws Exception {
        String id = order("");
        ActivityController<RescuingActivity> c = rescuing(id);
        Host.stub("event?type=service_cancel_order&oid=" + id);
        assertTrue(Host.idleUntil(c.get()::isFinishing, Host.WAIT));
        // A service cancel clears the current order and closes the screen.
        assertEquals("", MainApplication.orderId);
        c.destroy();

        String other = order("");
        RescuedActivity r = rescued(other);
        // A customer cancel on the arrived screen does the same.
        Host.stub("event?type=cancel_order&oid=" + other);
        assertTrue(Host.idleUntil(r::isFinishing, Host.WAIT));
        assertEquals("", MainApplication.orderId);
    }

    @Test
    public void afterAReconnectTheRescueGoesOnWhereTheServerIs() throws Exception {
        String id = order("");
        RescuingActivity a = rescuing(id).get();
        network(false);
        // While offline, the server moves the order to arrived behind the app's back, so the app
        // has to learn this on reconnect.
        synchronized (Host.server().state) {
            serverOrder(id).order_status = "2";
            serverOrder(id).arrive_times = "300";
        }
        network(true);
        Intent[] next = new Intent[1];
        // Fills the array from inside the lambda so the matching intent can be checked after the
        // wait.
        assertTrue(Host.idleUntil(() -> (next[0] = started(a, RescuedActivity.class)) != null, Host.WAIT));
        // The arrived screen is opened with the id only, the reload path, rather than with the
        // order passed along in the intent.
        assertEquals("noNormal", next[0].getStringExtra("flag"));
        assertEquals(id, next[0].getStringExtra("id"));
    }

    @Test
    public void drawerShowsEachOrderItIsGivenAndItsTipsStopWithTheScreen() throws Exception {
        ActivityController<RescuingActivity> c = rescuing(order(""));
        RescuingSlidingDrawerUp drawer = c.get().findViewById(R.id.sliding);
        // Two orders of different types are shown one after the other in the same drawer. Their
        // fields are only what setContent reads here.
        RescueInfos.RescueInfo fuel = new RescueInfos.RescueInfo(), tow = new RescueInfos.RescueInfo();
        fuel.user_truck_num = tow.user_truck_num = "豫A88888";
        fuel.order_amount = tow.order_amount = "0";
        fuel.pay_type = tow.pay_type = "2";
        fuel.order_type = "3";
        tow.order_type = "1";
        tow.destination_point = "";
        tow.cash_amount = "50";
        drawer.setContent(fuel, 1);
        drawer.setContent(tow, 2);
        // Rows that the first order's content turned on stay visible after the second order is
        // set.
        for (int row : new int[]{R.id.rela_add_address, R.id.linear_tuoche_distance, R.id.linear_time, R.id.linear_cash}) {
            assertEquals(View.VISIBLE, drawer.findViewById(row).getVisibility());
        }
        Field index = RescuingSlidingDrawerUp.class.getDeclaredField("index");
        index.setAccessible(true);
        // Advances the private tip index until it reads 2, as the ticker thread would.
        while ((int) index.get(drawer) != 2) {
            drawer.setAddlaunch(); // the next of the three tips, as the ticker shows them
        }
        drawer.setContent(fuel, 1); // two tips: the first is shown, the second is next
        // Setting new content moves the index back to 1, whatever it was before.
        assertEquals(1, index.get(drawer));
        Field ticker = RescuingSlidingDrawerUp.class.getDeclaredField("myThread");
        ticker.setAccessible(true);
        Thread t = (Thread) ticker.get(drawer);
        // Destroying the screen must end the ticker thread. The join is bounded by Host.WAIT so
        // the test cannot hang.
        c.pause().stop().destroy();
        t.join(Host.WAIT);
        assertFalse(t.isAlive());
    }

    @Test
    public void detailsDrawerOpensFromWhereItClosed() throws Exception {
        // The drawer is built and laid out alone at 480×800, with no activity, so its scroll
        // position can be checked in pixels.
        RescueDetailsSlidingDrawerUp d = new RescueDetailsSlidingDrawerUp(RuntimeEnvironment.getApplication(), null);
        d.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        d.layout(0, 0, 480, 800);
        d.close();
        // Waits out the close animation before reading the settled scroll position.
        Host.idleFor(1100);
        d.computeScroll();
        int closed = d.getScrollY();
        // When closed, only the handle and the content_oil section stay on screen, so the scroll
        // is the height minus those two views.
        assertEquals(800 - d.findViewById(R.id.iv_drawer).getHeight() - d.findViewById(R.id.content_oil).getHeight(), closed);
        d.open();
        d.computeScroll();
        // Right after open(), the scroll has not jumped back, so the opening starts from the
        // closed position.
        assertEquals(closed, d.getScrollY());
    }

    @Test
    public void moreMenuCallsTheServiceOrOpensTheCancelScreen() throws Exception {
        String id = order("");
        RescuingActivity a = rescuing(id).get();
        // Drains the call screen intent that was started on opening, so the next started activity
        // is the menu's dial intent.
        started(a, RescueCallActivity.class);
        a.findViewById(R.id.tv_right).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.tv_phone).performClick();
        assertEquals("tel:055512340000", shadowOf(a).getNextStartedActivity().getData().toString());
        // Choosing an entry closes the menu.
        assertFalse(menu.isShowing());
        a.findViewById(R.id.tv_right).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_cancel).performClick();
        // The cancel screen receives the whole order, not just its id.
        Intent cancel = started(a, CancelledActivity.class);
        assertEquals(id, ((RescueInfos.RescueInfo) cancel.getSerializableExtra("RescueInfo")).id);
        // a cancel confirmed over the socket closes the screen, though Back's prompt was never opened
        MainApplication.getSocketClient().cancelOrder(id);
        assertTrue(Host.idleUntil(a::isFinishing, Host.WAIT));
    }
}
