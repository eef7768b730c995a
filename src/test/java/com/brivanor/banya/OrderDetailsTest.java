package com.brivanor.banya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brivanor.banya.ui.NewRescueInfoActivity;
import com.brivanor.banya.ui.RescueOrderActivity;
import com.brivanor.banya.ui.WxPayActivity;
import com.brivanor.banya.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import banya.stubserver.State;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Order details (NewRescueInfoActivity): mileage, service score, cash collection, WeChat online collection. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.tencent.mm.opensdk") // its jar has no stack map frames; instrumenting gives them
public class OrderDetailsTest {
    private static int codes;
    private Application app;

    @Before
    public void setUp() throws Exception {
        Host.server();
        app = RuntimeEnvironment.getApplication();
        Host.prepare(app);
    }

    /** The screen the order list opens for its first row (the driver's newest order). */
    static Intent fromList() throws InterruptedException {
        RescueOrderActivity list = Robolectric.buildActivity(RescueOrderActivity.class).setup().get();
        Host.idleUntil(() -> list.listview.getAdapter() != null, 5000);
        list.listview.getAdapter().getView(1, null, list.listview).findViewById(R.id.ll_item).performClick();
        Host.idleUntil(() -> shadowOf(list).peekNextStartedActivity() != null, 5000);
        return shadowOf(list).getNextStartedActivity();
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The shown dialog that has the given view, or null. */
    static Dialog dialogWith(int id) {
        Dialog found = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            found = d.isShowing() && d.findViewById(id) != null ? d : found;
        }
        return found;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Plays WeChat after the user approved the app's sign-in request with this state: WeChat gives
     * out a code for the user's openid and answers to the app's WXEntryActivity through the opensdk.
     */
    static WXEntryActivity weChatSignIn(Application app, String state, String openid) {
        String code = "wx-code-" + (++codes);
        synchronized (Host.server().state) {
            Host.server().state.wxCodes.put(code, openid);
        }
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = code;
        resp.state = state;
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.flags = MMessageActV2.Args.INVALID_FLAGS;
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        args.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.send(app, args);
        return start(WXEntryActivity.class, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void cashOrderShowsMileageAndScoreAndIsCollected() throws Exception {
        String driver = OrderListTest.newDriver(app);
        State.Order o = OrderListTest.finished(driver, 100, "pay_type", "2", "need_collection", "1", "order_amount_ic", "260.00", "cash_amount", "260.00");
        NewRescueInfoActivity a = start(NewRescueInfoActivity.class, fromList());
        assertTrue(Host.idleUntil(() -> dialogWith(R.id.tv_distance) != null, 5000));
        assertEquals("6.2km", ((TextView) dialogWith(R.id.tv_distance).findViewById(R.id.tv_distance)).getText().toString());
        assertEquals("拖车(非事故)", text(a, R.id.tv_title));
        assertEquals("待收款:¥260.00", text(a, R.id.tv_amount));
        assertEquals("2", text(a, R.id.tv_jiasu_score));

        a.findViewById(R.id.linear).performClick();
        Host.idleFor(500);
        PopupWindow score = shadowOf(app).getLatestPopupWindow();
        assertEquals("75%", ((TextView) score.getContentView().findViewById(R.id.tv_average)).getText().toString());
        score.dismiss();

        a.findViewById(R.id.bt_pay).performClick();
        Dialog pay = dialogWith(R.id.money);
        assertEquals("¥260.00", ((TextView) pay.findViewById(R.id.money)).getText().toString());
        pay.findViewById(R.id.confirm).performClick();
        assertTrue(Host.idleUntil(() -> text(a, R.id.bt_pay).equals("已收款"), 5000));
        assertEquals("收现:¥260.00", text(a, R.id.tv_amount));
        assertEquals(1, o.is_pay);
    }

    @Test
    public void refusedCollectionShowsTheReason() throws Exception {
        String driver = OrderListTest.newDriver(app);
        State.Order o = OrderListTest.finished(driver, 100, "pay_type", "2", "need_collection", "1", "order_amount_ic", "90.00");
        NewRescueInfoActivity a = start(NewRescueInfoActivity.class, fromList());
        synchronized (Host.server().state) {
            o.is_pay = 1;
        }
        a.findViewById(R.id.bt_pay).performClick();
        dialogWith(R.id.money).findViewById(R.id.confirm).performClick();
        assertTrue(Host.idleUntil(() -> "该订单无需收款".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals("确认收款", text(a, R.id.bt_pay));
    }

    @Test
    public void weChatCollectionIsAppliedForAndTheOrderStaysUnpaid() throws Exception {
        String driver = OrderListTest.newDriver(app);
        State.Order o = OrderListTest.finished(driver, 100, "bill_type", "1");
        NewRescueInfoActivity a = start(NewRescueInfoActivity.class, fromList());
        assertEquals("可申请在线收款", text(a, R.id.bt_wxpay));
        a.findViewById(R.id.bt_wxpay).performClick();
        assertTrue(a.isFinishing());
        assertEquals(o.id, app.getSharedPreferences("user", 0).getString("oid", ""));

        WXEntryActivity wx = weChatSignIn(app, "pay_login", "wx-openid-" + driver);
        assertTrue(Host.idleUntil(() -> shadowOf(wx).peekNextStartedActivity() != null, 5000));
        WxPayActivity pay = start(WxPayActivity.class, shadowOf(wx).getNextStartedActivity());
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        assertTrue(Host.idleUntil(pay::isFinishing, 5000));
        assertEquals("在线收款申请已提交", ShadowToast.getTextOfLatestToast());
        assertEquals("wx-openid-" + driver, o.collection_openid);
        assertEquals("0", o.balance_status);

        NewRescueInfoActivity again = start(NewRescueInfoActivity.class, fromList());
        assertEquals("在线支付申请中", text(again, R.id.bt_wxpay));
    }
}
