/*
 * Tests for the truck-choice screen, reached from Home's car row, from the car-confirm dialog
 * before listening, and from the car-taken notice. Each test resets the app with fresh() against
 * the stub server, signs in driver 9 (truck 5), and drives the screens with Robolectric. openList
 * and tapPlate measure the list at a fixed size and click rows by their plate text, while the
 * server's State and log show what the app sent. Results are handed back to Home with
 * receiveResult, because Robolectric does not pass activity results between activities by itself.
 */
package com.brivanor.banya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brivanor.banya.ui.SelectCarActivity;
import com.brivanor.banya.ui.UnCarActivity;
import com.brivanor.banya.ui.UseInstructionActivity;
import com.brivanor.banya.util.SharedPreferencesType;
import com.brivanor.banya.util.SharedPreferencesUtil;

import banya.stubserver.State;
import banya.stubserver.StubServer;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Choosing the truck (SelectCarActivity) from Home and from the car-confirm dialog, the occupied truck, the car-taken notice. */
@RunWith(RobolectricTestRunner.class)
public class SelectCarTest {
    /**
     * The stub server for the current test, used to read and change its State and log.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = fresh();
    }

    /** What the app has fresh at process start (socket client, bus, prefs helpers, ButterKnife's click gate, car label), on this sandbox's server. */
    static StubServer fresh() throws Exception {
        // Unlike the rescuing tests, this does not sign anyone in, so each test signs in only when
        // it needs to.
        Host.prepare(RuntimeEnvironment.getApplication());
        return Host.server();
    }

    /**
     * Returns a private field made accessible, for tests that read private state.
     */
    static Field field(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /** Home of driver 9 (truck 5), on a device that already has a position fix, once its car row is loaded. */
    static HomeActivity home() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Host.signIn(app, "9");
        // Stores a last-known position, so Home has a location to use from the start.
        app.getSharedPreferences("location", Context.MODE_PRIVATE).edit().putFloat("lng", 113.665412f).putFloat("lat", 34.757975f).commit();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        final TextView carNumber = (TextView) home.findViewById(R.id.tv_car_number);
        // Waits until the car row shows driver 9's plate in brackets, which Home shows once it has
        // loaded the driver's truck.
        Host.idleUntil(() -> carNumber.getText().toString().equals("[豫A 12345]"), Host.WAIT);
        assertEquals("[豫A 12345]", carNumber.getText().toString());
        return home;
    }

    /** Opens the truck list as Home does and waits for its rows. */
    static SelectCarActivity openList(Intent intent) throws Exception {
        final SelectCarActivity car = Robolectric.buildActivity(SelectCarActivity.class, intent).setup().get();
        final ListView list = (ListView) car.findViewById(R.id.listview);
        // More than two rows means the truck list has arrived.
        assertTrue(Host.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2, Host.WAIT));
        // Without a measure and layout, the list creates no child views, and getChildAt would
        // return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return car;
    }

    /** Taps the row of the plate ("豫A 23456" form) in the truck list. */
    static void tapPlate(SelectCarActivity car, String plate) {
        ListView list = (ListView) car.findViewById(R.id.listview);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView number = (TextView) list.getChildAt(i).findViewById(R.id.car_number);
            if (number != null && plate.equals(number.getText().toString())) {
                // The child index counts only visible rows, so the first visible position is added
                // to get the adapter position.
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
        HomeActivity home = home();
        home.findViewById(R.id.real_car).performClick();
        Intent started = shadowOf(home).getNextStartedActivityForResult().intent;
        // Home passes 5 as the flag when it opens the list from the car row.
        assertEquals(5, started.getIntExtra("flag", 0));
        SelectCarActivity car = openList(started);
        ListView list = (ListView) car.findViewById(R.id.listview);
        // Child 1 is driver 9's current truck, and it carries the current-car marker.
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.tv_current_car).getVisibility());
        tapPlate(car, "豫A 23456");
        assertTrue(Host.idleUntil(car::isFinishing, Host.WAIT));

        // The log is copied before streaming because server threads may still append to it.
        // reduce((a, b) -> b) keeps the last Change request.
        assertEquals("POST /Api/MyAccount/Change {change_truck_id=6, truck_id=5, user_token=seed-token-9} -> 1 切换成功",
                new ArrayList<>(server.log()).stream().filter(l -> l.contains("MyAccount/Change")).reduce((a, b) -> b).get());
        assertEquals("6", server.state.drivers.get("9").truck_id);
        assertEquals("6", app.getSharedPreferences("user", Context.MODE_PRIVATE).getString("truck_id", ""));
        // The previous truck is kept locally beside the new one.
        assertEquals("5", app.getSharedPreferences("user", Context.MODE_PRIVATE).getString("old_truck_id", ""));
        shadowOf(home).receiveResult(started, shadowOf(car).getResultCode(), shadowOf(car).getResultIntent());
        // Home shows the new plate in brackets followed by two spaces. The trim below ignores
        // those spaces.
        assertEquals("[豫A 23456]  ", ((TextView) home.findViewById(R.id.tv_car_number)).getText().toString());
        assertEquals("拖车5吨", ((TextView) home.findViewById(R.id.tv_car_type)).getText().toString());
        assertEquals("豫A 23456", MainApplication.currentCarNum.trim());
    }

    @Test
    public void truckHeldByAnotherDriverShowsTheHolderToDial() throws Exception {
        Host.signIn(RuntimeEnvironment.getApplication(), "9");
        SelectCarActivity car = openList(new Intent(RuntimeEnvironment.getApplication(), SelectCarActivity.class));
        tapPlate(car, "豫A 34567");
        assertTrue(Host.idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tvPrompt) != null, Host.WAIT));

        TextView prompt = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvPrompt);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The truck's holder is named in the prompt, and that name is a clickable link.
        assertEquals("您当前车辆已被李四占用\n请切换车辆", prompt.getText().toString());
        assertEquals("知道了", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvCancel)).getText().toString());
        ClickableSpan[] link = ((Spanned) prompt.getText()).getSpans(0, prompt.length(), ClickableSpan.class);
        // The span covers exactly the holder's name.
        assertEquals("李四", prompt.getText().subSequence(((Spanned) prompt.getText()).getSpanStart(link[0]), ((Spanned) prompt.getText()).getSpanEnd(link[0])).toString());
        link[0].onClick(prompt);
        Intent dial = shadowOf(car).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900000000", dial.getDataString());
        // Tapping the name dials the holder but leaves the list open, and the driver's truck stays
        // 5.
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
            // The banner is visible on openings 1 to 3 and hidden on the 4th. The counter stops at
            // 3 rather than counting to 4.
            assertEquals("opening " + i, i <= 3 ? View.VISIBLE : View.GONE, car.findViewById(R.id.real_tips).getVisibility());
        }
        assertEquals(3, app.getSharedPreferences("selectCar", Context.MODE_PRIVATE).getInt("tipsNum", 0));
        assertEquals(3, app.getSharedPreferences(SharedPreferencesType.isKill, Context.MODE_PRIVATE).getInt(SharedPreferencesType.tipsNum, 0));
    }

    @Test
    public void carDialogSwitchListensWithTheNewTruck() throws Exception {
        HomeActivity home = home();
        home.findViewById(R.id.tvStartListen).performClick();
        assertTrue(Host.idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tvCarNum) != null, Host.WAIT));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("[豫A 12345]", ((TextView) dialog.findViewById(R.id.tvCarNum)).getText().toString());

        // The dialog's cancle button is the one that switches trucks. It opens the list with
        // request code 2 and flag 6.
        dialog.findViewById(R.id.cancle).performClick();
        assertFalse(dialog.isShowing());
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(2, started.requestCode);
        assertEquals(6, started.intent.getIntExtra("flag", 0));
        SelectCarActivity car = openList(started.intent);
        tapPlate(car, "豫A 23456");
        assertTrue(Host.idleUntil(car::isFinishing, Host.WAIT));
        shadowOf(home).receiveResult(started.intent, shadowOf(car).getResultCode(), shadowOf(car).getResultIntent());
        // With this flag, returning a result makes Home start listening with the new truck, which
        // the server records for driver 9.
        assertTrue(Host.idleUntil(() -> server.state.listening.contains("9"), Host.WAIT));
        assertEquals("6", server.state.drivers.get("9").truck_id);
    }

    @Test
    public void carTakenNoticeLeadsOnlyToTheTruckList() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UnCarActivity.class)
                .putExtra("info", "{\"inname\":\"start_listen\",\"status\":-4,\"info\":\"您当前车辆已被占用\"}");
        UnCarActivity notice = Robolectric.buildActivity(UnCarActivity.class, intent).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("您当前车辆已被占用", ((TextView) dialog.findViewById(R.id.content)).getText().toString());
        // Back is consumed and the dialog stays, so the truck list is the only way on.
        assertTrue(notice.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.cancle).performClick();
        assertEquals(SelectCarActivity.class.getName(), shadowOf(notice).getNextStartedActivity().getComponent().getClassName());
        assertTrue(notice.isFinishing());
    }

    @Test
    public void noTrucksShowsTheEmptyPanelAndTheTutorial() throws Exception {
        Host.signIn(RuntimeEnvironment.getApplication(), "9");
        synchronized (server.state) {
            // Company 99 has no trucks on the stub, so the list comes back empty.
            server.state.drivers.get("9").com_id = "99";
        }
        final SelectCarActivity car = Robolectric.buildActivity(SelectCarActivity.class).setup().get();
        assertTrue(Host.idleUntil(() -> car.findViewById(R.id.rlShow).getVisibility() == View.VISIBLE, Host.WAIT));
        assertEquals("请在管理端添加救援车辆", ((TextView) car.findViewById(R.id.tvPrompt)).getText().toString());
        assertEquals(View.GONE, car.findViewById(R.id.listview).getVisibility());

        // The link in the empty panel opens the usage instructions and closes the list.
        car.findViewById(R.id.tvPadding).performClick();
        assertEquals(UseInstructionActivity.class.getName(), shadowOf(car).getNextStartedActivity().getComponent().getClassName());
        assertTrue(car.isFinishing());
    }

    @Test
    public void refreshAfterAnEmptyListShowsTheTrucksAndAShortPlateCanBeChosen() throws Exception {
        Host.signIn(RuntimeEnvironment.getApplication(), "9");
        // Adds a truck whose plate is a single character to company 3, so the list has to show and
        // select it.
        State.Truck shortPlate = new State.Truck();
        shortPlate.truck_id = "8";
        shortPlate.truck_license_plate = "A";
        shortPlate.com_id = "3";
        synchronized (server.state) {
            server.state.drivers.get("9").com_id = "99";
            server.state.trucks.put("8", shortPlate);
        }
        final SelectCarActivity car = Robolectric.buildActivity(SelectCarActivity.class).setup().get();
        assertTrue(Host.idleUntil(() -> car.findViewById(R.id.rlShow).getVisibility() == View.VISIBLE, Host.WAIT));
        synchronized (server.state) {
            // The driver's company changes while the screen shows the empty panel, so only the
            // refresh can bring in the trucks.
            server.state.drivers.get("9").com_id = "3";
        }
        car.findViewById(R.id.iv_refresh).performClick();
        final ListView list = (ListView) car.findViewById(R.id.listview);
        // Company 3's trucks, the added one among them, make 6 rows.
        assertTrue(Host.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 6, Host.WAIT));
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, car.findViewById(R.id.rlShow).getVisibility());
        // A refresh that cannot reach the server puts the empty panel back. Host.settle lets the
        // failed request finish first.
        System.setProperty("banya.server", "http://127.0.0.1:1");
        car.findViewById(R.id.iv_refresh).performClick();
        Host.settle();
        assertEquals(View.VISIBLE, car.findViewById(R.id.rlShow).getVisibility());
        Host.server(); // the app's requests reach the server again
        car.findViewById(R.id.iv_refresh).performClick();
        assertTrue(Host.idleUntil(() -> list.getVisibility() == View.VISIBLE, Host.WAIT));

        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        // The row is tapped by position. Truck 8 becoming the driver's truck shows that row 4 is
        // the short-plate truck.
        list.performItemClick(list.getChildAt(4), 4, list.getItemIdAtPosition(4));
        assertTrue(Host.idleUntil(car::isFinishing, Host.WAIT));
        assertEquals("8", server.state.drivers.get("9").truck_id);
    }
}
