/*
 * Callback base that reads a response body as one string and converts it with Gson into the class
 * passed to the constructor.
 */
package com.brivanor.banya.http.okhttp.callback;

import com.google.gson.Gson;
import com.squareup.okhttp.Response;

import java.io.IOException;

/**
 * 使用Gson自动解析Json
 */
public abstract class DefaultCallback<T>  extends Callback<T> {
    public Class<T> clz;

    public DefaultCallback(Class<T> clz) {
        this.clz = clz;
    }

    @Override
    public T parseNetworkResponse(Response response) throws IOException {
        Gson gson =new Gson();
        // The whole body is read into memory as a string, and a response body can be read this way
        // only once; an empty body makes Gson return null.
        return gson.fromJson(response.body().string(),clz);
    }
}
