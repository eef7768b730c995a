package com.brivanor.banya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brivanor.banya.ui.SelectCarActivity;
import com.brivanor.banya.util.SharedPreferencesType;
import com.brivanor.banya.util.SharedPreferencesUtil;

import banya.stubserver.State;
import banya.stubserver.StubServer;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Choosing the truck (SelectCarActivity) from Home, and the switch the server refuses. */
@RunWith(RobolectricTestRunner.class)
public class SelectCarTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = Host.server();
        Host.prepare(RuntimeEnvironment.getApplication());
        MainApplication.currentCarNum = "";
        Field instances = SharedPreferencesUtil.class.getDeclaredField("instances");
        instances.setAccessible(true);
        ((Map<?, ?>) instances.get(null)).clear();
    }

    @After
    public void tearDown() {
        synchronized (server.state) {
            server.state.drivers.get("9").truck_id = "5";
        }
    }

    /** Opens the truck list as Home does and waits for its rows. */
    static SelectCarActivity openList(Intent intent) throws Exception {
        final SelectCarActivity car = Robolectric.buildActivity(SelectCarActivity.class, intent).setup().get();
        final ListView list = (ListView) car.findViewById(R.id.listview);
        assertTrue(Host.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2, 5000));
        return car;
    }

    /** Taps the row of the plate ("豫A 23456" form) in the truck list. */
    static void tapPlate(SelectCarActivity car, String plate) {
        ListView list = (ListView) car.findViewById(R.id.listview);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView number = (TextView) list.getChildAt(i).findViewById(R.id.car_number);
            if (number != null && plate.equals(number.getText().toString())) {
                int position = list.getFirstVisiblePosition() + i;
                list.performItemClick(list.getChildAt(i), position, list.getItemIdAtPosition(position));
                return;
            }
        }
        throw new AssertionError("no row " + plate);
    }

    @Test
    public void choiceSwitchesTruckAndHomeShowsIt() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Host.signIn(app, "9");
        final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        final TextView carNumber = (TextView) home.findViewById(R.id.tv_car_number);
        Host.idleUntil(() -> false, 500);

        home.findViewById(R.id.real_car).performClick();
        Intent started = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(5, started.getIntExtra("flag", 0));
        SelectCarActivity car = openList(started);
        tapPlate(car, "豫A 23456");
        assertTrue(Host.idleUntil(car::isFinishing, 5000));

        assertTrue(server.log().stream().anyMatch(l -> l.contains("/Api/MyAccount/Change {") && l.contains("change_truck_id=6")
                && l.contains("truck_id=5") && l.endsWith("-> 1 切换成功")));
        assertEquals("6", server.state.drivers.get("9").truck_id);
        assertEquals("6", app.getSharedPreferences("user", Context.MODE_PRIVATE).getString("truck_id", ""));
        assertEquals("5", app.getSharedPreferences("user", Context.MODE_PRIVATE).getString("old_truck_id", ""));
        shadowOf(home).receiveResult(started, shadowOf(car).getResultCode(), shadowOf(car).getResultIntent());
        assertEquals("[豫A 23456]  ", carNumber.getText().toString());
        assertEquals("拖车5吨", ((TextView) home.findViewById(R.id.tv_car_type)).getText().toString());
        assertEquals("豫A 23456", MainApplication.currentCarNum.trim());
    }

    @Test
    public void truckHeldByAnotherDriverShowsTheHolderToDial() throws Exception {
        Host.signIn(RuntimeEnvironment.getApplication(), "9");
        SelectCarActivity car = openList(new Intent(RuntimeEnvironment.getApplication(), SelectCarActivity.class));
        tapPlate(car, "豫A 34567");
        assertTrue(Host.idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tvPrompt) != null, 5000));

        TextView prompt = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvPrompt);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("您当前车辆已被李四占用\n请切换车辆", prompt.getText().toString());
        assertEquals("知道了", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvCancel)).getText().toString());
        ClickableSpan[] link = ((Spanned) prompt.getText()).getSpans(0, prompt.length(), ClickableSpan.class);
        assertEquals("李四", prompt.getText().subSequence(((Spanned) prompt.getText()).getSpanStart(link[0]), ((Spanned) prompt.getText()).getSpanEnd(link[0])).toString());
        link[0].onClick(prompt);
        Intent dial = shadowOf(car).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900000000", dial.getDataString());
        assertFalse(car.isFinishing());
        assertEquals("5", server.state.drivers.get("9").truck_id);
    }

    @Test
    public void tipBannerShowsOnTheFirstThreeOpeningsOnly() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Host.signIn(app, "9");
        // Home's background-run tip keeps its own counter (HomeActivity.setTips), here used up.
        SharedPreferencesUtil.getInstance(app, SharedPreferencesType.isKill).saveInt(SharedPreferencesType.tipsNum, 3);
        for (int i = 1; i <= 4; i++) {
            Activity car = Robolectric.buildActivity(SelectCarActivity.class).setup().get();
            assertEquals("opening " + i, i <= 3 ? View.VISIBLE : View.GONE, car.findViewById(R.id.real_tips).getVisibility());
        }
        assertEquals(3, app.getSharedPreferences("selectCar", Context.MODE_PRIVATE).getInt("tipsNum", 0));
        assertEquals(3, app.getSharedPreferences(SharedPreferencesType.isKill, Context.MODE_PRIVATE).getInt(SharedPreferencesType.tipsNum, 0));
    }
}
