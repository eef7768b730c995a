/*
 * Tests the arrival screen and holds helpers that the other test classes use. arrivedOrder makes
 * an order through the stub server, dispatches it to driver 9 and sets it arrived; uploaded puts
 * earlier photos on the server; open starts the screen for an order id and waits until it has
 * loaded. start keeps each activity controller in a static list that closeScreens empties after a
 * test, so every started screen is destroyed and leaves EventBus. The tests check the photo gate,
 * the shown tow distance, the saved system config and the voice prompt flag.
 */
package com.brivanor.banya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.brivanor.banya.map.LocationUtils;
import com.brivanor.banya.ui.RescuedActivity;

import banya.stubserver.State;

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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The arrival screen (RescuedActivity): photo gate, tow distance, system config, voice prompts. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RescuedTest {
    Application app;

    /**
     * Static, so screens started from other test classes are tracked too; closeScreens empties it
     * after every test that calls it.
     */
    static final List<ActivityController<?>> SCREENS = new ArrayList<>();

    @After
    public void tearDown() throws Exception {
        closeScreens();
    }

    @Before
    public void setUp() throws Exception {
        Host.server();
        app = RuntimeEnvironment.getApplication();
        Host.prepare(app);
        Host.signIn(app, "9");
    }

    /** A new order of the customer, given by the dispatcher to driver 9, who has arrived at it. */
    static String arrivedOrder(String params) throws Exception {
        String reply = Host.stub("order?" + params);
        // Takes the id inside the reply's data object; for a reply such as
        // {"code":1,"data":{"id":"42"}} the result is "42". The id must come before any closing
        // brace in data, and if nothing matches, replaceAll returns the whole reply unchanged.
        String id = reply.replaceAll(".*\"data\":\\{[^}]*?\"id\":\"(\\d+)\".*", "$1");
        Host.stub("event?type=boss_dispatch_to_driver&did=9&oid=" + id);
        State state = Host.server().state;
        // The server thread shares the state, so the order is made arrived under its lock.
        synchronized (state) {
            State.Order o = state.orders.get(id);
            o.order_status = "2";
            o.arrive_times = "300";
        }
        return id;
    }

    /** Puts a photo of each named scene on the server, as uploaded earlier. */
    static void uploaded(String id, String... names) {
        State state = Host.server().state;
        synchronized (state) {
            for (String n : names) {
                State.Photo p = new State.Photo();
                // Built from the order id and scene name, so each seeded photo has its own id.
                p.id = "t" + id + n;
                p.oid = id;
                p.name = p.field = n;
                p.offsets = "0";
                p.offsets_km = "0.0";
                p.position = "113.6753,34.7651";
                state.photos.add(p);
            }
        }
    }

    /** Starts a screen; closeScreens destroys it after the test, so that it leaves EventBus. */
    static <T extends Activity> T start(Class<T> type, Intent i) {
        // setup takes the screen through create, start and resume before it is returned.
        ActivityController<T> c = Robolectric.buildActivity(type, i).setup();
        SCREENS.add(c);
        return c.get();
    }

    static void closeScreens() throws Exception {
        // Idles 300 ms first so queued work runs while its screens are still alive; screens the
        // test already destroyed are skipped.
        Host.idleUntil(() -> false, 300);
        for (ActivityController<?> c : SCREENS) {
            if (!c.get().isDestroyed()) {
                c.destroy();
            }
        }
        SCREENS.clear();
    }

    /** Waits for a shown dialog holding the view, and gives it (null after the timeout). */
    static Dialog dialogWith(int viewId) throws Exception {
        // idleUntil's result is not used; the checks are repeated after it, so a timeout gives
        // null rather than a wrong dialog.
        Host.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(viewId) != null, Host.WAIT);
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && d.findViewById(viewId) != null ? d : null;
    }

    /** The arrival screen as it opens for an order id (after a reconnect or a server change). */
    static RescuedActivity open(String id) throws Exception {
        // A non-empty title shows the order has been loaded from the server.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), RescuedActivity.class).putExtra("flag", "noNormal").putExtra("id", id);
        RescuedActivity a = start(RescuedActivity.class, i);
        assertTrue(Host.idleUntil(() -> ((TextView) a.findViewById(R.id.head_title)).length() > 0, Host.WAIT));
        return a;
    }

    @Test
    public void arrivalScreen() throws Exception {
        String id = arrivedOrder("type=1&driving_km=6.5");
        RescuedActivity a = open(id);
        // The basement_trailer value 50 comes from the server's system config and is saved in
        // "systemConfig".
        assertTrue(Host.idleUntil(() -> app.getSharedPreferences("systemConfig", Context.MODE_PRIVATE).getFloat("basement_trailer", 0) == 50f, Host.WAIT));
        assertEquals(View.VISIBLE, a.findViewById(R.id.real_photo).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.bt_time).getVisibility());
        // A driving_km of 6.5 is shown with two decimals.
        assertEquals("6.50公里", ((TextView) a.findViewById(R.id.tv_tuoche_run_distance)).getText().toString());
        assertFalse(app.getSharedPreferences("rescueVoice", Context.MODE_PRIVATE).getBoolean("first", true));
    }

    @Test
    public void photoGateNeedsFiveFourOrThreeScenes() throws Exception {
        // Each order gets the scenes it needs minus one for the accident case: four scenes keep
        // the accident order's button hidden, while four for a tow and three for the fuel order
        // are enough.
        String accident = arrivedOrder("type=1&is_accident=1"), tow = arrivedOrder("type=1"), fuel = arrivedOrder("type=3");
        uploaded(accident, "rescue_site", "loading", "arrive", "worksheets");
        uploaded(tow, "rescue_site", "loading", "arrive", "worksheets");
        uploaded(fuel, "rescue_site", "arrive", "worksheets");
        assertEquals(View.GONE, open(accident).findViewById(R.id.bt_time).getVisibility());
        assertEquals(View.VISIBLE, open(tow).findViewById(R.id.bt_time).getVisibility());
        assertEquals(View.VISIBLE, open(fuel).findViewById(R.id.bt_time).getVisibility());
    }

    @Test
    public void towDistanceGrowsAsTheTruckMoves() throws Exception {
        String id = arrivedOrder("type=1&dest_lng=113.70&dest_lat=34.80");
        RescuedActivity a = open(id);
        try {
            // Two fixes 0.01° of longitude apart at latitude 34.758°; 1.112 km × cos 34.758° ≈
            // 0.91 km, which is the distance asserted below.
            for (String at : new String[]{"113.665412,34.757975", "113.675412,34.757975"}) {
                System.setProperty("banya.location", at);
                // 2.1 s pass after each change before the location is started again.
                Host.idleUntil(() -> false, 2100);
                LocationUtils.getInstance(app).start();
                Host.idleFor(100);
            }
        } finally {
            System.clearProperty("banya.location");
        }
        String km = ((TextView) a.findViewById(R.id.tv_tuoche_run_distance)).getText().toString();
        assertEquals("0.91公里", km);
        // The same distance also reaches the server as the order's all_driving_km.
        assertTrue(Host.idleUntil(() -> Host.server().state.orders.get(id).all_driving_km.equals("0.91"), Host.WAIT));
    }
}
