/*
 * Callback contract that reports either a result string or an exception, each paired with an int
 * position.
 */
package com.brivanor.banya.http.okhttp.utils;

public interface HttpCallBack {
    public abstract void onSuccess(String result, int position);

    public abstract void onError(Exception e, int position);
    
}
