/*
 * Contract for a speech engine: set up, speak text, query playback, stop, release, and set a
 * completion callback.
 */
package com.brivanor.banya.maputil;

public interface TTS {

    void init();

    void playText(String text);

    boolean isPlaying();

    void setCallback(ICallBack iCallBack);

    void stopSpeak();

    void destroy();
}
