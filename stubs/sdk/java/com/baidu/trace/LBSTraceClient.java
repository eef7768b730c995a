// Stand-in for the Baidu Trace (Yingyan) SDK's LBSTraceClient (not served by any registry): starting and stopping a
// trace succeed (status 0), reported to the listener on the main looper.
package com.baidu.trace;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.trace.model.OnTraceListener;

public class LBSTraceClient {
    private final Handler handler = new Handler(Looper.getMainLooper());

    public LBSTraceClient(Context context) {
    }

    /** Seconds between two gathered points and between two uploads. */
    public void setInterval(int gatherInterval, int packInterval) {
    }

    public void startTrace(Trace trace, final OnTraceListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onBindServiceCallback(0, "success");
                listener.onStartTraceCallback(0, "success");
            }
        });
    }

    public void stopTrace(Trace trace, final OnTraceListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStopTraceCallback(0, "success");
            }
        });
    }
}
