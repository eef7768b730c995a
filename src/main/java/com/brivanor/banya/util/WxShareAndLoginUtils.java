package com.brivanor.banya.util;

import android.content.Context;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat sign-in requests. WeChat answers to wxapi/WXEntryActivity, which reads the state:
 * "pay_login" opens the WeChat payment screen, "test_login" the lottery.
 */
public class WxShareAndLoginUtils {
    /** The app id WXEntryActivity registers with. */
    public static final String APP_ID = "YOUR_WX_APP_ID";

    /** Sign-in for the lottery. */
    public static void WxLogin(Context context) {
        login(context, "test_login");
    }

    /** Sign-in before paying through WeChat. */
    public static void WxPayLogin(Context context) {
        login(context, "pay_login");
    }

    private static void login(Context context, String state) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, APP_ID, true);
        api.registerApp(APP_ID);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = state;
        api.sendReq(req);
    }
}
