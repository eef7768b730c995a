// Stand-in for the iFlytek MSC SDK (not served by any registry): text-to-speech. Speaking logs the text
// (tag "SpeechSynthesizer") and reports begin, then completion, on the main looper.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class SpeechSynthesizer {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, String> params = new HashMap<String, String>();

    public static SpeechSynthesizer createSynthesizer(Context context, final InitListener listener) {
        SpeechSynthesizer synthesizer = new SpeechSynthesizer();
        if (listener != null) {
            synthesizer.handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onInit(ErrorCode.SUCCESS);
                }
            });
        }
        return synthesizer;
    }

    public void setParameter(String key, String value) {
        if (SpeechConstant.PARAMS.equals(key) && value == null) {
            params.clear();
        } else {
            params.put(key, value);
        }
    }

    public String getParameter(String key) {
        return params.get(key);
    }

    /**
     * Unlike the iFlytek SDK, no audio is made or played and stored parameters have no effect;
     * only begin and then completion with a null error are reported, with no progress callbacks.
     */
    public void startSpeaking(String text, final SynthesizerListener listener) {
        stopSpeaking();
        Log.i("SpeechSynthesizer", text);
        if (listener == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSpeakBegin();
            }
        });
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onCompleted(null);
            }
        });
    }

    public void stopSpeaking() {
        handler.removeCallbacksAndMessages(null);
    }

    public void destroy() {
        stopSpeaking();
    }
}
