/*
 * Sends JPush-style broadcasts into the app and checks what HomeActivity starts or shows in
 * response. setUp reuses SocketSessionTest's fresh server and Home screen, and waits for the
 * driver's name to appear. push carries the title and a JSON extra holding content, jump, order_id
 * and sometimes user_id. Orders come from SocketSessionTest.order, and started(home, X) gives the
 * intent Home started for screen X.
 */
package com.brivanor.banya;

import static com.brivanor.banya.SocketSessionTest.WAIT;
import static com.brivanor.banya.SocketSessionTest.order;
import static com.brivanor.banya.SocketSessionTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.widget.TextView;

import com.brivanor.banya.ui.NewGrabActivity;
import com.brivanor.banya.ui.NewRescueInfoActivity;
import com.brivanor.banya.ui.RescuingActivity;
import com.brivanor.banya.ui.UseInstructionActivity;

import banya.stubserver.State;
import banya.stubserver.StubServer;

import cn.jpush.android.api.JPushInterface;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.zip.ZipInputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** JPush notifications, relayed by JPushReceiver to Home. */
@RunWith(RobolectricTestRunner.class)
public class JPushTest {
    /**
     * Kept so tests can edit seeded orders under the state's lock and read uploaded logs.
     */
    private StubServer server;
    private HomeActivity home;

    /** JPush delivering a notification to the app's receiver. */
    private static void push(String action, String title, String extra) {
        Application app = RuntimeEnvironment.getApplication();
        // The app's package name goes on as the category, the way a JPush delivery would address
        // it.
        app.sendBroadcast(new Intent(action).addCategory(app.getPackageName())
                .putExtra(JPushInterface.EXTRA_TITLE, title).putExtra(JPushInterface.EXTRA_EXTRA, extra));
    }

    @Before
    public void setUp() throws Exception {
        server = SocketSessionTest.fresh();
        home = SocketSessionTest.home();
        // Home must have loaded the signed-in driver before any push arrives.
        assertTrue(Host.idleUntil(() -> home.tvName.getText().toString().equals("张三"), WAIT));
    }

    @Test
    public void jumpZeroOpensTheOfferFetchedByItsId() throws Exception {
        String id = order("type=4&address=文化路3号", false);
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "新订单", "{\"content\":\"您有新的订单\",\"jump\":\"0\",\"order_id\":\"" + id + "\"}");
        // Jump "0" passes only the order id; the grab screen built next fetches the details
        // itself.
        Intent offer = started(home, NewGrabActivity.class);
        assertEquals(id, offer.getStringExtra("order"));
        NewGrabActivity grab = Robolectric.buildActivity(NewGrabActivity.class, offer).setup().get();
        TextView location = (TextView) grab.findViewById(R.id.tvLocation);
        // The location text filling in proves the grab screen's own details request succeeded.
        assertTrue(Host.idleUntil(() -> location.getText().toString().equals("金水区文化路3号国贸360广场"), WAIT));
        assertEquals("搭电", ((TextView) grab.findViewById(R.id.tvOrderType)).getText().toString());
    }

    /** The grab screen a jump-0 notification opens for the order `id`. */
    private static NewGrabActivity pushed(String id) {
        // Builds the grab screen directly, with the extras a jump-0 notification gives it.
        return Robolectric.buildActivity(NewGrabActivity.class, new Intent().putExtra("flag", "jpush").putExtra("order", id)).setup().get();
    }

    @Test
    public void anOfferWithoutDetailsIsNotGrabbedLeavesByBackAndClosesWhenIdleOrOnFailure() throws Exception {
        String taken = order("type=4", false), next = order("type=4", false);
        synchronized (server.state) {
            // Handing the order to driver 12 with status "1" before its screen opens makes the
            // server refuse its details.
            server.state.orders.get(taken).driver_id = "12";
            server.state.orders.get(taken).order_status = "1";
        }
        NewGrabActivity gone = pushed(taken); // its details are refused
        // Runs 27 s of looper time; the refused screen must close on its own within it.
        Host.idleFor(27000);
        assertTrue(gone.isFinishing());
        String url = System.getProperty("banya.server");
        // Port 1 leaves nothing to answer, so the grab click below fails and raises the network
        // toast. The finally block puts the stub's address back for later tests.
        System.setProperty("banya.server", "http://127.0.0.1:1");
        try {
            NewGrabActivity grab = pushed(next);
            grab.findViewById(R.id.ivGrab).performClick();
            // onKeyDown returning true means the screen handles back itself.
            assertTrue(grab.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
            assertTrue(Host.idleUntil(() -> "网络异常，请稍后重试".equals(ShadowToast.getTextOfLatestToast()), WAIT));
        } finally {
            System.setProperty("banya.server", url);
        }
    }

    @Test
    public void jumpSixOffersToStartNowAndOpensTheRescue() throws Exception {
        String id = order("type=1&appointment=3600", true);
        // Jump "6" arrives as a received notification, not an opened one, and Home answers with a
        // dialog instead of starting a screen.
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "预约提醒",
                "{\"content\":\"您的预约单即将开始\",\"jump\":\"6\",\"order_id\":\"" + id + "\",\"user_id\":\"501\"}");
        TextView prompt = (TextView) SocketSessionTest.dialogWith(R.id.tvPrompt).findViewById(R.id.tvPrompt);
        assertEquals("您的预约单即将开始", prompt.getText().toString());
        assertEquals("立即出发", ((TextView) prompt.getRootView().findViewById(R.id.tvConfirm)).getText().toString());
        prompt.getRootView().findViewById(R.id.confirm).performClick();
        assertEquals(id, started(home, RescuingActivity.class).getStringExtra("id"));
        // Confirming must also mark the order as started on the server, not just open the rescue
        // screen.
        assertEquals("1", server.state.orders.get(id).is_start);
    }

    @Test
    public void detailsAndGuideNotificationsOpenTheirPages() throws Exception {
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "订单", "{\"content\":\"订单已完成\",\"jump\":\"order_details\",\"order_id\":\"101\"}");
        assertEquals("101", started(home, NewRescueInfoActivity.class).getStringExtra("order"));
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "指南", "{\"content\":\"新手指南\",\"jump\":\"4\"}");
        assertEquals("NewMember.html", started(home, UseInstructionActivity.class).getStringExtra("url"));
    }

    @Test
    public void aNotificationWithoutContentStillOpensItsPageButAnotherAppCannotOpenOne() throws Exception {
        // A bare action with jump as a plain extra and no package category; the 500 ms idle gives
        // it time to be handled.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("jpush.MESSAGE_RECEIVED_ACTION").putExtra("jump", "4"));
        Host.idleUntil(() -> false, 500);
        assertNull(RescuingTest.started(home, UseInstructionActivity.class));
        // The same jump with no content field still opens the guide.
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "指南", "{\"jump\":\"4\"}");
        assertEquals("NewMember.html", started(home, UseInstructionActivity.class).getStringExtra("url"));
    }

    @Test
    public void driverLogRequestUploadsTheZippedLog() throws Exception {
        // The count taken first makes the new upload the one at index before.
        int before = server.state.logs.size();
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "getDriverLog", "{}");
        assertTrue(Host.idleUntil(() -> server.state.logs.size() > before, WAIT));
        State.Upload log = server.state.logs.get(before);
        assertTrue(log.driver_id.equals("9") && log.label.endsWith("__9__socket"));
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(log.bytes))) {
            assertEquals("driver_copy.txt", zip.getNextEntry().getName());
            // The zipped copy must include the log text written while Home resumed during setUp.
            assertTrue(new String(zip.readAllBytes(), "UTF-8").contains("HomeActivity onResume"));
        }
        File sent = new File(Environment.getExternalStorageDirectory(), "110/driver.zip");
        // Once uploaded, the local zip must be deleted.
        assertTrue(Host.idleUntil(() -> !sent.exists(), WAIT));
    }
}
