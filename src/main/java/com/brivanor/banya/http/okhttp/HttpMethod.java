/*
 * Sends signed form requests and file uploads through OkHttpUtils and hands decrypted replies to a
 * registered callback. The constructor gathers a browser user agent and device details into one
 * JSON string, common, which every request carries. Each send method adds common to the
 * parameters, computes an MD5 secret from parameter values plus Security.url, and sends. On reply
 * it strips a leading byte-order mark, decrypts with Security.key and calls httpCallBack, or
 * httpCallBackForUpload for the progress-reporting upload. Callbacks read the field when the reply
 * arrives, and the int passed in comes back unchanged so one callback can tell requests apart.
 */
package com.brivanor.banya.http.okhttp;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.brivanor.banya.http.okhttp.callback.StringCallback;
import com.brivanor.banya.http.okhttp.utils.HttpCallBack;
import com.brivanor.banya.http.okhttp.utils.HttpCallBackForUpload;
import com.brivanor.banya.util.NetWorkInfoUtil;
import com.brivanor.banya.util.Security;
import com.brivanor.banya.util.SystemUtil;
import com.brivanor.banya.util.ToastTip;
import com.brivanor.banya.view.LoadingDialog;
import com.squareup.okhttp.Request;

import java.io.File;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONStringer;

/**
 * des:网络解析类
 */
public class HttpMethod {

    /**
     * Default WebView user agent, captured once in the constructor. It is sent as the
     * HTTP_USER_AGENT header on post, get and both string-param posts; the file uploads send no
     * such header.
     */
    private String user_agent;
    private Context context;
    private WebView webview;
    /**
     * IMEI read from the telephony service in the constructor and placed in common under devid.
     */
    private String deviceId;
    private TelephonyManager telephonyMgr;
    //收集设备参数信息
    private String modle;
    private String sysver;
    private String ver;
    /**
     * JSON text built once per instance. It is added as the common parameter to every request and
     * is part of what each secret hashes.
     */
    private String common;
    /**
     * Receives results of every request except the six-argument postFile1. It is shared by all
     * calls on this instance, so overlapping requests are told apart only by their type value.
     */
    public HttpCallBack httpCallBack;
    /**
     * Used only by the six-argument postFile1, which calls it without a null check, so it must be
     * set before that upload starts.
     */
    public HttpCallBackForUpload httpCallBackForUpload;
    /**
     * Shown only by postStringParams, which dismisses it on both its success and its error path.
     */
    private LoadingDialog dialog;

    public void setHttpCallBack(HttpCallBack httpCallBack) {
        this.httpCallBack = httpCallBack;
    }

    public void setHttpCallBackForUpload(HttpCallBackForUpload myHttpCallBackForUpload) {
        this.httpCallBackForUpload = myHttpCallBackForUpload;
    }

    public HttpMethod(Context con) {
        super();
        dialog = new LoadingDialog(con);
        this.context = con;
        // This WebView exists only to read the default user agent; it is stopped, emptied and
        // destroyed straight afterwards, and the reference is dropped.
        webview = new WebView(con);
        webview.layout(0, 0, 0, 0);
        WebSettings settings = webview.getSettings();
        user_agent = settings.getUserAgentString();
        webview.stopLoading();
        webview.removeAllViews();
        webview.destroy();
        webview = null;

        //收集设备信息
        //IMEI
        telephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // getDeviceId needs the phone-state permission to be granted.
        deviceId = telephonyMgr.getDeviceId();
        sysver = Build.VERSION.RELEASE + "";
        ver = SystemUtil.getVersionName(context);
        modle = Build.BRAND + Build.MODEL;
        // The object is opened but never closed with endObject, so toString returns the unfinished
        // text and the closing brace is appended by hand below. If a step throws partway, the
        // partial text still gets that brace.
        JSONStringer jsonsstringer = new JSONStringer();
        try {
            jsonsstringer.object()
                    .key("sys").value("Android")
                    .key("sysver").value(sysver)
                    .key("ver").value(ver)
                    .key("devid").value(deviceId)
                    .key("platform").value(modle);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        common = jsonsstringer.toString() + "}";
    }

    /**
     * Sends only common and a secret taken from common alone. The type is not sent; it is handed
     * back to httpCallBack with the result or error.
     */
    public void post(String url, final int type) {
        Map<String, String> params = new TreeMap<String, String>();
        params.put("common", common);
        // The secret is the lowercase MD5 of common followed by Security.url; lowercasing fixes
        // the hex case whatever case MD5 returns.
        params.put("secret", Security.MD5(common + Security.url).toLowerCase());
        OkHttpUtils
                .post()
                .url(url)
                .addHeader("HTTP_USER_AGENT", user_agent)
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        //判断手机网络是否可用
                        if (!NetWorkInfoUtil.isContent(context)) {
                            // The toast is only a hint, and the error is still forwarded to the
                            // callback below.
                            ToastTip.show(context, "当前网络不可用");
                        }
                        if (httpCallBack != null) {
                            httpCallBack.onError(e, type);
                        }
                    }

                    @Override
                    public void onResponse(String response) {
                        //去掉头标识符
                        if (response.startsWith("\ufeff")) {
                            response = response.substring(1);
                        }
                        if (httpCallBack != null) {
                            httpCallBack.onSuccess(Security.decrypt(response, Security.key), type);
                        }
                    }
                });

    }

    /**
     * Same signing and reply handling as post, but issued as a GET; how the parameters are placed
     * on the request is up to OkHttpUtils.
     */
    public void get(String url, final int type) {
        Map<String, String> params = new TreeMap<String, String>();
        params.put("common", common);
        params.put("secret", Security.MD5(common + Security.url).toLowerCase());
        OkHttpUtils
                .get()
                .url(url)
                .addHeader("HTTP_USER_AGENT", user_agent)
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        if (!NetWorkInfoUtil.isContent(context)) {
                            ToastTip.show(context, "当前网络不可用");
                        }
                        if (httpCallBack != null) {
                            httpCallBack.onError(e, type);
                        }
                    }

                    @Override
                    public void onResponse(String response) {
                        if (response.startsWith("\ufeff")) {
                            response = response.substring(1);
                        }
                        if (httpCallBack != null) {
                            httpCallBack.onSuccess(Security.decrypt(response, Security.key), type);
                        }

                    }
                });

    }

    /**
     * A null map becomes an empty sorted map. The caller's map is changed in place: it gains
     * common before signing and secret afterwards.
     */
    public void postStringParams(final int type, String urlPath, Map<String, String> params) {
        if (params == null) {
            params = new TreeMap<>();
        }
        params.put("common", common);
        StringBuilder sb = new StringBuilder();
        // Values are joined in map iteration order without keys or separators, and secret is added
        // only after the loop so it never signs itself. With a TreeMap holding a=1 and b=2, the
        // order is a, b, common, giving "12" + common + Security.url. Other map types sign in
        // their own iteration order.
        Iterator<Map.Entry<String, String>> iter = params.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, String> entry = iter.next();
            sb.append(entry.getValue());
        }
        params.put("secret", Security.MD5(sb.toString() + Security.url).toLowerCase());
        // Shown before sending; both callback paths below dismiss it.
        dialog.show();
        OkHttpUtils
                .post()
                .url(urlPath)
                .addHeader("HTTP_USER_AGENT", user_agent)
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        dialog.dismiss();
                        if (httpCallBack != null) {
                            httpCallBack.onError(e, type);
                        }
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.e("ContentValues", "onResponse: " + response);
                        // A missing callback or a failing decrypt throws inside this try and is
                        // only printed, so the dialog is dismissed first.
                        try {
                            dialog.dismiss();
                            //去掉头标识符
                            if (response.startsWith("\ufeff")) {
                                // After the mark is stripped, the rest is trimmed; a reply without
                                // the mark is passed on untrimmed.
                                response = response.substring(1).trim();
                            }
                            httpCallBack.onSuccess(Security.decrypt(response, Security.key), type);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Same as postStringParams without the loading dialog. params must be non-null here because
     * common is put into it directly.
     */
    public void postStringParamsNoDialog(final int type, String urlPath, Map<String, String> params) {
        params.put("common", common);
        StringBuilder sb = new StringBuilder();
        Iterator<Map.Entry<String, String>> iter = params.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, String> entry = iter.next();
            sb.append(entry.getValue());
        }
        params.put("secret", Security.MD5(sb.toString() + Security.url).toLowerCase());
        OkHttpUtils
                .post()
                .url(urlPath)
                .addHeader("HTTP_USER_AGENT", user_agent)
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // The error is forwarded before the offline toast, the reverse of post and
                        // get.
                        if (httpCallBack != null) {
                            httpCallBack.onError(e, type);
                        }
                        //判断手机网络是否可用
                        if (!NetWorkInfoUtil.isContent(context)) {
                            ToastTip.show(context, "当前网络不可用");
                        }
                    }

                    @Override
                    public void onResponse(String response) {
                        //去掉头标识符
                        if (response.startsWith("\ufeff")) {
                            response = response.substring(1).trim();
                        }
                        if (httpCallBack != null) {
                            httpCallBack.onSuccess(Security.decrypt(response, Security.key), type);
                        }
                    }
                });
    }

    /**
     * Uploads one file in a multipart field named fieldName, signed like the form posts, and
     * reports progress through httpCallBackForUpload with tag. key only names the uploaded file,
     * so key photo becomes photo.png. parms must be non-null and gains common and secret.
     */
    public void postFile1(File file, String urlPath, Map<String, String> parms, String key, final int tag, String fieldName) {
        parms.put("common", common);
        StringBuilder sb = new StringBuilder();
        Iterator<Map.Entry<String, String>> iter = parms.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, String> entry = iter.next();
            sb.append(entry.getValue());
        }
        parms.put("secret", Security.MD5(sb.toString() + Security.url).toLowerCase());
        Log.e(fieldName, "postFile1: " + key);
        OkHttpUtils.post()
                .addFile(fieldName, key + ".png", file)
                .params(parms)
                .url(urlPath)
                .build()
                .execute(
                        new StringCallback() {
                            @Override
                            public void onError(Request request, Exception e) {
                                Log.e("http", "onError: " + request.toString() + "  " + e.getMessage());
                                httpCallBackForUpload.onError(e, tag);
                                //判断手机网络是否可用
                                if (!NetWorkInfoUtil.isContent(context)) {
                                    ToastTip.show(context, "当前网络不可用");
                                }
                            }

                            @Override
                            public void onResponse(String response) {
                                String substring = response.startsWith("\ufeff") ? response.substring(1).trim() : response;
                                httpCallBackForUpload.onSuccess(Security.decrypt(substring, Security.key), tag);
                            }

                            @Override
                            public void inProgress(float progress) {
                                Log.e("http", "inProgress: " + progress);
                                super.inProgress(progress);
                                httpCallBackForUpload.inProgress(progress, tag);
                            }
                        }
                );
    }

    /**
     * Uploads through httpCallBack, using key both as the field name and as the file name base, so
     * key log sends field log holding log.txt. With a null file the map is still signed and
     * changed, but nothing is sent and no callback fires.
     */
    public void postFile1(File file, String urlPath, Map<String, String> parms, String key, final int resquest) {
        parms.put("common", common);
        StringBuilder sb = new StringBuilder();
        Iterator<Map.Entry<String, String>> iter = parms.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, String> entry = iter.next();
            sb.append(entry.getValue());
        }
        Log.e("ContentValues", "postFile1: ");
        parms.put("secret", Security.MD5(sb.toString() + Security.url).toLowerCase());
        if (file != null) {
            OkHttpUtils.post()
                    .addFile(key, key + ".txt", file)
                    .params(parms)
                    .url(urlPath)
                    .build()
                    .execute(
                            new StringCallback() {
                                @Override
                                public void onError(Request request, Exception e) {
                                    httpCallBack.onError(e, resquest);
                                    //判断手机网络是否可用
                                    if (!NetWorkInfoUtil.isContent(context)) {
                                        ToastTip.show(context, "当前网络不可用");
                                    }
                                    Log.e("ContentValues", "onError: " + e.getMessage());
                                }

                                @Override
                                public void onResponse(String response) {
                                    Log.e("ContentValues", "onResponse: ");
                                    String substring = response.startsWith("\ufeff") ? response.substring(1).trim() : response;
                                    httpCallBack.onSuccess(Security.decrypt(substring, Security.key), resquest);
                                }
                            }
                    );
        }
    }
    /**
     * Same flow as the five-argument postFile1, but the caller picks the extension. A null or
     * empty fileFormat falls back to .zip, and any value given must include its dot, so key data
     * with .gz sends data.gz.
     */
    public void postFileZip(File file, String urlPath, Map<String, String> parms, String key, final int resquest,String fileFormat) {
        // The fallback is applied before signing, but the extension only affects the file name and
        // never enters the secret.
        if(TextUtils.isEmpty(fileFormat)){
            fileFormat=".zip";
        }
        parms.put("common", common);
        StringBuilder sb = new StringBuilder();
        Iterator<Map.Entry<String, String>> iter = parms.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, String> entry = iter.next();
            sb.append(entry.getValue());
        }
        Log.e("ContentValues", "postFile1: ");
        parms.put("secret", Security.MD5(sb.toString() + Security.url).toLowerCase());
        if (file != null) {
            OkHttpUtils.post()
                    .addFile(key, key + fileFormat, file)
                    .params(parms)
                    .url(urlPath)
                    .build()
                    .execute(
                            new StringCallback() {
                                @Override
                                public void onError(Request request, Exception e) {
                                    httpCallBack.onError(e, resquest);
                                    //判断手机网络是否可用
                                    if (!NetWorkInfoUtil.isContent(context)) {
                                        ToastTip.show(context, "当前网络不可用");
                                    }
                                    Log.e("ContentValues", "onError: " + e.getMessage());
                                }

                                @Override
                                public void onResponse(String response) {
                                    Log.e("ContentValues", "onResponse: ");
                                    String substring = response.startsWith("\ufeff") ? response.substring(1).trim() : response;
                                    httpCallBack.onSuccess(Security.decrypt(substring, Security.key), resquest);
                                }
                            }
                    );
        }
    }

    //取消网络请求
    public void cancel(String tag) {
        // The tag string is used as the URL of a new request builder, and the call built from it
        // is then cancelled.
        OkHttpUtils.post().url(tag).build().cancel();
    }

}
