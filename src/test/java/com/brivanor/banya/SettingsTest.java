/*
 * Drives the settings, logout and feedback screens under Robolectric, reusing HomeSessionTest's
 * static application, stub server, screen helpers and its own setup and teardown. Each test signs
 * in driver 9, opens a screen, taps views, then checks the next screen, toasts, dialogs, stored
 * preferences and the stub server's state. settingItems walks five rows in a fixed order, logout
 * ties a paused Home to the settings screen so the closed socket and locked drawer can be seen on
 * resume, and feedback checks the empty-text prompt, the counter and the record the server keeps.
 */
package com.brivanor.banya;

import static com.brivanor.banya.HomeSessionTest.app;
import static com.brivanor.banya.HomeSessionTest.click;
import static com.brivanor.banya.HomeSessionTest.next;
import static com.brivanor.banya.HomeSessionTest.open;
import static com.brivanor.banya.HomeSessionTest.server;
import static com.brivanor.banya.HomeSessionTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.webkit.WebView;
import android.widget.EditText;

import com.brivanor.banya.ui.AdviceActivity;
import com.brivanor.banya.ui.SettingActivity;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Settings, the help pages, logout and feedback. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Before
    public void setUp() throws Exception {
        // A throwaway HomeSessionTest instance does the setup, so the statically imported app and
        // server are in the same state the HomeSessionTest tests start from.
        new HomeSessionTest().setUp();
    }

    @After
    public void tearDown() {
        // Teardown is delegated the same way, so shared state is reset exactly as HomeSessionTest
        // resets it.
        new HomeSessionTest().tearDown();
    }

    @Test
    public void settingItems() throws Exception {
        Host.signIn(app, "9");
        SettingActivity setting = open(SettingActivity.class, null);
        assertEquals("V1.0", text(setting.findViewById(R.id.version)));
        // The billing-rule address ends with the stored city, or with nothing when no city is
        // stored, because of the empty-string default.
        String city = app.getSharedPreferences("location", Context.MODE_PRIVATE).getString("city", "");
        // The three arrays are matched by index; pages has only three entries, so only the guide,
        // service and billing rows check a loaded address.
        int[] items = {R.id.use_instruction, R.id.real_service, R.id.real_account_rule, R.id.about_us, R.id.feedback};
        String[] titles = {"使用指南", "服务指南", "计费规则", "关于我们", "意见反馈"};
        String[] pages = {"http://www.rescue.example/Api/NewMember.html", "http://www.rescue.example/Apiv/NewMember/Operating_Specifications",
                "http://www.rescue-app.example/Index/getBillRule/is_app/1/city/" + city};
        for (int i = 0; i < items.length; i++) {
            click(setting.findViewById(items[i]));
            // next() yields the activity that the tap just started, so each row's screen is
            // checked before the next row is tapped.
            Activity page = next();
            assertEquals(titles[i], text(page.findViewById(R.id.head_title)));
            if (i < pages.length) {
                assertEquals(pages[i], shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
            }
            // Only the first page has the "more" link, and its target is checked by class name
            // only.
            if (i == 0) {
                click(page.findViewById(R.id.linear_more));
                assertEquals("AdviceActivity", HomeSessionTest.nextName());
            }
        }
        assertEquals("司机端V1.0", text(HomeSessionTest.opened.get(1).get().findViewById(R.id.aboutus_version)));
        click(setting.findViewById(R.id.real_tell));
        Intent dial = shadowOf(app).getNextStartedActivity();
        // Action and data are joined into one string so a single assertion checks both parts of
        // the dial intent.
        assertEquals(Intent.ACTION_DIAL + " tel:055512345678", dial.getAction() + " " + dial.getData());
        click(setting.findViewById(R.id.banben));
        // The version check answers asynchronously, so the looper is idled until the toast appears
        // or Host.WAIT runs out.
        assertTrue(Host.idleUntil(() -> "暂无新版本".equals(ShadowToast.getTextOfLatestToast()), Host.WAIT));
        // With checkActivities on, Robolectric throws when no activity resolves an intent, so the
        // rating tap takes the app's no-store path; it is switched off again right after.
        shadowOf(app).checkActivities(true);
        click(setting.findViewById(R.id.go_mark));
        shadowOf(app).checkActivities(false);
        assertEquals("未发现应用商店", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logout() throws Exception {
        Host.signIn(app, "9");
        ActivityController<HomeActivity> home = HomeSessionTest.start(HomeActivity.class, null);
        // The socket must be open before Home is paused, otherwise the later "socket closed" log
        // line would prove nothing about logout.
        assertTrue(Host.idleUntil(HomeSessionTest::socketOpen, Host.WAIT));
        home.pause();
        SettingActivity setting = open(SettingActivity.class, null);
        click(setting.findViewById(R.id.btn_setting_logout));
        Dialog sure = ShadowDialog.getLatestDialog();
        assertEquals("确认退出吗？", text(sure.findViewById(R.id.tvPrompt)));
        click(sure.findViewById(R.id.confirm));
        // The token is overwritten with an empty string rather than removed; a removed key would
        // return the null default here.
        assertEquals("", HomeSessionTest.user().getString("user_token", null));
        assertTrue(Host.idleUntil(setting::isFinishing, Host.WAIT));
        assertTrue(server.state.drivers.get("9").token == null);
        home.resume();
        DrawerLayout drawer = home.get().findViewById(R.id.drawLayout);
        // After logout Home locks its left drawer closed once it resumes.
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer.getDrawerLockMode(Gravity.LEFT));
        assertTrue(Host.idleUntil(() -> HomeSessionTest.logged("socket closed (driver 9)", ""), Host.WAIT));
        click(home.get().findViewById(R.id.tvStartListen));
        // The password popup is a private field read by reflection; its showing proves that
        // listening now needs a fresh sign-in.
        assertTrue(((android.widget.PopupWindow) HomeSessionTest.field(home.get(), "popEnterPassword")).isShowing());
    }

    @Test
    public void feedback() throws Exception {
        Host.signIn(app, "9");
        AdviceActivity advice = open(AdviceActivity.class, null);
        assertEquals("意见反馈", text(advice.findViewById(R.id.head_title)));
        click(advice.findViewById(R.id.tv_right));
        // Submitting before any text is entered only raises the prompt toast and keeps the screen
        // open.
        assertEquals("请输入您的宝贵建议", ShadowToast.getTextOfLatestToast());
        ((EditText) advice.findViewById(R.id.feedbackitem)).setText("接单提示音太小");
        // Seven characters are entered and the counter is expected to read 14 against a 200 limit.
        assertEquals("14/200", text(advice.findViewById(R.id.feedbackcount)));
        // Choosing this radio button is what the server later stores as feedbacktype "1".
        click(advice.findViewById(R.id.radiocontext));
        click(advice.findViewById(R.id.tv_right));
        assertTrue(Host.idleUntil(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()), Host.WAIT));
        assertTrue(advice.isFinishing());
        // The server thread writes this state, so it is read under its lock; the last feedback
        // entry is the one just submitted.
        synchronized (server.state) {
            Map<String, String> stored = server.state.feedback.get(server.state.feedback.size() - 1);
            assertEquals("9 接单提示音太小 1", stored.get("driver_id") + " " + stored.get("content") + " " + stored.get("feedbacktype"));
        }
    }
}
