/*
 * Drives the red-bag reward end to end against Host's stub server. A finished order's details
 * screen shows the lottery dialog and saves the prize data in the "user" preferences. Confirming
 * it and signing in with WeChat opens the prize wheel, and a spin makes the server mark the order
 * paid and record one transfer. A second visit to the details screen gets a refused getRedBag and
 * no dialog. Two smaller tests check that a cancelled sign-in starts no screen and that the
 * wheel's light handler stops once its screen is destroyed.
 */
package com.brivanor.banya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Handler;
import android.widget.TextView;

import com.brivanor.banya.ui.CjActivity;
import com.brivanor.banya.ui.NewRescueInfoActivity;
import com.brivanor.banya.view.LuckyPanView;
import com.brivanor.banya.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import banya.stubserver.State;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Red-bag reward: getRedBag, the WeChat sign-in, the prize wheel (CjActivity) and the transfer. */
@RunWith(RobolectricTestRunner.class)
public class RedBagTest {
    /**
     * Set anew in each setUp from Robolectric's application for the current test.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Host.server() is called for its effect before the application is read and prepared; the
        // returned server is not kept here.
        Host.server();
        app = RuntimeEnvironment.getApplication();
        Host.prepare(app);
    }

    /** The shown lottery dialog (its confirm reads "去抽奖"), or null. */
    private static Dialog lotteryDialog() {
        // Every dialog shown in the test is scanned, not only the latest, because other dialogs
        // can also hold a tvConfirm view. The isShowing check skips dismissed ones, so this
        // returns null once the lottery dialog has been confirmed.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView confirm = d.findViewById(R.id.tvConfirm);
            if (d.isShowing() && confirm != null && confirm.getText().toString().equals("去抽奖")) {
                return d;
            }
        }
        return null;
    }

    @Test
    public void redBagIsDrawnAndTransferredToWeChatOnce() throws Exception {
        // A new driver with a finished order worth 100, whose details screen is opened as it is
        // from the order list.
        String driver = OrderListTest.newDriver(app);
        State.Order o = OrderListTest.finished(driver, 100);
        NewRescueInfoActivity details = OrderDetailsTest.start(NewRescueInfoActivity.class, OrderDetailsTest.fromList());
        assertTrue(Host.idleUntil(() -> lotteryDialog() != null, Host.WAIT));
        SharedPreferences user = app.getSharedPreferences("user", 0);
        // The saved prize data: "oid" is the order id, "yes" is the order's red_bag value, and
        // "all" is the server's red-bag price list turned into a set, so order and duplicates are
        // lost.
        assertEquals(o.id, user.getString("oid", ""));
        assertEquals((int) o.red_bag, user.getInt("yes", -1));
        assertEquals(new HashSet<>(Host.server().state.prices.red_bag), user.getStringSet("all", null));
        // Tapping confirm must dismiss the dialog, which the next assertion checks through
        // lotteryDialog returning null.
        lotteryDialog().findViewById(R.id.confirm).performClick();
        assertNull(lotteryDialog());

        // The openid is tied to the driver so that the transfer below can be matched to this
        // sign-in.
        WXEntryActivity wx = OrderDetailsTest.weChatSignIn(app, "test_login", "wx-openid-" + driver);
        // peekNextStartedActivity leaves the intent in place, so getNextStartedActivity can then
        // take it and open the wheel.
        assertTrue(Host.idleUntil(() -> shadowOf(wx).peekNextStartedActivity() != null, Host.WAIT));
        CjActivity cj = OrderDetailsTest.start(CjActivity.class, shadowOf(wx).getNextStartedActivity());
        LuckyPanView pan = cj.findViewById(R.id.id_luckypan);
        cj.findViewById(R.id.id_start_btn).performClick();
        assertTrue(pan.isStart());
        assertTrue(Host.idleUntil(() -> o.red_bag_paid, Host.WAIT));
        // The newest transfer is the one made by this spin.
        Map<String, String> transfer = Host.server().state.transfers.get(Host.server().state.transfers.size() - 1);
        assertEquals("wx-openid-" + driver, transfer.get("openid"));
        // The amount is the price list entry at index red_bag, so the saved "yes" value is an
        // index into that list.
        assertEquals(Host.server().state.prices.red_bag.get(o.red_bag), transfer.get("amount"));
        // Five seconds of looper time let the wheel finish turning, after which isStart is false.
        Host.idleFor(5000);
        assertFalse(pan.isStart());

        // Clearing the shown-dialog list means lotteryDialog sees only dialogs from the second
        // visit.
        ShadowDialog.reset();
        OrderDetailsTest.start(NewRescueInfoActivity.class, OrderDetailsTest.fromList());
        // The log line the server writes for the second request, whose answer 0 is the refusal.
        String refused = "getRedBag {driver_id=" + driver + ", oid=" + o.id + ", user_token=test-token-" + driver + "} -> 0";
        assertTrue(Host.idleUntil(() -> String.join("\n", new ArrayList<>(Host.server().log())).contains(refused), Host.WAIT));
        // The condition is never true, so this just idles one second, giving a late dialog time to
        // appear before asserting there is none.
        Host.idleUntil(() -> false, 1000);
        assertNull(lotteryDialog());
    }

    @Test
    public void cancelledWeChatSignInOpensNoLottery() throws Exception {
        SendAuth.Resp resp = new SendAuth.Resp();
        // A cancelled sign-in with the same state value as the successful one, so only errCode
        // differs.
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        resp.state = "test_login";
        WXEntryActivity wx = OrderDetailsTest.weChat(app, resp);
        assertEquals("用户取消登录", ShadowToast.getTextOfLatestToast());
        assertTrue(wx.isFinishing());
        Host.idleFor(1000);
        assertNull(shadowOf(wx).getNextStartedActivity());
    }

    @Test
    public void prizeWheelOpensBeforeAnyPrizesAreSavedAndItsLightStopsWithIt() throws Exception {
        ActivityController<CjActivity> cj = Robolectric.buildActivity(CjActivity.class).setup();
        // The light handler is read by reflection before the screen is torn down, since the screen
        // cannot be asked for it afterwards.
        Handler light = ReflectionHelpers.getField(cj.get(), "mHandler");
        cj.pause().stop().destroy();
        // Real time passes here because the blink is timed by wall clock; idleFor(0) then runs
        // what was queued, and after a longer wait no message with what 0 may remain.
        Thread.sleep(100); // a blink under way as the screen closed
        Host.idleFor(0);
        Thread.sleep(1200);
        assertFalse(light.hasMessages(0));
    }
}
