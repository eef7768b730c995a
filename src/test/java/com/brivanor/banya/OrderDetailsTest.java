/*
 * Robolectric tests of the finished-order screens and the WeChat collection flow. Each test seeds
 * a driver and an order in the server State through OrderListTest, then reaches the screen the way
 * the app does. fromList() opens the order list, taps its newest row and returns the started
 * intent, which start() turns into a running activity. dialogWith() finds a dialog by a view it
 * contains. weChatSignIn() and weChat() play WeChat's reply: a code mapped to an openid is placed
 * in the server state, and a SendAuth.Resp is sent over the opensdk channel to WXEntryActivity.
 * Every write to Host.server().state here is made while holding that object's lock.
 */
package com.brivanor.banya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.brivanor.banya.adapter.ExpenseDetails;
import com.brivanor.banya.adapter.ExpenseDetailsAdapter;
import com.brivanor.banya.bean.RescueInfos;
import com.brivanor.banya.ui.CostSpecificationActivity;
import com.brivanor.banya.ui.ExpenseDetailsActivity;
import com.brivanor.banya.ui.NewRescueInfoActivity;
import com.brivanor.banya.ui.RescueOrderActivity;
import com.brivanor.banya.ui.TrackActivity;
import com.brivanor.banya.ui.WxPayActivity;
import com.brivanor.banya.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import banya.stubserver.State;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Order details (NewRescueInfoActivity): mileage, score, cash and WeChat collection; expense details, cost specification, driving track. */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailsTest {
    /**
     * Counter shared by all tests in the class, raised before each use, so every weChatSignIn call
     * gets a new code; the first is wx-code-1.
     */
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
        // Position 1 is the newest order's row, because position 0 of the adapter is the list
        // header.
        Host.idleUntil(() -> list.listview.getAdapter() != null, Host.WAIT);
        list.listview.getAdapter().getView(1, null, list.listview).findViewById(R.id.ll_item).performClick();
        // The click may start the next screen later, so the test waits for a queued intent before
        // taking it; getNextStartedActivity also removes that intent from the queue.
        Host.idleUntil(() -> shadowOf(list).peekNextStartedActivity() != null, Host.WAIT);
        return shadowOf(list).getNextStartedActivity();
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The shown dialog that has the given view, or null. */
    static Dialog dialogWith(int id) {
        Dialog found = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Each later match overwrites an earlier one, so the result is the last dialog, in
            // getShownDialogs order, that is still showing and holds the view; with no match it
            // stays null.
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
        // The code is put in wxCodes under the server lock before the reply is sent, so the app's
        // exchange of that code can resolve it to the given openid.
        synchronized (Host.server().state) {
            Host.server().state.wxCodes.put(code, openid);
        }
        SendAuth.Resp resp = new SendAuth.Resp();
        // ERR_OK plus the caller's state makes this a successful sign-in reply; WXEntryActivity
        // gets back the state, for example pay_login.
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = code;
        resp.state = state;
        return weChat(app, resp);
    }

    /** WeChat's answer to the app's sign-in request, delivered to WXEntryActivity through the opensdk's channel. */
    static WXEntryActivity weChat(Application app, SendAuth.Resp resp) {
        // The arguments are filled the way WeChat would fill them: the app's package as the
        // target, the response written into the bundle by toBundle, and the token key.
        // MMessageActV2.send then starts an activity in the app, and Robolectric records it.
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.flags = MMessageActV2.Args.INVALID_FLAGS;
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        args.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.send(app, args);
        // The recorded intent is built into WXEntryActivity, so the entry activity handles the
        // response.
        return start(WXEntryActivity.class, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void cashOrderShowsMileageAndScoreAndIsCollected() throws Exception {
        String driver = OrderListTest.newDriver(app);
        // Cash order: pay_type 2, need_collection 1, and 260.00 both to collect and in cash. It is
        // 100 seconds old, so it is the driver's newest and fromList() opens it.
        State.Order o = OrderListTest.finished(driver, 100, "pay_type", "2", "need_collection", "1", "order_amount_ic", "260.00", "cash_amount", "260.00");
        NewRescueInfoActivity a = start(NewRescueInfoActivity.class, fromList());
        assertTrue(Host.idleUntil(() -> dialogWith(R.id.tv_distance) != null, Host.WAIT));
        // A dialog holding tv_distance appears when the screen opens; 6.2km matches all_driving_km
        // from the FINISHED fields.
        assertEquals("6.2km", ((TextView) dialogWith(R.id.tv_distance).findViewById(R.id.tv_distance)).getText().toString());
        assertEquals("拖车(非事故)", text(a, R.id.tv_title));
        assertEquals("待收款:¥260.00", text(a, R.id.tv_amount));
        assertEquals("2", text(a, R.id.tv_jiasu_score));
        // Counts the visible children of tv_score_left's parent, tv_score_left included; exactly
        // two must show.
        ViewGroup tiles = (ViewGroup) a.findViewById(R.id.tv_score_left).getParent();
        int shown = 0;
        for (int i = 0; i < tiles.getChildCount(); i++) {
            shown += tiles.getChildAt(i).getVisibility() == View.VISIBLE ? 1 : 0;
        }
        assertEquals(2, shown); // the score's two digits

        a.findViewById(R.id.linear).performClick();
        // The popup appears after a delay, so the test idles 500 ms first; 75% matches
        // service_ranking in the FINISHED score JSON.
        Host.idleFor(500);
        PopupWindow score = shadowOf(app).getLatestPopupWindow();
        assertEquals("75%", ((TextView) score.getContentView().findViewById(R.id.tv_average)).getText().toString());
        score.dismiss();

        a.findViewById(R.id.bt_pay).performClick();
        Dialog pay = dialogWith(R.id.money);
        assertEquals("¥260.00", ((TextView) pay.findViewById(R.id.money)).getText().toString());
        // Confirming in the pay dialog must change the bt_pay label and the tv_amount prefix, and
        // must set is_pay to 1 on the server's order.
        pay.findViewById(R.id.confirm).performClick();
        assertTrue(Host.idleUntil(() -> text(a, R.id.bt_pay).equals("已收款"), Host.WAIT));
        assertEquals("收现:¥260.00", text(a, R.id.tv_amount));
        assertEquals(1, o.is_pay);
        // Matches the logged list request for page 1, limit 10 and this driver's token. Two or
        // more entries, one from fromList() and one after collecting, show that the list was
        // requested again.
        String listed = "My_RescueOrder_List/ {limit=10, page=1, user_token=test-token-" + driver + "}";
        assertTrue("the list reloads on collecction", Host.idleUntil(() -> new ArrayList<>(Host.server().log()).stream().filter(l -> l.contains(listed)).count() >= 2, Host.WAIT));
    }

    @Test
    public void refusedCollectionShowsTheReason() throws Exception {
        String driver = OrderListTest.newDriver(app);
        State.Order o = OrderListTest.finished(driver, 100, "pay_type", "2", "need_collection", "1", "order_amount_ic", "90.00");
        NewRescueInfoActivity a = start(NewRescueInfoActivity.class, fromList());
        synchronized (Host.server().state) {
            // The order is marked paid on the server only after the screen has loaded it, so the
            // collect request that follows is refused.
            o.is_pay = 1;
        }
        a.findViewById(R.id.bt_pay).performClick();
        dialogWith(R.id.money).findViewById(R.id.confirm).performClick();
        assertTrue(Host.idleUntil(() -> "该订单无需收款".equals(ShadowToast.getTextOfLatestToast()), Host.WAIT));
        // After the refusal, bt_pay keeps its confirm label instead of switching to the collected
        // one.
        assertEquals("确认收款", text(a, R.id.bt_pay));
    }

    @Test
    public void weChatCollectionIsAppliedForAndTheOrderStaysUnpaid() throws Exception {
        String driver = OrderListTest.newDriver(app);
        // With bill_type 1, bt_wxpay offers online collection; tapping it must finish the screen
        // and store the order id under oid in the user preferences.
        State.Order o = OrderListTest.finished(driver, 100, "bill_type", "1");
        NewRescueInfoActivity a = start(NewRescueInfoActivity.class, fromList());
        assertEquals("可申请在线收款", text(a, R.id.bt_wxpay));
        a.findViewById(R.id.bt_wxpay).performClick();
        assertTrue(a.isFinishing());
        assertEquals(o.id, app.getSharedPreferences("user", 0).getString("oid", ""));

        // The reply carries state pay_login and the driver's openid; WXEntryActivity then starts
        // WxPayActivity, whose confirm dialog submits the application.
        WXEntryActivity wx = weChatSignIn(app, "pay_login", "wx-openid-" + driver);
        assertTrue(Host.idleUntil(() -> shadowOf(wx).peekNextStartedActivity() != null, Host.WAIT));
        WxPayActivity pay = start(WxPayActivity.class, shadowOf(wx).getNextStartedActivity());
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        assertTrue(Host.idleUntil(pay::isFinishing, Host.WAIT));
        assertEquals("在线收款申请已提交", ShadowToast.getTextOfLatestToast());
        // The server order now holds the driver's openid and balance_status 0, and opening it
        // again from the list shows the pending label.
        assertEquals("wx-openid-" + driver, o.collection_openid);
        assertEquals("0", o.balance_status);

        NewRescueInfoActivity again = start(NewRescueInfoActivity.class, fromList());
        assertEquals("在线支付申请中", text(again, R.id.bt_wxpay));
    }

    @Test
    public void weChatSignInWithoutATokenReplyGoesOnWithNoOpenId() throws Exception {
        String server = System.getProperty("banya.server");
        // Binding port 0 and closing the socket right away yields a local port for the refused
        // exchange; the old banya.server is restored in finally, so later tests reach the server
        // again.
        ServerSocket gone = new ServerSocket(0);
        gone.close();
        System.setProperty("banya.server", "http://127.0.0.1:" + gone.getLocalPort()); // the token exchange is refused
        try {
            SendAuth.Resp resp = new SendAuth.Resp();
            resp.errCode = BaseResp.ErrCode.ERR_OK;
            resp.code = "wx-code-unanswered";
            resp.state = "pay_login";
            WXEntryActivity wx = weChat(app, resp);
            assertTrue(Host.idleUntil(() -> shadowOf(wx).peekNextStartedActivity() != null, Host.WAIT));
            // Without an openid, WXEntryActivity still starts its next screen, and openId is the
            // empty string.
            assertEquals("", shadowOf(wx).getNextStartedActivity().getStringExtra("openId"));
        } finally {
            System.setProperty("banya.server", server);
        }
    }

    /** The rows (name: content) of an expense list. */
    private static String rows(ListView list) {
        // Every row adds "name: content; " in adapter order, so an empty list gives the empty
        // string; the items must be ExpenseDetails.
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            ExpenseDetails row = (ExpenseDetails) list.getAdapter().getItem(i);
            b.append(row.name).append(": ").append(row.content).append("; ");
        }
        return b.toString();
    }

    @Test
    public void expenseDetailsListEachCharge() throws Exception {
        String driver = OrderListTest.newDriver(app);
        OrderListTest.finished(driver, 100, "pay_type", "2", "need_collection", "1", "cash_amount", "225.00");
        NewRescueInfoActivity a = start(NewRescueInfoActivity.class, fromList());
        a.findViewById(R.id.real_money).performClick();
        ExpenseDetailsActivity tow = start(ExpenseDetailsActivity.class, shadowOf(a).getNextStartedActivity());
        ListView money = tow.findViewById(R.id.lv_money);
        assertTrue(Host.idleUntil(() -> money.getAdapter() != null, Host.WAIT));
        // The 225.00 cash amount is expected to split into a 200.00 start fee and a 25.00 mileage
        // fee.
        assertEquals("起步费(元): 200.00; 里程费(元): 25.00; ", rows(money));
        // arrive_times 1500 seconds shows as 25 minutes 00 seconds; 6.2 and 15.0 come from
        // all_driving_km and driving_km.
        assertEquals("到达现场: 25分00秒; 到达里程: 6.2km; 拖车里程: 15.0km; ", rows(tow.findViewById(R.id.lv_distance)));
        assertEquals("225.00", text(tow, R.id.tv_money));

        // A 50-second-old order becomes the newest, so fromList() now opens it; order_type 3 with
        // oil_amount 100 adds an oil row after a 0.00 mileage fee.
        OrderListTest.finished(driver, 50, "pay_type", "2", "order_type", "3", "oil_type", "92#", "oil_amount", "100");
        NewRescueInfoActivity fuelOrder = start(NewRescueInfoActivity.class, fromList());
        fuelOrder.findViewById(R.id.real_money).performClick();
        ExpenseDetailsActivity fuel = start(ExpenseDetailsActivity.class, shadowOf(fuelOrder).getNextStartedActivity());
        ListView fuelMoney = fuel.findViewById(R.id.lv_money);
        assertTrue(Host.idleUntil(() -> fuelMoney.getAdapter() != null, Host.WAIT));
        assertEquals("起步费(元): 200.00; 里程费(元): 0.00; 油金额(元): 100.00; ", rows(fuelMoney));
        ListView distance = fuel.findViewById(R.id.lv_distance);
        // A separate adapter whose content holds minutes only checks that getView shows the
        // content as given.
        ExpenseDetailsAdapter whole = new ExpenseDetailsAdapter(fuel, new ArrayList<>(List.of(new ExpenseDetails("到达现场", "25分"))), R.layout.item_expense_details);
        assertEquals("25分", ((TextView) whole.getView(0, null, distance).findViewById(R.id.tv_content)).getText().toString()); // no 秒
    }

    @Test
    public void costSpecificationShowsEachChargeOrTheErrorView() throws Exception {
        String driver = OrderListTest.newDriver(app);
        State.Order o = OrderListTest.finished(driver, 100);
        // The screen is opened straight from an intent holding the order id and type 1. Its totals
        // must match the FINISHED fields: 260.00, 6.2 km to arrive, 15.0 km towed, and 1500
        // seconds shown as 25 minutes 00 seconds.
        CostSpecificationActivity a = start(CostSpecificationActivity.class,
                new Intent(app, CostSpecificationActivity.class).putExtra("RescueInfo_id", o.id).putExtra("type", "1"));
        assertTrue(Host.idleUntil(() -> text(a, R.id.tv_total_money).equals("260.00"), Host.WAIT));
        assertEquals("200.00", text(a, R.id.tv_total_start_money));
        assertEquals("25.00", text(a, R.id.tv_total_mil_money));
        assertEquals("6.2", text(a, R.id.tv_total_mil));
        assertEquals("25分 00秒", text(a, R.id.tv_total_time));
        assertEquals("15.0", text(a, R.id.tv_trailer));
        assertEquals("平台服务费(元)", text(a, R.id.tv_oil_tips));

        CostSpecificationActivity other = start(CostSpecificationActivity.class,
                new Intent(app, CostSpecificationActivity.class).putExtra("RescueInfo_id", "101").putExtra("type", "1"));
        // Order 101 is expected to fail for this driver at first: llLoadError shows and ll_all is
        // gone.
        assertTrue(Host.idleUntil(() -> other.findViewById(R.id.llLoadError).getVisibility() == View.VISIBLE, Host.WAIT));
        assertEquals(View.GONE, other.findViewById(R.id.ll_all).getVisibility());
        synchronized (Host.server().state) {
            // Giving order 101 to this driver and then tapping the error view makes the reload
            // succeed, so ll_all shows and the error view hides.
            Host.server().state.orders.get("101").driver_id = driver;
        }
        other.findViewById(R.id.llLoadError).performClick();
        assertTrue(Host.idleUntil(() -> other.findViewById(R.id.ll_all).getVisibility() == View.VISIBLE, Host.WAIT));
        assertEquals(View.GONE, other.findViewById(R.id.llLoadError).getVisibility());
    }

    @Test
    public void drivingTrackIsDrawnOnTheMap() throws Exception {
        String driver = OrderListTest.newDriver(app);
        // The grab comes 60 s after creation, arrival 1500 s after the grab and the finish 2700 s
        // after it, so the screen shows 2700/60 = 45 minutes in all and 1500/60 = 25 minutes to
        // the scene.
        State.Order o = OrderListTest.finished(driver, 4000, "destination_point", "113.6020,34.7560");
        synchronized (Host.server().state) {
            o.grab_point = "113.6654,34.7580";
            o.grab_time = o.create_time + 60;
            o.arrive_time = o.grab_time + 1500;
            o.finish_time = o.grab_time + 2700;
            for (String p : new String[] {"113.6660,34.7600", "113.6680,34.7650", "113.6700,34.7700"}) {
                State.TrackPoint t = new State.TrackPoint();
                t.point = p;
                o.track.add(t);
            }
        }
        // The bean passed to TrackActivity carries only the order id and destination_point.
        RescueInfos.RescueInfo bean = new RescueInfos.RescueInfo();
        bean.id = o.id;
        bean.destination_point = o.destination_point;
        TrackActivity a = start(TrackActivity.class, new Intent(app, TrackActivity.class).putExtra("bean", bean));
        assertTrue(Host.idleUntil(() -> text(a, R.id.tv_time).equals("45分钟"), Host.WAIT));
        assertEquals("25分钟", text(a, R.id.tv_rescuing_time));
        List<String> icons = new ArrayList<>();
        BaiduMap map = ((MapView) a.findViewById(R.id.mapView)).getMap();
        // Collects the icons of markers inside latitudes 34 to 35 and longitudes 113 to 114. The
        // three track points must each show pathpoint, and start, rescue position and destination
        // must each show once.
        for (Marker m : map.getMarkersInBounds(new LatLngBounds.Builder().include(new LatLng(34, 113)).include(new LatLng(35, 114)).build())) {
            icons.add(m.getIcon().toString());
        }
        assertEquals(3, Collections.frequency(icons, "resource:0x" + Integer.toHexString(R.mipmap.pathpoint)));
        for (int icon : new int[] {R.mipmap.map_start, R.mipmap.map_recuseposi, R.mipmap.map_trailerdes}) {
            assertEquals(1, Collections.frequency(icons, "resource:0x" + Integer.toHexString(icon)));
        }
    }
}
