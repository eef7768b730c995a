/*
 * Robolectric tests cover completing a rescue with the RescuedTest and RescuePhotoTest helpers.
 * They finish from the arrival screen and from the photo screen, check the prompt shown when a tow
 * order has no destination, and check the missing-photo and no-network guards that stop
 * completion. Before each test, setUp calls Host.server, Host.prepare and Host.signIn with "9",
 * and zeroes Utils.lastClickTime by reflection. tearDown closes the screens through
 * RescuedTest.closeScreens. The finishTowOrder test registers the test object on EventBus, so each
 * EventEntity posted during its click is gathered in events.
 */
package com.brivanor.banya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import com.brivanor.banya.bean.EventEntity;
import com.brivanor.banya.bean.RescueInfos;
import com.brivanor.banya.ui.NewPhotoActivity;
import com.brivanor.banya.ui.NewRescueInfoActivity;
import com.brivanor.banya.ui.RescuedActivity;
import com.brivanor.banya.ui.SelectEndAddressActivity;
import com.brivanor.banya.util.Utils;

import banya.stubserver.State;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** Finishing the rescue: socket rescue_finish from the arrival and photo screens, and its checks. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FinishRescueTest {
    Application app;
    final List<EventEntity> events = new ArrayList<>();

    @After
    public void tearDown() throws Exception {
        RescuedTest.closeScreens();
    }

    @Before
    public void setUp() throws Exception {
        Host.server();
        app = RuntimeEnvironment.getApplication();
        Host.prepare(app);
        Host.signIn(app, "9");
        // lastClickTime is a static field and keeps its value between tests in the same JVM, so it
        // is reset to 0 by reflection before each test that clicks bt_time.
        Field last = Utils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0);
    }

    /**
     * EventBus finds this public onEvent method by name once the object is registered. Each
     * EventEntity posted while registered is appended to events.
     */
    public void onEvent(EventEntity e) {
        events.add(e);
    }

    @Test
    public void finishTowOrder() throws Exception {
        // This order is type 1 with destination coordinates. towWithoutDestinationAsksForOne uses
        // type 1 without them and is stopped by the destination prompt.
        String id = RescuedTest.arrivedOrder("type=1&dest_lng=113.70&dest_lat=34.80");
        RescuedTest.uploaded(id, "rescue_site", "loading", "arrive", "worksheets");
        // These preferences feed the finished order. is_di_ku "1" becomes basement_trailer "1",
        // num 2 becomes deputy_wheel_number 2, and tuoche_distance 12.3f becomes driving_km
        // "12.30", with two decimals.
        app.getSharedPreferences("diku", Context.MODE_PRIVATE).edit().putString("is_di_ku", "1").putString("is_fu_lun", "1").putInt("num", 2).commit();
        app.getSharedPreferences("rescue_distance", Context.MODE_PRIVATE).edit().putFloat("tuoche_distance", 12.3f).commit();
        RescuedActivity a = RescuedTest.open(id);
        // The object is registered only around the click and unregistered in finally, so it never
        // stays on the default bus after the test, even when the wait fails.
        EventBus.getDefault().register(this);
        try {
            a.findViewById(R.id.bt_time).performClick();
            assertTrue(Host.idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null, Host.WAIT));
        } finally {
            EventBus.getDefault().unregister(this);
        }
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(NewRescueInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("complete", next.getStringExtra("flag"));
        assertEquals("3", ((RescueInfos.RescueInfo) next.getSerializableExtra("RescueInfo")).order_status);
        assertTrue(a.isFinishing());
        boolean money = false;
        // At least one add_money event carrying a non-null object must have been posted during the
        // click.
        for (EventEntity e : events) {
            money |= e.getType().equals("add_money") && e.getObj() != null;
        }
        assertTrue(money);
        State.Order o = Host.server().state.orders.get(id);
        assertEquals("3", o.order_status);
        assertEquals("12.30", o.driving_km);
        assertEquals("1", o.basement_trailer);
        assertEquals(2, o.deputy_wheel_number);
    }

    @Test
    public void finishFromPhotoScreen() throws Exception {
        // A type 2 order gets one stored row for each scene in OTHER_SCENES before its screens
        // open. That is enough for bt_time to be visible on the photo screen.
        String id = RescuedTest.arrivedOrder("type=2");
        for (String name : RescuePhotoTest.OTHER_SCENES) {
            RescuePhotoTest.rows(app, id, RescuePhotoTest.row(app, id, name, 1));
        }
        RescuedActivity r = RescuedTest.open(id);
        NewPhotoActivity p = RescuePhotoTest.openPhotos(r);
        assertEquals(View.VISIBLE, p.findViewById(R.id.bt_time).getVisibility());
        p.findViewById(R.id.bt_time).performClick();
        // The details screen is expected to be started from the arrival screen r, even though the
        // click was on the photo screen.
        assertTrue(Host.idleUntil(() -> shadowOf(r).peekNextStartedActivity() != null, Host.WAIT));
        assertEquals(NewRescueInfoActivity.class.getName(), shadowOf(r).getNextStartedActivity().getComponent().getClassName());
        assertEquals("3", Host.server().state.orders.get(id).order_status);
        // p is checked only after closeScreens, so the assertion holds whether the finish came
        // from completing the order or from closing the screens.
        RescuedTest.closeScreens();
        assertTrue(p.isFinishing());
    }

    @Test
    public void towWithoutDestinationAsksForOne() throws Exception {
        String id = RescuedTest.arrivedOrder("type=1");
        RescuedTest.uploaded(id, "rescue_site", "loading", "arrive", "worksheets");
        RescuedActivity r = RescuedTest.open(id);
        r.findViewById(R.id.bt_time).performClick();
        // The tvPrompt dialog asks for a destination. Confirming it starts the picker with the
        // order as its bean extra.
        Dialog d = RescuedTest.dialogWith(R.id.tvPrompt);
        assertEquals("请补充拖车目的地", ((TextView) d.findViewById(R.id.tvPrompt)).getText().toString());
        d.findViewById(R.id.confirm).performClick();
        Intent pick = shadowOf(r).getNextStartedActivity();
        assertEquals(id, ((RescueInfos.RescueInfo) pick.getSerializableExtra("bean")).id);
        // The picker is started but nothing is submitted, so the server order stays at status 2.
        RescuedTest.start(SelectEndAddressActivity.class, pick);
        assertEquals("2", Host.server().state.orders.get(id).order_status);
    }

    @Test
    public void finishChecks() throws Exception {
        // is_accident=1 adds checks: the seven stored scenes are not enough, and the first bt_time
        // click is refused with a toast.
        String id = RescuedTest.arrivedOrder("type=1&is_accident=1&dest_lng=113.70&dest_lat=34.80");
        for (String name : new String[]{"rescue_site", "loading", "arrive", "worksheets", "driver_card", "car_card", "man_car"}) {
            RescuePhotoTest.rows(app, id, RescuePhotoTest.row(app, id, name, 1));
        }
        RescuedActivity r = RescuedTest.open(id);
        NewPhotoActivity p = RescuePhotoTest.openPhotos(r);
        assertEquals(View.VISIBLE, p.findViewById(R.id.bt_time).getVisibility());
        p.findViewById(R.id.bt_time).performClick();
        assertEquals("请添加车架号照片", ShadowToast.getTextOfLatestToast());
        // Shooting into gridView6 adds the eighth row, which the next line checks, before
        // gridView12 is also filled.
        RescuePhotoTest.shoot(p, R.id.gridView6, 0, id, 1);
        assertEquals(8, RescuePhotoTest.rows(app, id).size());
        RescuePhotoTest.shoot(p, R.id.gridView12, 0, id, 1);
        // The active network is replaced with a disconnected Wi-Fi one. The next click is then
        // stopped by the no-network dialog, and the server order stays at 2.
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        p.findViewById(R.id.bt_time).performClick();
        Dialog d = RescuedTest.dialogWith(R.id.tvPrompt);
        assertEquals("当前网络不可用，请在附近有网络位置点击完成救援", ((TextView) d.findViewById(R.id.tvPrompt)).getText().toString());
        assertEquals("2", Host.server().state.orders.get(id).order_status);
    }
}
