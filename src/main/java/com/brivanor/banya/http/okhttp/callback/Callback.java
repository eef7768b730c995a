package com.brivanor.banya.http.okhttp.callback;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

/**
 * parseNetworkResponse runs on the network thread; the other methods are called on the main
 * thread.
 */
public abstract class Callback<T> {

    public abstract T parseNetworkResponse(Response response) throws Exception;

    public abstract void onError(Request request, Exception e);

    public abstract void onResponse(T response);

    /** Share (0..1) of the upload or download done so far. */
    public void inProgress(float progress) {
    }
}
