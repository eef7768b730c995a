// Stand-in for the iFlytek MSC SDK (not served by any registry): the SDK's app-wide registration.
package com.iflytek.cloud;

import android.content.Context;
import android.util.Log;

public class SpeechUtility {
    private static SpeechUtility utility;

    public static synchronized SpeechUtility createUtility(Context context, String params) {
        Log.d("SpeechUtility", "createUtility: " + params);
        if (utility == null) {
            utility = new SpeechUtility();
        }
        return utility;
    }
}
