// Stand-in for the iFlytek MSC SDK (not served by any registry): its event types and keys.
package com.iflytek.cloud;

public class SpeechEvent {
    public static final int EVENT_SESSION_ID = 20001;
    public static final String KEY_EVENT_SESSION_ID = "session_id";
}
