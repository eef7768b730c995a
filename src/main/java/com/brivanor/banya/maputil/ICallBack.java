/*
 * Callback that receives an integer error code when an operation completes.
 */
package com.brivanor.banya.maputil;

public interface ICallBack {
    void onCompleted(int errorCode);
}
