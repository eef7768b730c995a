// Stand-in for the iFlytek MSC SDK (not served by any registry): the error handed to its listeners.
package com.iflytek.cloud;

public class SpeechError extends Exception {
    public SpeechError(int errorCode, String description) {
        super(description + " (" + errorCode + ")");
    }
}
