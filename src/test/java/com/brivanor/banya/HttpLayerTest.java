/*
 * Runs HttpMethod's request helpers, and OkHttpUtils directly, against the backend replacement.
 * setUp reseeds the server through Host.prepare, builds a bare Activity and registers a callback
 * that files each reply as "position:body" and each error in a list. Each test then runs the main
 * looper with Host.idleUntil until those lists reach the expected size. Some tests point
 * "banya.server" at a closed or silent port, and tearDown puts the stub's address back.
 */
package com.brivanor.banya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;

import com.brivanor.banya.http.okhttp.HttpMethod;
import com.brivanor.banya.http.okhttp.OkHttpUtils;
import com.brivanor.banya.http.okhttp.callback.StringCallback;
import com.brivanor.banya.http.okhttp.utils.HttpCallBack;
import com.brivanor.banya.http.okhttp.utils.HttpCallBackForUpload;
import com.brivanor.banya.util.Security;
import com.squareup.okhttp.Request;

import banya.stubserver.StubServer;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Requests and replies: HttpMethod against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class HttpLayerTest {
    private StubServer server;
    private Activity activity;
    private HttpMethod http;
    /**
     * Filled by whichever callback is registered, in the order the callbacks ran, not the order
     * requests were sent; reply(i) therefore reads by arrival.
     */
    private final List<String> replies = new ArrayList<>();
    private final List<Exception> errors = new ArrayList<>();
    /**
     * Only the second upload in uploadsReportProgressAndTheirReply registers inProgress, so these
     * are that upload's fractions.
     */
    private final List<Float> progress = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = Host.server();
        // Reset happens before the activity is built, so the activity and HttpMethod are made
        // against fresh singletons and a reseeded server.
        Host.prepare(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        http = new HttpMethod(activity);
        http.setHttpCallBack(new HttpCallBack() {
            @Override
            public void onSuccess(String result, int position) {
                replies.add(position + ":" + result);
            }

            @Override
            public void onError(Exception e, int position) {
                errors.add(e);
            }
        });
    }

    @After
    public void tearDown() {
        // Tests that redirect the app to a dead port would otherwise leave that address in the
        // JVM-wide property.
        System.setProperty("banya.server", server.httpBase());
    }

    private Map<String, String> tokenParams() {
        // The TreeMap keeps keys sorted. signIn writes driver 9's session prefs and gives its
        // token, making "test-token-9" when the seed has none.
        Map<String, String> params = new TreeMap<>();
        params.put("user_token", Host.signIn(activity, "9"));
        return params;
    }

    private JSONObject reply(int i) throws Exception {
        // The position has no colon, so the first colon is the separator: "2:{\"status\":1}" gives
        // {"status":1}, and colons inside the body stay.
        String r = replies.get(i);
        return new JSONObject(r.substring(r.indexOf(':') + 1));
    }

    @Test
    public void requestsCarryCommonAndSecretAndRepliesComeBackDecrypted() throws Exception {
        http.post("http://www.carapp.example/Apiv/System/System_Config/", 1);
        http.get("http://www.carapp.example/Api/System/Get_Version/", 2);
        http.postStringParamsNoDialog(3, "http://www.driver-rescue.example/Api/Login/Get_Userinfo/", tokenParams());
        // One wait covers all three requests, because they run at once and their replies can
        // arrive in any order.
        assertTrue(Host.idleUntil(() -> replies.size() == 3, Host.WAIT));
        for (int i = 0; i < 3; i++) {
            assertEquals(1, reply(i).getInt("status"));
        }
        // Shows that the reply for position 3 came back with a JSON object as its body.
        assertTrue(replies.toString().contains("3:{"));
        assertTrue(errors.isEmpty());
    }

    @Test
    public void postStringParamsShowsTheLoadingDialogUntilTheReply() throws Exception {
        http.postStringParams(4, "http://www.driver-rescue.example/Api/Login/Get_Userinfo/", tokenParams());
        // The dialog is up before the looper has run at all, so postStringParams shows it while
        // sending, not on reply.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(Host.idleUntil(() -> replies.size() == 1, Host.WAIT));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The user info matches the driver signed in by tokenParams.
        assertEquals(9, reply(0).getJSONObject("data").getInt("user_id"));
    }

    @Test
    public void uploadsReportProgressAndTheirReply() throws Exception {
        // 4096 zero bytes are enough for a non-empty upload. Both uploads below send the same
        // file.
        File file = new File(activity.getCacheDir(), "log.zip");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[4096]);
        }
        http.postFileZip(file, "http://www.rescue.example/Apiv/Driver/receiveDriverLog/", tokenParams(), "file", 5, null);
        assertTrue(Host.idleUntil(() -> replies.size() == 1, Host.WAIT));
        assertEquals(1, reply(0).getInt("status"));
        // The zip upload is checked on the server side too: it must land in the state's log
        // uploads.
        assertFalse(server.state.logs.isEmpty());

        // Swapping in the upload callback is what makes progress reportable; from here replies
        // also come through this callback.
        http.setHttpCallBackForUpload(new HttpCallBackForUpload() {
            @Override
            public void onSuccess(String result, int position) {
                replies.add(position + ":" + result);
            }

            @Override
            public void onError(Exception e, int position) {
                errors.add(e);
            }

            @Override
            public void inProgress(float p, int position) {
                progress.add(p);
            }
        });
        Map<String, String> params = tokenParams();
        params.put("oid", "101");
        params.put("name", "photo1");
        params.put("key", "1");
        params.put("point", "113.66,34.75");
        http.postFile1(file, "http://www.rescue.example/Apiv/Driver/Upload_Rescue_Pic/", params, "1", 6, "file");
        assertTrue(Host.idleUntil(() -> replies.size() == 2, Host.WAIT));
        assertTrue(replies.get(1).startsWith("6:"));
        assertFalse(progress.isEmpty());
        // The final fraction must be 1, meaning the whole body was sent.
        assertEquals(1f, progress.get(progress.size() - 1), 0.001f);
    }

    @Test
    public void theServerRefusesAWrongSecret() throws Exception {
        Map<String, String> params = new TreeMap<>();
        params.put("common", "{}");
        params.put("secret", "0123");
        // A one-element array lets the anonymous callback hand the body back to the test. "error"
        // on failure would make the JSON parse below fail.
        final String[] body = new String[1];
        OkHttpUtils.post().url("http://www.carapp.example/Apiv/System/System_Config/").params(params).build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        body[0] = "error";
                    }

                    @Override
                    public void onResponse(String response) {
                        body[0] = response;
                    }
                });
        assertTrue(Host.idleUntil(() -> body[0] != null, Host.WAIT));
        // The raw OkHttp body has to go through Security.decrypt before it parses. A status of 0
        // is the server turning down the made-up secret.
        assertEquals(0, new JSONObject(Security.decrypt(body[0], Security.key)).getInt("status"));
    }

    @Test
    public void aRefusedConnectionReachesOnErrorWithTheNetworkToastWhenOffline() throws Exception {
        int closed;
        // Opening and closing a server socket yields a port that nothing listens on once the block
        // ends.
        try (ServerSocket s = new ServerSocket(0)) {
            closed = s.getLocalPort();
        }
        System.setProperty("banya.server", "http://127.0.0.1:" + closed);
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the app is offline, which is what the network toast checked below
        // depends on.
        shadowOf(cm).setActiveNetworkInfo(null);
        http.postStringParamsNoDialog(7, "http://www.carapp.example/Apiv/System/System_Config/", new TreeMap<String, String>());
        assertTrue(Host.idleUntil(() -> errors.size() == 1, Host.WAIT));
        assertEquals("当前网络不可用", ShadowToast.getTextOfLatestToast());
        // A refused connection must reach only onError, never onSuccess.
        assertTrue(replies.isEmpty());
    }

    @Test
    public void cancelStopsARequestUnderWay() throws Exception {
        // The socket accepts the connection but never answers, so the request stays under way
        // until it is cancelled.
        try (ServerSocket silent = new ServerSocket(0)) {
            System.setProperty("banya.server", "http://127.0.0.1:" + silent.getLocalPort());
            String url = "http://www.carapp.example/Apiv/System/getAdLaunch/";
            http.postStringParamsNoDialog(8, url, new TreeMap<String, String>());
            try (Socket accepted = silent.accept()) {
                // Cancelling after accept means the call is already on the wire, not just queued.
                http.cancel(url);
                accepted.setSoTimeout(5000);
                byte[] buffer = new byte[8192];
                int n = 0;
                // Reads until end of stream, meaning the client closed the connection. If it never
                // does, the 5-second timeout throws and the test fails.
                while (n >= 0) {
                    n = accepted.getInputStream().read(buffer);
                }
            }
            // Gives any stray callback from the cancelled call 300 ms to run before the checks.
            Host.idleUntil(() -> false, 300);
            assertTrue(replies.isEmpty());
            assertNull(ShadowToast.getTextOfLatestToast());
        }
    }
}
