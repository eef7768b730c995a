/*
 * Robolectric tests for the wallet-by-month list, the wallet totals screen and its details list,
 * backed by the shared stub server. Each test makes a fresh driver and seeds finished orders with
 * wallet records through earned. The tests then drive the screens with synthetic touch drags for
 * pull-to-refresh and load-more, with month-picker dialog taps and with item clicks. offline
 * switches the "banya.server" property to a refused port and back, so single loads fail. The tests
 * check that a failure ends the pull and that the failed page is requested again. Twelve records
 * per driver show pages of ten followed by two.
 */
package com.brivanor.banya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brivanor.banya.ui.MoneyOtherActivity;
import com.brivanor.banya.ui.MyWalletActivity;
import com.brivanor.banya.ui.MyWalletDetailsActivity;
import com.brivanor.banya.ui.NewRescueInfoActivity;
import com.brivanor.banya.view.PullListView;

import banya.stubserver.State;

import java.time.LocalDate;
import java.time.YearMonth;
import java.time.ZoneId;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Wallet by month (MoneyOtherActivity), my wallet (MyWalletActivity) and its details (MyWalletDetailsActivity). */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        Host.server();
        app = RuntimeEnvironment.getApplication();
        Host.prepare(app);
    }

    /** A finished order of the driver with its wallet record of the given amount, paid `hours` after 10:00 on the 1st of the month. */
    private static State.Order earned(String driver, YearMonth month, int hours, int amount) {
        State.Order o = OrderListTest.finished(driver, 100);
        State.Wallet w = new State.Wallet();
        // Sharing the order's id lets a tap on the wallet entry open this order, which
        // monthWalletPagesRefreshesAndOpensAnOrder checks.
        w.id = o.id;
        w.driver_id = driver;
        w.order_amount = amount;
        w.is_empty_driver = "0";
        w.order_type = "拖车";
        w.report_number = "BY" + o.id;
        // Local time is converted through the system zone, so the app's month grouping sees the
        // intended month. For example, hours 30 gives 16:00 on the 2nd, and the largest value used
        // in a loop, 22, gives 08:00 on the 2nd.
        w.finish_time = month.atDay(1).atTime(10, 0).plusHours(hours).atZone(ZoneId.systemDefault()).toEpochSecond();
        // The server thread reads this list while serving requests, so it is changed under the
        // state lock.
        synchronized (Host.server().state) {
            Host.server().state.wallet.add(w);
        }
        return o;
    }

    private static int entries(ExpandableListView list) {
        ExpandableListAdapter a = list.getExpandableListAdapter();
        int n = 0;
        // The null check in the loop guard makes a list with no adapter yet count as 0 entries.
        for (int g = 0; a != null && g < a.getGroupCount(); g++) {
            n += a.getChildrenCount(g);
        }
        return n;
    }

    private static int rows(PullListView list) {
        // The adapter count includes the pull header at position 0 and any footer, so both are
        // taken off to count data rows.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /**
     * Sends DOWN at y=from, then ten MOVE steps 20 ms apart, then UP at 300 ms, all at x=100. Step
     * i lies at from + (to-from)*i/10; for 400 to 10, step 5 is 400 - 390*5/10 = 205. An upward
     * drag at the bottom loads more, and a downward drag at the top refreshes.
     */
    private static void drag(View v, int from, int to) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, from, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 100, from + (to - from) * i / 10, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 100, to, 0));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void monthWalletPagesRefreshesAndOpensAnOrder() throws Exception {
        String driver = OrderListTest.newDriver(app);
        YearMonth now = YearMonth.now();
        State.Order newest = null;
        // Amounts 100..111 add up to 1200 + 66 = 1266. Both totals show 1266 while only 10 entries
        // are loaded, so the totals do not come from the loaded rows. i = 11 has the latest time.
        for (int i = 0; i < 12; i++) {
            newest = earned(driver, now, i * 2, 100 + i);
        }
        MoneyOtherActivity a = Robolectric.buildActivity(MoneyOtherActivity.class).setup().get();
        ExpandableListView list = a.findViewById(R.id.listView);
        assertTrue(Host.idleUntil(() -> entries(list) == 10, Host.WAIT));
        assertEquals("1266.00", text(a.getWindow().getDecorView(), R.id.tv_month_money));
        assertEquals("1266.00", text(a.getWindow().getDecorView(), R.id.tv_all_money));

        View pull = a.findViewById(R.id.refresh_view);
        // The list's grandparent is the scroll view; scrolling it to the bottom makes the upward
        // drag a load-more.
        ScrollView scroll = (ScrollView) list.getParent().getParent();
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        drag(pull, 400, 10);
        assertTrue(Host.idleUntil(() -> entries(list) == 12, Host.WAIT));
        // Gives the finished pull two seconds to end before the next drag.
        Host.idleFor(2000);
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        drag(pull, 400, 10);
        // A third page has nothing left, which the screen reports with this toast.
        assertTrue(Host.idleUntil(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()), Host.WAIT));
        Host.idleFor(2000);

        scroll.scrollTo(0, 0);
        // Pulling down from the top reloads only the first page of ten.
        drag(pull, 10, 400);
        assertTrue(Host.idleUntil(() -> entries(list) == 10, Host.WAIT));

        // Position 0 is the group row, so position 1 is the first entry; that it opens the newest
        // order shows the entries run newest first.
        list.performItemClick(list.getChildAt(1), 1, 0);
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(newest.id, open.getStringExtra("order"));
        NewRescueInfoActivity details = Robolectric.buildActivity(NewRescueInfoActivity.class, open).setup().get();
        // The distance dialog is the test's sign that the order's details have loaded.
        assertTrue(Host.idleUntil(() -> OrderDetailsTest.dialogWith(R.id.tv_distance) != null, Host.WAIT));
        assertEquals("拖车(非事故)", text(details.getWindow().getDecorView(), R.id.tv_title));
    }

    @Test
    public void monthPickerShowsAnotherMonthAlsoAfterACancel() throws Exception {
        String driver = OrderListTest.newDriver(app);
        YearMonth before = YearMonth.now().minusMonths(1);
        earned(driver, YearMonth.now(), 0, 50);
        // The previous month gets two records, 70 + 80 = 150. 30 hours past 10:00 on the 1st is
        // still that month. The current month has one record, so the screen first shows 1 entry.
        earned(driver, before, 0, 70);
        earned(driver, before, 30, 80);
        MoneyOtherActivity a = Robolectric.buildActivity(MoneyOtherActivity.class).setup().get();
        ExpandableListView list = a.findViewById(R.id.listView);
        assertTrue(Host.idleUntil(() -> entries(list) == 1, Host.WAIT));

        TextView month = a.findViewById(R.id.tv_month);
        month.performClick();
        // Cancelling first checks that the picker still works on the second opening.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        month.performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        picker.findViewById(R.id.linear_reduce_month).performClick();
        // In January the previous month is December of the year before, so the picker's year is
        // stepped back too.
        if (before.getYear() != LocalDate.now().getYear()) {
            picker.findViewById(R.id.linear_reduce_year).performClick();
        }
        picker.findViewById(R.id.tv_sure).performClick();
        assertTrue(Host.idleUntil(() -> entries(list) == 2, Host.WAIT));
        assertEquals(String.format("%02d月", before.getMonthValue()), month.getText().toString());
        assertEquals("150.00", text(a.getWindow().getDecorView(), R.id.tv_month_money));
    }

    /** The app's requests go nowhere (true) or to the server again (false). */
    private static void offline(boolean off) {
        System.setProperty("banya.server", off ? "http://127.0.0.1:1" : Host.server().httpBase());
    }

    @Test
    public void failedLoadsEndTheirPullAndTheNextLoadMakesThemUp() throws Exception {
        String driver = OrderListTest.newDriver(app);
        for (int i = 0; i < 12; i++) {
            earned(driver, YearMonth.now(), i * 2, 100 + i);
        }
        // The first load fails, and the screen reports it with this toast.
        offline(true);
        MoneyOtherActivity a = Robolectric.buildActivity(MoneyOtherActivity.class).setup().get();
        assertTrue(Host.idleUntil(() -> "获取数据失败".equals(ShadowToast.getTextOfLatestToast()), Host.WAIT));
        offline(false);
        ExpandableListView list = a.findViewById(R.id.listView);
        View pull = a.findViewById(R.id.refresh_view);
        ScrollView scroll = (ScrollView) list.getParent().getParent();
        // The refresh after going back online fills the first page.
        drag(pull, 10, 400);
        assertTrue(Host.idleUntil(() -> entries(list) == 10, Host.WAIT));
        Host.idleFor(2000);

        offline(true);
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        drag(pull, 400, 10);
        // Settling while still offline makes the load-more fail before the server is reachable
        // again; the next load-more must then bring the total to 12.
        Host.settle();
        offline(false);
        Host.idleFor(2000);
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        drag(pull, 400, 10);
        assertTrue(Host.idleUntil(() -> entries(list) == 12, Host.WAIT));

        offline(true);
        // A month change that fails is expected to leave the list with no rows.
        a.findViewById(R.id.tv_month).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.linear_reduce_month).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        Host.settle();
        offline(false);
        assertTrue(Host.idleUntil(() -> list.getChildCount() == 0, Host.WAIT));
    }

    @Test
    public void myWalletShowsTotalsAndTheirDetails() throws Exception {
        String driver = OrderListTest.newDriver(app);
        earned(driver, YearMonth.now(), 0, 50);
        earned(driver, YearMonth.now().minusMonths(1), 0, 70);
        MyWalletActivity a = Robolectric.buildActivity(MyWalletActivity.class).setup().get();
        assertTrue(Host.idleUntil(() -> text(a.getWindow().getDecorView(), R.id.tvAcount).equals("120.00"), Host.WAIT));
        assertEquals("50.00", text(a.getWindow().getDecorView(), R.id.tvMonthAcount));

        // The total's detail list is expected to hold both records and the month's only one. In
        // each list, position 1 (after the header) is the current month's 50.
        int[] points = {R.id.tvAcountPoint, R.id.tvMonthPoint};
        int[] rows = {2, 1};
        for (int i = 0; i < 2; i++) {
            a.findViewById(points[i]).performClick();
            MyWalletDetailsActivity d = Robolectric.buildActivity(MyWalletDetailsActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
            PullListView list = d.findViewById(R.id.listview);
            int expected = rows[i];
            assertTrue(Host.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == expected, Host.WAIT));
            assertEquals("+50.0", text(list.getAdapter().getView(1, null, list), R.id.tvOrderAccount));
        }
    }

    @Test
    public void walletDetailsRefreshAfterAFailedLoadAndAskAgainForAPageThatFailed() throws Exception {
        String driver = OrderListTest.newDriver(app);
        for (int i = 0; i < 12; i++) {
            earned(driver, YearMonth.now(), i * 2, 100 + i);
        }
        Intent intent = new Intent(app, MyWalletDetailsActivity.class).putExtra("flag", "1");
        // The first load fails offline; the pull-down after going back online must still fill 10
        // rows.
        offline(true);
        MyWalletDetailsActivity d = Robolectric.buildActivity(MyWalletDetailsActivity.class, intent).setup().get();
        PullListView list = d.findViewById(R.id.listview);
        Host.settle();
        offline(false);
        drag(list, 10, 400);
        assertTrue(Host.idleUntil(() -> list.getAdapter() != null && rows(list) == 10, Host.WAIT));
        // A refresh that fails must show the failure toast and reset the header's label (its
        // second child) to "下拉刷新", showing that the pull has ended.
        offline(true);
        drag(list, 10, 400);
        Host.settle();
        offline(false);
        assertEquals("获取数据失败", ShadowToast.getTextOfLatestToast());
        assertEquals("下拉刷新", ((TextView) ((ViewGroup) list.getAdapter().getView(0, null, list)).getChildAt(1)).getText().toString());

        // Runs twice, offline then online. Each pass selects the last row and lays the list out at
        // a fixed 480x800 so its visible positions follow the selection. Sending the idle scroll
        // state then asks for the next page. The online pass must fetch the page that failed,
        // bringing the rows to 12.
        for (boolean off : new boolean[] {true, false}) {
            offline(off);
            list.setSelection(list.getCount() - 1);
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 800);
            list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            Host.settle();
        }
        assertTrue(Host.idleUntil(() -> rows(list) == 12, Host.WAIT));
    }
}
