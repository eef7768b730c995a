/*
 * Robolectric tests of the order-offer flow: the sliding offer panel's touch handling, and the
 * grab screen Home opens for an offer. They cover the screen's spoken announcement, how later
 * offers queue, the idle timeout, back-key reports, and how a grab ends. setUp gives each test a
 * fresh stub server and a listening Home screen, both from SocketSessionTest. Offers are pushed
 * with order(...). Results are checked through counts of the server's log lines, the server's
 * order state, toasts, logged speech and view contents. Host.idleFor and Host.idleUntil, the
 * latter bounded by WAIT, let timers and socket frames run between steps.
 */
package com.brivanor.banya;

import static com.brivanor.banya.SocketSessionTest.count;
import static com.brivanor.banya.SocketSessionTest.WAIT;
import static com.brivanor.banya.SocketSessionTest.order;
import static com.brivanor.banya.SocketSessionTest.played;
import static com.brivanor.banya.SocketSessionTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.brivanor.banya.bean.RescueInfos;
import com.brivanor.banya.ui.NewGrabActivity;
import com.brivanor.banya.ui.RescuingActivity;
import com.brivanor.banya.view.ListenOrderSlidingDrawerUp;

import banya.stubserver.StubServer;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Order offers on the grab screen, and grabbing them. */
@RunWith(RobolectricTestRunner.class)
public class GrabOrderTest {
    /**
     * Stub server for the current test. Tests read and change its order state, and lock on state
     * when they set several fields the server may be reading.
     */
    private StubServer server;
    /**
     * Listening Home screen; offered() takes the grab-screen intent from it, so an offer must
     * already have reached Home.
     */
    private HomeActivity home;

    /** The grab screen Home opens for the offer it got. */
    private NewGrabActivity offered() throws InterruptedException {
        // Builds NewGrabActivity from the intent Home itself started, so the screen gets the same
        // extras as in the app, and runs it through setup().
        return Robolectric.buildActivity(NewGrabActivity.class, started(home, NewGrabActivity.class)).setup().get();
    }

    /**
     * Casts the found view, so the id must name a TextView in the grab screen.
     */
    private static String text(NewGrabActivity grab, int id) {
        return ((TextView) grab.findViewById(id)).getText().toString();
    }

    private static String spoken() {
        // Uses the newest line logged under the SpeechSynthesizer tag as the latest announcement.
        // If nothing was logged, get(-1) throws IndexOutOfBoundsException.
        List<ShadowLog.LogItem> said = ShadowLog.getLogsForTag("SpeechSynthesizer");
        return said.get(said.size() - 1).msg;
    }

    @Before
    public void setUp() throws Exception {
        // Server first, then Home, so Home starts listening against this test's fresh server.
        server = SocketSessionTest.fresh();
        home = SocketSessionTest.listening();
    }

    /** A touch at height y on the offer panel's content. */
    private static void touch(ListenOrderSlidingDrawerUp panel, int action, int y) {
        // MotionEvent.obtain(downTime 0, eventTime 0, action, x 10, y, metaState 0) is handed
        // straight to the panel's onTouch, with real_content as the touched view, skipping normal
        // touch dispatch.
        panel.onTouch(panel.findViewById(R.id.real_content), MotionEvent.obtain(0, 0, action, 10, y, 0));
    }

    @Test
    public void offerPanelClosesToItsHandleOpensAgainAndShowsEachBooking() throws Exception {
        ListenOrderSlidingDrawerUp panel = new ListenOrderSlidingDrawerUp(home, null);
        // An exact 480 x 800 size fixes the heights, so the closed offset checked below is
        // computable.
        panel.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        panel.layout(0, 0, 480, 800);
        // The drag from 500 to 200 moves 300 px. That is more than 800 / 3 ≈ 267 px, enough to
        // close the panel.
        touch(panel, MotionEvent.ACTION_DOWN, 500);
        touch(panel, MotionEvent.ACTION_MOVE, 200); // up past a third: closes
        touch(panel, MotionEvent.ACTION_UP, 200);
        // Idling 2.1 s lets the closing scroll run out; computeScroll then applies its final
        // position.
        Host.idleFor(2100);
        panel.computeScroll();
        // When closed, only the drawerUp handle stays in view, so scrollY is the 800 px height
        // minus the handle's height.
        assertEquals(800 - panel.findViewById(R.id.drawerUp).getHeight(), panel.getScrollY());
        // A drag from 0 to 800 covers the whole height, which reopens the panel.
        touch(panel, MotionEvent.ACTION_DOWN, 0);
        touch(panel, MotionEvent.ACTION_MOVE, 800); // all the way down
        touch(panel, MotionEvent.ACTION_UP, 800);
        assertTrue(panel.isOpen());
        RescueInfos.RescueInfo offer = new RescueInfos.RescueInfo();
        offer.order_type = "2";
        offer.spares = "1";
        offer.is_appointment = "0";
        // Closed first, so the down/up pair at the same height below counts as a tap that opens
        // it.
        panel.close();
        panel.setContent(offer);
        touch(panel, MotionEvent.ACTION_DOWN, 300);
        touch(panel, MotionEvent.ACTION_UP, 300); // a tap
        assertTrue(panel.isOpen());
        // The same offer with is_appointment "1" must make the appointment view visible.
        offer.is_appointment = "1";
        panel.setContent(offer);
        assertEquals(View.VISIBLE, panel.findViewById(R.id.appointment).getVisibility());
    }

    @Test
    public void offerIsAcknowledgedAnnouncedAndFurtherOffersQueue() throws Exception {
        // order(...) returns the new order's id.
        String first = order("type=1&address=花园路1号", false);
        NewGrabActivity grab = offered();
        // Exactly one acknowledgement line means the app confirmed the offer once, not once per
        // delivery.
        assertEquals(1, count("driver 9 received the offer of order " + first));
        // The shown location is the address as the stub server fills it out, not the raw query
        // value.
        assertEquals("金水区花园路1号国贸360广场", text(grab, R.id.tvLocation));
        assertEquals("拖车", text(grab, R.id.tvOrderType));
        // The announcement must start with the real-time prefix and end with the type-1 label.
        assertTrue(played(grab, "player") && spoken().startsWith(",,实时,距您") && spoken().endsWith(",救援类型拖车"));
        String second = order("type=3&address=农业路2号", false);
        // A second offer is acknowledged while the first is still on screen.
        assertTrue(Host.idleUntil(() -> count("driver 9 received the offer of order " + second) == 1, WAIT));
        // Within 5 s of idling, the screen moves on to the queued second offer and announces its
        // type-3 label.
        Host.idleFor(5000);
        assertEquals("金水区农业路2号国贸360广场", text(grab, R.id.tvLocation));
        assertTrue(spoken().endsWith(",救援类型送油"));
    }

    @Test
    public void idleGrabScreenClosesAfter26sAndDeclinesDispatcherOrder() throws Exception {
        // dispatcher=1 makes a dispatcher-assigned order, which gets its own announcement prefix.
        String id = order("type=2&dispatcher=1", false);
        NewGrabActivity grab = offered();
        assertTrue(spoken().startsWith(",,调度为您派单"));
        // Still open at 25 s and finishing by 27 s, which brackets the 26 s timeout.
        Host.idleFor(25000);
        assertTrue(!grab.isFinishing());
        Host.idleFor(2000);
        assertTrue(grab.isFinishing());
        // Timing out declines the dispatcher order: the server adds driver 9 to that order's
        // declined set.
        assertTrue(Host.idleUntil(() -> server.state.orders.get(id).declined.contains("9"), WAIT));
    }

    @Test
    public void onlyTheDispatcherOfferIsReportedNotGrabbedWhenTheQueueMovesOnOrBackIsPressed() throws Exception {
        // A dispatcher offer is shown first, and two customer offers then queue behind it.
        String boss = order("type=2&dispatcher=1", false);
        NewGrabActivity grab = offered();
        String first = order("type=1", false), second = order("type=3", false);
        assertTrue(Host.idleUntil(() -> count("driver 9 received the offer of order " + second) == 1, WAIT));
        // Idling 12 s walks the queue past the first customer offer.
        Host.idleFor(12000);
        assertTrue(spoken().endsWith(",救援类型送油")); // the queue moved on past the first customer offer
        grab.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(grab.isFinishing());
        // Snapshot of position frames, so the wait below needs a newer one. That newer frame shows
        // the frames sent before it have reached the server.
        int positions = count("socket <- position did=9");
        Host.idleFor(20000);
        assertTrue(Host.idleUntil(() -> count("socket <- position did=9") > positions, WAIT)); // frames before it are in
        assertTrue(Host.idleUntil(() -> count("socket <- driver_no_grab did=9 oid=" + boss) > 0, WAIT)); // back's own frame too
        // Exactly one driver_no_grab frame, for the dispatcher order only; the customer offers are
        // never reported.
        assertEquals(1, count("socket <- driver_no_grab did=9 oid=" + boss));
        assertEquals(0, count("socket <- driver_no_grab did=9 oid=" + first) + count("socket <- driver_no_grab did=9 oid=" + second));
    }

    @Test
    public void aPushedDispatcherOfferIsReportedNotGrabbedOnlyWhenBackIsPressed() throws Exception {
        String boss = order("type=2&dispatcher=1", false);
        assertTrue(Host.idleUntil(() -> count("driver 9 received the offer of order " + boss) == 1, WAIT));
        // Opens the grab screen the way a push would: flag "jpush" with the order id, instead of
        // Home's intent. The screen then loads the order by id, shown by its type-2 label
        // appearing.
        NewGrabActivity grab = Robolectric.buildActivity(NewGrabActivity.class, new Intent().putExtra("flag", "jpush").putExtra("order", boss)).setup().get();
        assertTrue(Host.idleUntil(() -> text(grab, R.id.tvOrderType).equals("换胎"), WAIT));
        Host.idleFor(12000);
        grab.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        int positions = count("socket <- position did=9");
        Host.idleFor(20000);
        assertTrue(Host.idleUntil(() -> count("socket <- position did=9") > positions, WAIT)); // frames before it are in
        assertTrue(Host.idleUntil(() -> count("socket <- driver_no_grab did=9 oid=" + boss) > 0, WAIT)); // back's own frame too
        assertEquals(1, count("socket <- driver_no_grab did=9 oid=" + boss));
    }

    @Test
    public void grabCountsDownThenWinsAndOpensRescue() throws Exception {
        String id = order("type=1", false);
        NewGrabActivity grab = offered();
        // After the grab click, a visible tvCount shows the countdown has started.
        grab.findViewById(R.id.ivGrab).performClick();
        assertTrue(Host.idleUntil(() -> grab.findViewById(R.id.tvCount).getVisibility() == View.VISIBLE, WAIT));
        // Closing during the countdown is refused with a toast and leaves the grab running.
        grab.findViewById(R.id.ivClose).performClick();
        assertEquals("抢单中，不可取消", ShadowToast.getTextOfLatestToast());
        // Winning starts RescuingActivity with flag "normal" and the grabbed order as the
        // serialized "bean" extra; the server records driver 9 on it.
        Intent rescue = started(grab, RescuingActivity.class);
        assertEquals("normal", rescue.getStringExtra("flag"));
        assertEquals(id, ((RescueInfos.RescueInfo) rescue.getSerializableExtra("bean")).id);
        assertEquals("9", server.state.orders.get(id).driver_id);
    }

    @Test
    public void whenTheCountdownRunsOutTheGrabIsAskedAgainAndItsAnswerOpensRescue() throws Exception {
        // A 60 s draw delay keeps the server's first answer from arriving during the countdown.
        server.state.grabDrawMillis = 60000; // the draw's own answer comes too late
        String id = order("type=1", false);
        NewGrabActivity grab = offered();
        grab.findViewById(R.id.ivGrab).performClick();
        assertTrue(Host.idleUntil(() -> grab.findViewById(R.id.tvCount).getVisibility() == View.VISIBLE, WAIT));
        // Gives the order to driver 9 under the state lock, so the re-request sent when the
        // countdown ends finds it won.
        synchronized (server.state) {
            server.state.orders.get(id).driver_id = "9";
            server.state.orders.get(id).order_status = "1";
        }
        Intent rescue = started(grab, RescuingActivity.class);
        assertEquals(id, ((RescueInfos.RescueInfo) rescue.getSerializableExtra("bean")).id);
        // Exactly one grab_re_request frame was sent for the order.
        assertEquals(1, count("socket <- grab_re_request did=9 oid=" + id));
    }

    @Test
    public void afterARefusalTheNextQueuedOfferCanBeGrabbed() throws Exception {
        String cancelled = order("type=1", false);
        NewGrabActivity grab = offered();
        String next = order("type=3", false);
        assertTrue(Host.idleUntil(() -> count("driver 9 received the offer of order " + next) == 1, WAIT));
        // Cancels the first order on the server before the driver tries to grab it.
        server.state.orders.get(cancelled).order_status = "-1";
        grab.findViewById(R.id.ivGrab).performClick();
        // The refusal toast appears and the queued type-3 offer is announced, so a second click
        // grabs that offer.
        assertTrue(Host.idleUntil(() -> "订单已取消".equals(ShadowToast.getTextOfLatestToast()) && spoken().endsWith(",救援类型送油"), WAIT));
        grab.findViewById(R.id.ivGrab).performClick();
        assertTrue(Host.idleUntil(() -> grab.findViewById(R.id.tvCount).getVisibility() == View.VISIBLE, WAIT));
    }

    @Test
    public void grabRefusedWithoutNetworkByOtherDriverOrOtherwise() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String taken = order("type=1", false);
        NewGrabActivity grab = offered();
        // With no active network info, the first grab is refused at once with the no-network
        // toast.
        shadowOf((ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        grab.findViewById(R.id.ivGrab).performClick();
        assertEquals("当前网络不可用，请稍后重试", ShadowToast.getTextOfLatestToast());
        // Brings the network back and idles briefly so the app sees it before the next attempt.
        SocketSessionTest.network(true);
        Host.idleFor(100);
        synchronized (server.state) {
            // Another driver, id 12, now holds the order, so the next grab is lost to them.
            server.state.orders.get(taken).driver_id = "12";
            server.state.orders.get(taken).order_status = "1";
        }
        grab.findViewById(R.id.ivGrab).performClick();
        // The loss dialog is found by its tvTime view. After 1 s its countdown text ends with the
        // resume-listening suffix, and by 3 s the grab screen has finished.
        TextView time = (TextView) SocketSessionTest.dialogWith(R.id.tvTime).findViewById(R.id.tvTime);
        Host.idleFor(1000);
        assertTrue(time.getText().toString().endsWith("秒后继续听单"));
        Host.idleFor(2000);
        assertTrue(grab.isFinishing());

        // A lone cancelled offer with nothing queued behind it: the refusal toast appears and the
        // screen finishes.
        String cancelled = order("type=1", false);
        NewGrabActivity next = offered();
        server.state.orders.get(cancelled).order_status = "-1";
        next.findViewById(R.id.ivGrab).performClick();
        assertTrue(Host.idleUntil(() -> "订单已取消".equals(ShadowToast.getTextOfLatestToast()), WAIT));
        assertTrue(next.isFinishing());
    }
}
