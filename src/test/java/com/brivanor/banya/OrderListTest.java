/*
 * Robolectric tests of RescueOrderActivity, plus the seeding helpers the other order tests use.
 * newDriver() adds a driver to the server State and signs it in. order() builds an order from the
 * server's orderTemplate with field overrides, and finished() adds the FINISHED defaults and a
 * finish time. Tests open the list, wait for loading to hide, and read rows, header and footer
 * through the adapter, where rows leaves out header and footer views; pull() fakes a drag-down
 * gesture. All writes to the shared state are made while holding its lock.
 */
package com.brivanor.banya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.brivanor.banya.bean.EventEntity;
import com.brivanor.banya.bean.RescueInfos;
import com.brivanor.banya.bean.RescueOrderBean;
import com.brivanor.banya.ui.LoginActivity;
import com.brivanor.banya.ui.NewRescueInfoActivity;
import com.brivanor.banya.ui.RescueOrderActivity;
import com.brivanor.banya.ui.RescuedActivity;
import com.brivanor.banya.ui.RescuingActivity;
import com.brivanor.banya.view.PullListView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import banya.stubserver.State;
import de.greenrobot.event.EventBus;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Order list (RescueOrderActivity): pages, refresh, empty and logged-out states, opening an order. */
@RunWith(RobolectricTestRunner.class)
public class OrderListTest {
    /**
     * Next driver id, starting at 800 and shared by every test in the JVM, so each newDriver call
     * gets a new id and mobile number; id 800 gives 137000800.
     */
    private static int drivers = 800;
    private Application app;

    @Before
    public void setUp() throws Exception {
        Host.server();
        app = RuntimeEnvironment.getApplication();
        Host.prepare(app);
    }

    /** A new driver of the seed company with no orders, signed in on the app. */
    static String newDriver(Application app) {
        State state = Host.server().state;
        State.Driver d = new State.Driver();
        synchronized (state) {
            d.id = String.valueOf(drivers++);
            d.user_mobile = "137000" + d.id;
            d.true_name = "王" + d.id;
            d.company_shortname = "郑州板牙救援";
            d.com_id = "3";
            d.last_point = "113.665412,34.757975";
            state.drivers.put(d.id, d);
        }
        // The sign-in happens after the driver is stored, outside the lock.
        Host.signIn(app, d.id);
        return d.id;
    }

    /** An order of the driver from the server's template, with the given fields on top, created `age` seconds ago. */
    static State.Order order(String driverId, int age, String... fields) {
        State state = Host.server().state;
        synchronized (state) {
            // deepCopy leaves the template unchanged while the overrides are applied.
            JsonObject j = state.orderTemplate.deepCopy();
            // Fields come in name/value pairs applied in order, so a later pair replaces an
            // earlier one of the same name; an odd count throws on the last name.
            for (int i = 0; i < fields.length; i += 2) {
                j.addProperty(fields[i], fields[i + 1]);
            }
            State.Order o = new Gson().fromJson(j, State.Order.class);
            // The new id is one above the largest existing numeric id and never below 101: with
            // orders 101 and 105 present, the next is 106.
            int max = 100;
            for (String id : state.orders.keySet()) {
                max = Math.max(max, Integer.parseInt(id));
            }
            o.id = String.valueOf(max + 1);
            o.driver_id = driverId;
            // create_time is in epoch seconds, age seconds back, so a smaller age means a newer
            // order.
            o.create_time = System.currentTimeMillis() / 1000 - age;
            state.orders.put(o.id, o);
            return o;
        }
    }

    /**
     * Defaults for finished(): status 3, amounts of 260.00, 6.2 km to arrive, 15.0 km towed, 1500
     * s to arrive, and service_score as a JSON string of the rating and the rule counts.
     */
    private static final String[] FINISHED = {"order_status", "3", "order_amount", "260.00", "order_amount_com", "260.00",
            "all_driving_km", "6.2", "driving_km", "15.0", "arrive_times", "1500", "service_score",
            "{\"service_score\":\"86\",\"service_ranking\":\"75\",\"score_rule\":{\"harsh_acceleration\":2,\"harsh_breaking\":0,"
                    + "\"harsh_steering\":0,\"speeding\":1,\"contact_user_in_1min\":1,\"start_off_in_3min\":0,\"arrive_scence_in_25min\":1,\"well_received\":0}}"};

    /** A finished order (status 3, platform-settled unless the fields say otherwise), as the server keeps it after the rescue. */
    static State.Order finished(String driverId, int age, String... fields) {
        // The caller's pairs come after FINISHED, so a caller field overrides the default of the
        // same name.
        String[] all = Arrays.copyOf(FINISHED, FINISHED.length + fields.length);
        System.arraycopy(fields, 0, all, FINISHED.length, fields.length);
        State.Order o = order(driverId, age, all);
        synchronized (Host.server().state) {
            o.finish_time = o.create_time + 3000;
        }
        return o;
    }

    private static RescueOrderActivity open() throws InterruptedException {
        RescueOrderActivity a = Robolectric.buildActivity(RescueOrderActivity.class).setup().get();
        Host.idleUntil(() -> a.realLoading.getVisibility() == View.GONE, Host.WAIT);
        return a;
    }

    private static int rows(PullListView list) {
        // The header and footer are counted by the adapter, so they are taken off; no adapter
        // counts as zero rows.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static String footer(PullListView list) {
        // The footer is the adapter's last view, read as a TextView; with no footer the result is
        // the empty string.
        return list.getFooterViewsCount() == 0 ? "" : ((TextView) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).getText().toString();
    }

    private static String header(PullListView list) {
        // The header is position 0, and its second child holds the refresh text.
        return ((TextView) ((ViewGroup) list.getAdapter().getView(0, null, list)).getChildAt(1)).getText().toString();
    }

    private static void pull(View v) {
        long t = SystemClock.uptimeMillis();
        // The gesture is a down at y 10, then 13 moves every 30 px from y 40 to y 400 with times
        // offset by y ms, then an up at y 400 at t+300.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 40; y <= 400; y += 30) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 100, 400, 0));
    }

    @Test
    public void listPagesRefreshesAndEnds() throws Exception {
        String driver = newDriver(app);
        // Twelve finished orders, one hour apart, so a page of 10 leaves 2 for the next one.
        for (int i = 0; i < 12; i++) {
            finished(driver, 3600 * (i + 1));
        }
        RescueOrderActivity a = open();
        PullListView list = a.listview;
        assertEquals(10, rows(list));
        assertEquals("正在加载...", footer(list));

        // A 60-second-old order becomes the newest; after the pull it must be item 1, just after
        // the header, while the page still holds 10 rows.
        State.Order newest = finished(driver, 60);
        pull(list);
        assertTrue(Host.idleUntil(() -> ((RescueOrderBean.DataEntity) list.getAdapter().getItem(1)).id.equals(newest.id), Host.WAIT));
        assertEquals(10, rows(list));

        // Selecting near the end and reporting an idle scroll loads the next page: 10 + 3 = 13
        // rows, since 13 orders exist now.
        list.setSelection(list.getCount() - 2);
        Host.idleFor(100);
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertTrue(Host.idleUntil(() -> rows(list) == 13, Host.WAIT));
        assertEquals("没有更多数据了", footer(list));

        // a reload after the second page starts again from the first
        EventBus.getDefault().post(new EventEntity("order_refersh"));
        assertTrue(Host.idleUntil(() -> rows(list) == 10, Host.WAIT));
        // a refresh the server answers with no orders (status 0) still ends
        synchronized (Host.server().state) {
            // Removing every one of this driver's orders makes the next refresh come back empty;
            // the header must show the refreshing text right after the pull and return to the pull
            // prompt.
            Host.server().state.orders.values().removeIf(o -> o.driver_id.equals(driver));
        }
        pull(list);
        assertEquals("正在刷新...", header(list));
        assertTrue(Host.idleUntil(() -> header(list).equals("下拉刷新"), Host.WAIT));
    }

    @Test
    public void noOrdersShowEmptyAndLoggedOutGetsLogin() throws Exception {
        newDriver(app);
        RescueOrderActivity a = open();
        // With no orders, the empty panel shows and the list is gone.
        assertEquals(View.VISIBLE, a.llNoRescue.getVisibility());
        assertEquals(View.GONE, a.listview.getVisibility());

        // Removing user_token makes a newly opened list show ll_tips, and its button must start
        // LoginActivity.
        app.getSharedPreferences("user", 0).edit().remove("user_token").commit();
        RescueOrderActivity out = open();
        assertEquals(View.VISIBLE, out.ll_tips.getVisibility());
        out.btnPublicEmpty.performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(out).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tappingARowOpensTheScreenOfItsStatus() throws Exception {
        String driver = newDriver(app);
        State.Order done = finished(driver, 300);
        // Ages 300, 200 and 100 make the in-progress order the newest, so rows 1 to 3 are
        // in-progress, arrived and finished.
        State.Order arrived = order(driver, 200, "order_status", "2");
        State.Order driving = order(driver, 100, "order_status", "1");
        RescueOrderActivity a = open();
        assertEquals(3, rows(a.listview));
        // For each row: the order id, the screen started, and the extra key holding the
        // RescueInfo, which is bean for the in-progress order and RescueInfo for the others.
        String[][] expected = {{driving.id, RescuingActivity.class.getName(), "bean"},
                {arrived.id, RescuedActivity.class.getName(), "RescueInfo"}, {done.id, NewRescueInfoActivity.class.getName(), "RescueInfo"}};
        for (int i = 0; i < 3; i++) {
            View row = a.listview.getAdapter().getView(i + 1, null, a.listview);
            // Only the finished row shows its amount; the other two show the in-progress text.
            assertEquals(i == 2 ? "¥260.00" : "救援中...", ((TextView) row.findViewById(R.id.tv_rescue_status)).getText().toString());
            row.findViewById(R.id.ll_item).performClick();
            assertTrue(Host.idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null, Host.WAIT));
            Intent next = shadowOf(a).getNextStartedActivity();
            assertEquals(expected[i][1], next.getComponent().getClassName());
            assertEquals(expected[i][0], ((RescueInfos.RescueInfo) next.getSerializableExtra(expected[i][2])).id);
        }
    }
}
