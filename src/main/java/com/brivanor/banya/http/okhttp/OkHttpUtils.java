package com.brivanor.banya.http.okhttp;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.brivanor.banya.http.okhttp.builder.GetBuilder;
import com.brivanor.banya.http.okhttp.builder.PostFormBuilder;
import com.squareup.okhttp.OkHttpClient;

/**
 * One shared OkHttpClient for all requests; callbacks are delivered on the main looper.
 */
public class OkHttpUtils {
    private static OkHttpUtils mInstance;
    private final OkHttpClient mOkHttpClient = new OkHttpClient();
    private final Handler mDelivery = new Handler(Looper.getMainLooper());

    public static synchronized OkHttpUtils getInstance() {
        if (mInstance == null) {
            mInstance = new OkHttpUtils();
        }
        return mInstance;
    }

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    public OkHttpClient getOkHttpClient() {
        return mOkHttpClient;
    }

    public Handler getDelivery() {
        return mDelivery;
    }

    public void cancelTag(Object tag) {
        mOkHttpClient.cancel(tag);
    }

    /**
     * With the system property banya.server (scheme://host:port) set, the request goes to that
     * server keeping its path and query; unset, the URL stays as given.
     */
    public static String serverUrl(String url) {
        String server = System.getProperty("banya.server");
        if (server == null || server.length() == 0) {
            return url;
        }
        Uri base = Uri.parse(server);
        return Uri.parse(url).buildUpon().scheme(base.getScheme()).encodedAuthority(base.getEncodedAuthority()).build().toString();
    }
}
