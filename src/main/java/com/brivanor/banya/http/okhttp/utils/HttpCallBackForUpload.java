/*
 * Upload callback contract for a result string, an exception, or float progress updates, each
 * paired with an int position.
 */
package com.brivanor.banya.http.okhttp.utils;

public interface HttpCallBackForUpload {
    public abstract void onSuccess(String result, int position);
    public abstract void onError(Exception e, int position);
    public abstract void inProgress(float progress, int position);
}
