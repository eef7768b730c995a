/*
 * Robolectric tests that drive SplashActivity, HomeActivity and the launch-ad activities against
 * the StubServer that Host.server() hands out. Each test builds activities and advances the main
 * looper through Host.idleFor, idleUntil and settle. It then checks the intents those activities
 * started, the server's state and log, and popups. Tests that change the shared server.state take
 * its lock and put back what they removed. A test that points the "banya.server" property at a
 * closed port relies on tearDown to point it back.
 */
package com.brivanor.banya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.brivanor.banya.map.LocationUtils;
import com.brivanor.banya.ui.AdlaunchActivity;
import com.brivanor.banya.ui.AdlaunchClickActivity;
import com.brivanor.banya.ui.AdlaunchClickTestActivity;
import com.brivanor.banya.ui.SplashActivity;
import com.brivanor.banya.view.PopEnterPassword;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;

import banya.stubserver.StubServer;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** App start-up, splash and launch ad, and Home for a driver who is not logged in. */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {
    /**
     * Shared across tests, so any ads a test removes from its state must be restored and click
     * counts are read relative to what is already there.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = Host.server();
        Host.prepare(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // Restores the property that splashWithNoReplyOpensHomeAfterFourSeconds points at a
        // refused port; without it, later tests in the same JVM would have no server.
        System.setProperty("banya.server", server.httpBase());
    }

    /**
     * peekNextStartedActivity leaves the intent queued, so the wait condition can be polled
     * without consuming it; getNextStartedActivity then takes it. If nothing starts within
     * timeoutMs the result is null and callers fail on getComponent().
     */
    private Intent splashUntilNext(long timeoutMs) throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Host.idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null, timeoutMs);
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void theApplicationStartsItsLibrariesAndLocation() {
        // Nothing in the test initialises these, so it checks what the application did when
        // Robolectric created it.
        assertTrue(ImageLoader.getInstance().isInited());
        assertNotNull(LocationUtils.getInstance(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void splashWithALaunchAdOpensHomeWithTheAd() throws Exception {
        Intent home = splashUntilNext(Host.WAIT);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // With the server's default ads, the ad path marks Home with format "yes" and an image url
        // served by the stub server.
        assertEquals("yes", home.getStringExtra("format"));
        assertTrue(home.getStringExtra("url").startsWith(server.httpBase()));
    }

    @Test
    public void splashWithNoAdOpensHomeAfterHalfASecond() throws Exception {
        List<JsonObject> ads;
        // The ads are copied and cleared under the state lock, so the server's getAdLaunch reply
        // finds none; the finally block puts them back for later tests.
        synchronized (server.state) {
            ads = new ArrayList<>(server.state.ads);
            server.state.ads.clear();
        }
        try {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            // Lets the empty ad reply arrive; the log check shows the request was really made, and
            // no screen has started yet.
            Host.settle();
            assertTrue(server.log().toString().contains("getAdLaunch"));
            assertNull(shadowOf(splash).peekNextStartedActivity());
            Host.idleFor(500);
            Intent home = shadowOf(splash).getNextStartedActivity();
            assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
            // A missing format tells this path apart from the ad path ("yes") and the timeout path
            // ("no").
            assertNull(home.getStringExtra("format"));
        } finally {
            synchronized (server.state) {
                server.state.ads.addAll(ads);
            }
        }
    }

    @Test
    public void splashWithNoReplyOpensHomeAfterFourSeconds() throws Exception {
        // Binding port 0 gets a free port, and closing it at once leaves that port refusing
        // connections, so the ad request fails instead of hanging.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("banya.server", "http://127.0.0.1:" + closed.getLocalPort());
        }
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // 3900 ms then 200 ms brackets a four-second countdown: nothing has started just before
        // it, and Home has started just after it.
        Host.idleFor(3900);
        assertNull(shadowOf(splash).peekNextStartedActivity());
        Host.idleFor(200);
        Intent home = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("no", home.getStringExtra("format"));
    }

    @Test
    public void theLaunchAdOpensItsPageAndLogsTheClickOrCloses() throws Exception {
        Intent withAd = splashUntilNext(Host.WAIT);
        // Home built with the splash's ad intent starts AdlaunchActivity as its first action.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, withAd).setup().get();
        Intent adIntent = shadowOf(home).getNextStartedActivity();
        assertEquals(AdlaunchActivity.class.getName(), adIntent.getComponent().getClassName());

        AdlaunchActivity ad = Robolectric.buildActivity(AdlaunchActivity.class, adIntent).setup().get();
        // The test treats the image view becoming clickable as the sign that the ad is ready to
        // tap.
        assertTrue(Host.idleUntil(() -> ad.findViewById(R.id.iv).isClickable(), Host.WAIT));
        // Counting before the tap keeps the check valid whatever clicks earlier tests logged.
        int clicks = server.state.adClicks.size();
        ad.findViewById(R.id.iv).performClick();
        Intent page = shadowOf(ad).getNextStartedActivity();
        assertEquals(AdlaunchClickTestActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(ad.isFinishing());
        // The click record is awaited only after the page activity is set up, and the new entry
        // (index clicks) must carry the ad intent's id.
        Robolectric.buildActivity(AdlaunchClickTestActivity.class, page).setup();
        assertTrue(Host.idleUntil(() -> server.state.adClicks.size() == clicks + 1, Host.WAIT));
        assertEquals(adIntent.getStringExtra("id"), server.state.adClicks.get(clicks).get("id"));

        // A second screen built from the same intent covers the close button instead of the image.
        AdlaunchActivity again = Robolectric.buildActivity(AdlaunchActivity.class, adIntent).setup().get();
        assertTrue(Host.idleUntil(() -> again.findViewById(R.id.iv).isClickable(), Host.WAIT));
        again.findViewById(R.id.iv_close).performClick();
        assertTrue(again.isFinishing());
    }

    @Test
    public void homeOpensLoggedOutWithTheDrawerLockedAndTheLoginPromptAtHand() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The condition never holds, so this idles the full 500 ms.
        Host.idleUntil(() -> false, 500);
        DrawerLayout drawer = home.findViewById(R.id.drawLayout);
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer.getDrawerLockMode(Gravity.LEFT));
        home.findViewById(R.id.iv_left).performClick();
        // The login prompt is looked up as the application's latest popup window after tapping the
        // left icon.
        PopupWindow login = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(login instanceof PopEnterPassword && login.isShowing());
    }

    @Test
    public void anAdImageThatComesAfterTheCountdownOpensNoSecondHome() throws Exception {
        // Emptying the memory cache means the ad image must be fetched again, so its arrival can
        // be detected through the cache keys.
        ImageLoader.getInstance().clearMemoryCache();
        SplashActivity splash;
        synchronized (server.state) { // the ad's reply waits until the countdown has opened Home
            splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            // 4100 ms passes the four-second countdown while the lock still holds back the ad
            // reply.
            Host.idleFor(4100);
        }
        // The only start so far is the countdown's Home, marked "no".
        assertEquals("no", shadowOf(splash).getNextStartedActivity().getStringExtra("format"));
        Host.settle();
        // Once the lock is released the reply and then the image arrive; the extra second gives a
        // late start time to appear, and none may.
        assertTrue(Host.idleUntil(() -> !ImageLoader.getInstance().getMemoryCache().keys().isEmpty(), Host.WAIT));
        Host.idleUntil(() -> false, 1000);
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void anAdScreenClosedBeforeItsImageCame() throws Exception {
        ImageLoader.getInstance().clearMemoryCache();
        // The intent carries only a url, which is all this test needs to start the image load.
        Intent adIntent = new Intent(RuntimeEnvironment.getApplication(), AdlaunchActivity.class).putExtra("url", server.httpBase() + "/stub/img/ad_1.png");
        // The activity is destroyed before its image can load; the test then lets the load finish
        // and passes as long as nothing throws.
        Robolectric.buildActivity(AdlaunchActivity.class, adIntent).setup().pause().stop().destroy();
        assertTrue(Host.idleUntil(() -> !ImageLoader.getInstance().getMemoryCache().keys().isEmpty(), Host.WAIT));
        Host.idleUntil(() -> false, 1000);
    }

    @Test
    public void adPagesKeepTheTokenFromTheShopAndCloseOnlyOnBack() throws Exception {
        // signIn returns the token, so the shop URL can be checked for its absence.
        String token = Host.signIn(RuntimeEnvironment.getApplication(), "9");
        Intent shopIntent = new Intent(RuntimeEnvironment.getApplication(), AdlaunchClickActivity.class).putExtra("id", "1");
        AdlaunchClickActivity shop = Robolectric.buildActivity(AdlaunchClickActivity.class, shopIntent).setup().get();
        String url = shadowOf((WebView) shop.findViewById(R.id.webview)).getLastLoadedUrl();
        assertTrue(url.startsWith("https://detail.tmall.com/item.htm?"));
        assertFalse(url.contains(token));
        Intent page = new Intent(RuntimeEnvironment.getApplication(), AdlaunchClickTestActivity.class)
                .putExtra("id", "1").putExtra("web", "http://www.carapp.example/Apiv/Ad/detail/id/1.html");
        Activity ad = Robolectric.buildActivity(AdlaunchClickTestActivity.class, page).setup().get();
        // For both screens a volume key must leave the screen open and Back must finish it.
        for (Activity screen : new Activity[] {shop, ad}) {
            screen.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
            assertFalse(screen.isFinishing());
            screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            assertTrue(screen.isFinishing());
        }
    }
}
