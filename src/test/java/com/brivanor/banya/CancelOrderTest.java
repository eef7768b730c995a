/*
 * Robolectric tests drive the order-cancel flow from a live rescue screen: each test creates an
 * order with RescuingTest.order, opens its RescuingActivity, and uses cancelScreen to reach a
 * CancelledActivity built from the Intent the rescue screen really started. The first test cancels
 * with a plate photo and checks the details screen, the stub server's stored photos and the socket
 * log. The second test checks the toasts that block submission. setUp and tearDown bracket every
 * test with RescuingTest.fresh and RescuingTest.restore.
 */
package com.brivanor.banya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;

import com.brivanor.banya.bean.RescueInfos;
import com.brivanor.banya.ui.CancelledActivity;
import com.brivanor.banya.ui.NewRescueInfoActivity;
import com.brivanor.banya.ui.RescueCallActivity;
import com.brivanor.banya.ui.RescuingActivity;

import banya.stubserver.State;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Cancelling the order (CancelledActivity), opened from the rescue screen's Back key. */
@RunWith(RobolectricTestRunner.class)
public class CancelOrderTest {

    @Before
    public void setUp() throws Exception {
        RescuingTest.fresh();
    }

    @After
    public void tearDown() throws Exception {
        RescuingTest.restore();
    }

    /** The cancel screen as the rescue screen opens it on Back, once the call screen is closed and its guide bubble gone. */
    private static CancelledActivity cancelScreen(ActivityController<RescuingActivity> c) {
        RescuingActivity a = c.get();
        // The rescue screen is paused while the call screen it started is built from that same
        // Intent and closed with tv_close, then resumed. This matches the order in which a screen
        // on top of it would go away.
        c.pause();
        Robolectric.buildActivity(RescueCallActivity.class, RescuingTest.started(a, RescueCallActivity.class)).setup()
                .get().findViewById(R.id.tv_close).performClick();
        c.resume();
        // The 300 ms idle comes before the Back keys, so anything the screen posted on resume has
        // run before Back arrives.
        Host.idleFor(300);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // Back is sent twice with the same down event. Only after the second one does the test
        // expect the prompt dialog whose tvPrompt text it checks.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("是否取消订单?", RescuingTest.text(ask.getWindow().getDecorView(), R.id.tvPrompt));
        ask.findViewById(R.id.confirm).performClick();
        // Building the cancel screen from the started Intent gives it exactly the extras the
        // rescue screen passed.
        return Robolectric.buildActivity(CancelledActivity.class, RescuingTest.started(a, CancelledActivity.class)).setup().get();
    }

    @Test
    public void cancelWithThePlatePhotoPostsItTellsTheSocketAndHomeListensAgain() throws Exception {
        // HomeActivity is set up before the cancel so that its start_listen message can be seen on
        // the socket afterwards.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        String id = RescuingTest.order("");
        ActivityController<RescuingActivity> rescuing = RescuingTest.rescuing(id);
        RescuingActivity a = rescuing.get();
        CancelledActivity c = cancelScreen(rescuing);
        // Choosing linear5 as the reason reveals the real_photo row. The second test shows that
        // this reason is the one that needs the plate photo.
        c.findViewById(R.id.linear5).performClick();
        assertEquals(View.VISIBLE, c.findViewById(R.id.real_photo).getVisibility());
        c.findViewById(R.id.ib_photo).performClick();
        // The camera option plus a short idle supplies the photo before submit is pressed.
        ShadowDialog.getLatestDialog().findViewById(R.id.camera).performClick();
        Host.idleFor(100);
        c.findViewById(R.id.bt_submit).performClick();
        // Both socket counts are taken before the final confirm, so the check at the end passes
        // only on messages sent after it.
        int listens = RescuingTest.count("socket <- start_listen"), told = RescuingTest.count("socket <- cancel_order did=9 oid=" + id);
        ShadowDialog.getLatestDialog().findViewById(R.id.real_confirm).performClick();
        assertTrue(Host.idleUntil(c::isFinishing, Host.WAIT));
        Intent details = RescuingTest.started(c, NewRescueInfoActivity.class);
        RescueInfos.RescueInfo cancelled = (RescueInfos.RescueInfo) details.getSerializableExtra("RescueInfo");
        assertEquals("-2", cancelled.order_status);
        assertTrue(a.isFinishing());
        assertEquals("0", RescuingTest.serverOrder(id).order_status);
        State state = Host.server().state;
        // The server state is read under its own lock. The plate photo must be stored against the
        // cancelled order's new_id under the field user_truck_num.
        synchronized (state) {
            boolean plate = false;
            for (State.Photo p : state.photos) {
                plate |= p.oid.equals(cancelled.new_id) && p.field.equals("user_truck_num");
            }
            assertTrue(plate);
        }
        // The socket messages can come after the screen has finished, so both counts are polled
        // until each rises above its snapshot or Host.WAIT runs out.
        assertTrue(Host.idleUntil(() -> RescuingTest.count("socket <- cancel_order did=9 oid=" + id) > told
                && RescuingTest.count("socket <- start_listen") > listens, Host.WAIT));
    }

    @Test
    public void cancellingNeedsAReasonAndForTheFifthThePlatePhoto() throws Exception {
        String id = RescuingTest.order("");
        CancelledActivity c = cancelScreen(RescuingTest.rescuing(id));
        // Submitting with no reason and then with a reason but no photo each gives its own toast,
        // and the server order still reads 1.
        c.findViewById(R.id.bt_submit).performClick();
        assertEquals("请选择取消原因", ShadowToast.getTextOfLatestToast());
        c.findViewById(R.id.linear5).performClick();
        Host.idleFor(10);
        c.findViewById(R.id.bt_submit).performClick();
        assertEquals("请拍摄车辆车牌号", ShadowToast.getTextOfLatestToast());
        assertEquals("1", RescuingTest.serverOrder(id).order_status);
        // a gallery whose provider gives no cursor for the picked image
        c.findViewById(R.id.ib_photo).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.photo).performClick();
        // receiveResult hands the started gallery Intent back with RESULT_OK and a content Uri, as
        // if that image had been picked.
        shadowOf(c).receiveResult(shadowOf(c).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://gallery.example/images/1")));
        assertEquals("您选择的照片不存在", ShadowToast.getTextOfLatestToast());
    }
}
