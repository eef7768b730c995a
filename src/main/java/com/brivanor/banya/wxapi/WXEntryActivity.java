/*
 * Handles WeChat SDK callbacks. onCreate passes the launching intent to the API, which calls back
 * onResp on this activity. On a successful login, the auth code goes to getAccessToken, which
 * builds the token URL and starts runnable on a new thread. That thread runs a blocking GET and
 * posts the body to handler on the main thread, which reads the openid and starts WxPayActivity or
 * CjActivity depending on the request state. Any response of another type is treated as a share
 * result and only shown as a toast.
 */
package com.brivanor.banya.wxapi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import cn.finalteam.toolsfinal.io.IOUtils;

import com.brivanor.banya.http.okhttp.OkHttpUtils;
import com.brivanor.banya.ui.CjActivity;
import com.brivanor.banya.ui.WxPayActivity;
import com.brivanor.banya.util.DialogUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI iwxapi;
    /**
     * Responses whose type equals this value are handled as login results; every other type goes
     * down the share branch.
     */
    public int WX_LOGIN = 1;
    private WXEntryActivity wxEntryActivity;
    private DialogUtil dialogUtil;
    /**
     * Kept in a field because handler reads its state only after the token request returns.
     */
    private SendAuth.Resp resp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wxEntryActivity = this;
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        iwxapi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
        // Dispatches the intent's request or response to onReq or onResp on this object.
        iwxapi.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        System.out.println("------------------------" + baseResp.getType());
        if (baseResp.getType() == WX_LOGIN) {
            // The cast assumes every response of the login type is a SendAuth.Resp.
            resp = (SendAuth.Resp) baseResp;
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    // String.valueOf turns a null code into the text "null" rather than failing
                    // here.
                    String code = String.valueOf(resp.code);
                    getAccessToken(code);
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    Toast.makeText(this, "用户取消登录", Toast.LENGTH_LONG).show();
                    break;
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    Toast.makeText(this, "用户拒绝授权", Toast.LENGTH_LONG).show();
                    break;
            }
        } else {
            System.out.println("------------分享回调------------");
            // Error codes outside these three cases show no toast, but the activity still
            // finishes.
            switch (baseResp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    Toast.makeText(this, "分享成功", Toast.LENGTH_LONG).show();
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    Toast.makeText(this, "分享取消", Toast.LENGTH_LONG).show();
                    break;
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    Toast.makeText(this, "分享拒绝", Toast.LENGTH_LONG).show();
                    break;

            }
        }
        // Runs after every response, including a successful login whose token request is still
        // running on its own thread; the later startActivity calls still use this activity as
        // context.
        finish();
    }

    /**
     * Written by getAccessToken before the thread starts and read by runnable; Thread.start makes
     * the write visible to that thread.
     */
    String http = "";

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String rel = msg.getData().getString("rel");
            // Stays empty when parsing fails, and the empty value is still passed to the next
            // screen.
            String openId = "";
            try {
                JSONObject jsonObject = new JSONObject(rel);
                // The value is discarded, but getString throws when the key is absent, so a reply
                // without access_token leaves openId empty.
                jsonObject.getString("access_token");
                openId = jsonObject.getString("openid");
            } catch (JSONException | NullPointerException e) { // no reply: rel is null
                e.printStackTrace();
            }
            Bundle b = new Bundle();
            b.putString("openId", openId);
            Log.e("iddddd", openId);
            // A state other than these two values starts no activity.
            if (resp.state.equals("pay_login")) {
                Intent intent = new Intent(WXEntryActivity.this, WxPayActivity.class);
                intent.putExtras(b);
                startActivity(intent);
            } else if (resp.state.equals("test_login")) {
                Intent intent = new Intent(WXEntryActivity.this, CjActivity.class);
                intent.putExtras(b);
                startActivity(intent);
            }
        }
    };

    /**
     * Runs off the main thread because SendGetRequest blocks on the network; the result always
     * reaches handler, null included.
     */
    Runnable runnable = new Runnable() {
        public void run() {
            String rel = SendGetRequest(http);
            Message msg = new Message();
            Bundle data = new Bundle();
            data.putString("rel", rel);
            msg.setData(data);
            handler.sendMessage(msg);
        }
    };

    /**
     * Returns the URL-decoded body on HTTP 200, and null for any other status or any exception;
     * the connection is disconnected in the finally block on every path.
     */
    public static String SendGetRequest(String Strurl) {
        HttpURLConnection conn = null;
        try {
            URL url = new URL(Strurl);
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(5 * 1000);
            conn.setRequestMethod("GET");
            if (HttpURLConnection.HTTP_OK == conn.getResponseCode()) {
                Log.i("PostGetUtil", "get请求成功");
                InputStream inStream = conn.getInputStream();
                String str = "";
                str = IOUtils.toString(inStream, "utf-8");
                // Decodes the whole body, so "+" becomes a space and %xx sequences become
                // characters; a malformed % sequence throws, is caught, and yields null.
                str = URLDecoder.decode(str, "UTF-8");
                inStream.close();
                return str;
            } else {
                Log.i("PostGetUtil", "get请求失败");
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return null;
    }

    private void getAccessToken(String code) {
        http = OkHttpUtils.serverUrl("https://api.weixin.qq.com/sns/oauth2/access_token?appid=YOUR_WX_APP_ID"
                + "&secret=YOUR_WX_APP_SECRET&code=" + code + "&grant_type=authorization_code");
        // The blocking request runs on a fresh thread; http is assigned first so runnable sees
        // this code's URL.
        new Thread(runnable).start();
    }
}
