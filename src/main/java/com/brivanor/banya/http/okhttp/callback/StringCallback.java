package com.brivanor.banya.http.okhttp.callback;

import com.squareup.okhttp.Response;

import java.io.IOException;

/** Hands on the reply body as a string. */
public abstract class StringCallback extends Callback<String> {
    @Override
    public String parseNetworkResponse(Response response) throws IOException {
        return response.body().string();
    }
}
