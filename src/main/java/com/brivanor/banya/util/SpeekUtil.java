/*
 * Wraps a com.iflytek.cloud text-to-speech synthesizer. The constructor registers the app id,
 * creates the synthesizer and applies fixed voice settings. After that, speek, stop and destory
 * drive the same synthesizer.
 */
package com.brivanor.banya.util;

import android.content.Context;
import android.util.Log;

import com.brivanor.banya.R;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SpeechUtility;

public class SpeekUtil {
    private SpeechSynthesizer mSpeech;
    Context context;

    public SpeekUtil(Context context) {
        this.context = context;
        // The app id is read from a string resource and registered against the application context
        // before the synthesizer is created.
        SpeechUtility.createUtility(context.getApplicationContext(), "appid=" + context.getResources().getString(R.string.app_id));
        mSpeech = SpeechSynthesizer.createSynthesizer(context, null);
        setPamar();
    }

    public void speek(String msg) {
        mSpeech.startSpeaking(msg, null);
    }

    public void stop() {
        mSpeech.stopSpeaking();
    }

    /**
     * Releases the synthesizer; this object should not be used to speak afterwards.
     */
    public void destory() {
        mSpeech.destroy();
    }

    /**
     * Fixed settings: speed 40, full volume, the cloud engine and no buffering time before
     * playback.
     */
    private void setPamar() {
        mSpeech.setParameter("voice_name", "xiaoyan");//设置发音人
        mSpeech.setParameter("speed", "40");
        mSpeech.setParameter("volume", "100");
        mSpeech.setParameter("engine_type", "cloud");
        mSpeech.setParameter("tts_buffer_time", "0");
        Log.e("GifHeaderParser", "setPamar: " + mSpeech.getParameter("speed"));
    }

    public SpeechSynthesizer getSpeek() {
        return mSpeech;
    }
}
