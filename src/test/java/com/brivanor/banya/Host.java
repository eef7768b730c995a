package com.brivanor.banya;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;

import com.brivanor.banya.http.okhttp.OkHttpUtils;
import com.brivanor.banya.http.okhttp.socket.SocketPositionClient;
import com.brivanor.banya.map.LocationUtils;
import com.brivanor.banya.util.SharedPreferencesUtil;
import com.squareup.okhttp.Dispatcher;

import banya.stubserver.StubServer;
import butterknife.internal.DebouncingOnClickListener;
import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** The host's part: the backend replacement, the settings that point the app at it, permissions and sounds. */
public final class Host {
    /** Longest wait for a reply or a socket frame (ms); waits end as soon as what they wait for is there. */
    public static final long WAIT = 20000;
    private static StubServer server;

    private Host() {
    }

    /** Starts the backend replacement once on free ports and points the app's settings at it. */
    public static synchronized StubServer server() {
        if (server == null) {
            server = StubServer.start(0, 0);
        }
        // a test class in another sandbox (another Robolectric configuration) has a server of its own
        System.setProperty("banya.server", server.httpBase());
        System.setProperty("banya.socket", server.socketUri());
        return server;
    }

    /** Plays the customer or dispatcher through the server's /stub routes (e.g. "order?lng=..", "event?type=.."); gives the reply. */
    public static String stub(String route) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server().httpBase() + "/stub/" + route).openConnection();
        c.setRequestMethod("POST");
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Signs the seed driver in as the app keeps a session (prefs "user"), giving it a token if it has none. */
    public static String signIn(android.content.Context context, String driverId) {
        banya.stubserver.State state = server().state;
        synchronized (state) {
            banya.stubserver.State.Driver driver = state.drivers.get(driverId);
            if (driver.token == null) {
                driver.token = "test-token-" + driverId;
            }
            context.getSharedPreferences("user", android.content.Context.MODE_PRIVATE).edit()
                    .putString("user_token", driver.token).putString("user_id", driver.id)
                    .putString("truck_id", driver.truck_id).putString("true_name", driver.true_name).commit();
            return driver.token;
        }
    }

    /** Grants the manifest's permissions and gives the media player the app's raw sounds, in a fresh process, with the server's state as seeded and its log empty. */
    public static void prepare(Application app) throws Exception {
        server().state.reseed();
        server().log().clear(); // order ids start again with the seeded state
        freshProcess(app);
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        shadowOf(app).grantPermissions(info.requestedPermissions);
        for (Field f : R.raw.class.getFields()) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + f.getInt(null)),
                    new ShadowMediaPlayer.MediaInfo(300, 0));
        }
    }

    /**
     * The app-wide singletons as a fresh process has them (tests share one JVM): the socket client closed and
     * unmade, the bus, the local broadcasts, the prefs helpers and the location made anew for this test's Application, the app's flags
     * at their start values, ButterKnife's click gate open, and a device id for the requests' `common`.
     */
    public static void freshProcess(Application app) throws Exception {
        endPreviousWork();
        MainApplication.setSocketClient(null);
        MainApplication.accept = MainApplication.isConnect = MainApplication.isNetChangee = MainApplication.isCall = false;
        MainApplication.isConnecting = true;
        MainApplication.currentCarNum = MainApplication.orderId = "";
        MainApplication.socketResetCount = 0;
        MainApplication.activities.clear();
        setStatic(DebouncingOnClickListener.class, "enabled", true);
        setStatic(EventBus.class, "defaultInstance", null);
        setStatic(android.support.v4.content.LocalBroadcastManager.class, "mInstance", null);
        ((Map<?, ?>) getStatic(SharedPreferencesUtil.class, "instances")).clear();
        LocationUtils location = (LocationUtils) setStatic(LocationUtils.class, "locationUtils", null);
        if (location != null) {
            location.stop();
        }
        LocationUtils.getInstance(app);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi());
    }

    /** A connected Wi-Fi network as a phone has it, with its type name (Robolectric's default network has none). */
    public static NetworkInfo wifi() {
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        return wifi;
    }

    /**
     * Ends what the previous test's screens still have under way, so that it reaches them, not this test's: their
     * replies run, their animations are dropped, their socket is closed. Also run by {@link PreviousTestWork}.
     */
    public static void endPreviousWork() throws Exception {
        for (int i = 0; i < 20; i++) {
            try {
                settle();
                break;
            } catch (RuntimeException e) {
                System.out.println("a reply to a closed screen of the previous test: " + e);
            }
        }
        com.nineoldandroids.animation.ValueAnimator.clearAllAnimations();
        SocketPositionClient socket = (SocketPositionClient) setStatic(SocketPositionClient.class, "socketPositionClient", null);
        if (socket != null) {
            socket.socketClose();
        }
    }

    /** Sets a static field, giving its old value. */
    public static Object setStatic(Class<?> type, String name, Object value) throws Exception {
        Object old = getStatic(type, name);
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
        return old;
    }

    public static Object getStatic(Class<?> type, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(null);
    }

    /** Runs the main looper, its clock moving on as real time passes, until the condition holds; false after the timeout. */
    public static boolean idleUntil(BooleanSupplier condition, long timeoutMs) throws InterruptedException {
        long last = System.currentTimeMillis(), end = last + timeoutMs;
        while (true) {
            long now = System.currentTimeMillis();
            idleFor(now - last);
            last = now;
            if (condition.getAsBoolean()) {
                return true;
            }
            if (now > end) {
                return false;
            }
            Thread.sleep(20);
        }
    }

    /** Waits in real time until the app's HTTP calls are done, then runs their replies; the looper's clock stays. */
    public static void settle() throws InterruptedException {
        Dispatcher requests = OkHttpUtils.getInstance().getOkHttpClient().getDispatcher();
        for (long end = System.currentTimeMillis() + WAIT; requests.getRunningCallCount() + requests.getQueuedCallCount() > 0
                && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Moves the main looper's clock on, running what falls due, a second at a time with a moment of real time
     * between, so that socket replies on their way come in before the socket's silence timeout falls due.
     */
    public static void idleFor(long ms) {
        for (long left = ms; ; ) {
            long step = Math.min(left, 1000);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
            left -= step;
            if (left <= 0) {
                return;
            }
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Draws the activity's window into a PNG file. */
    public static File shot(Activity activity, File dir) throws Exception {
        View root = activity.getWindow().getDecorView();
        int w = root.getWidth() > 0 ? root.getWidth() : 480, h = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        dir.mkdirs();
        File file = new File(dir, activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
