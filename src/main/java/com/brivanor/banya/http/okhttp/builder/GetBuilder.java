/*
 * Collects url, tag, headers and params by chaining, then build turns them into a RequestCall with
 * no body. Each param is appended to the URL through Uri.Builder, which encodes keys and values
 * and keeps any query already in the URL. The parameters go out in the map's iteration order.
 */
package com.brivanor.banya.http.okhttp.builder;

import android.net.Uri;

import com.brivanor.banya.http.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * GET request: the params go into the query string. The tag defaults to the URL as given.
 */
public class GetBuilder extends OkHttpRequestBuilder {

    @Override
    public GetBuilder url(String url) {
        this.url = url;
        return this;
    }

    @Override
    public GetBuilder tag(Object tag) {
        this.tag = tag;
        return this;
    }

    @Override
    public GetBuilder params(Map<String, String> params) {
        this.params = params;
        return this;
    }

    @Override
    public GetBuilder headers(Map<String, String> headers) {
        this.headers = headers;
        return this;
    }

    @Override
    public GetBuilder addParams(String key, String val) {
        // A lazily made LinkedHashMap keeps params in the order they were added; a map passed to
        // params() is written into directly.
        if (params == null) {
            params = new LinkedHashMap<>();
        }
        params.put(key, val);
        return this;
    }

    @Override
    public GetBuilder addHeader(String key, String val) {
        if (headers == null) {
            headers = new LinkedHashMap<>();
        }
        headers.put(key, val);
        return this;
    }

    @Override
    public RequestCall build() {
        String fullUrl = url;
        // Null or empty params leave the URL as given; otherwise, for example, /list with page=2
        // becomes /list?page=2.
        if (params != null && !params.isEmpty()) {
            Uri.Builder builder = Uri.parse(url).buildUpon();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
            fullUrl = builder.build().toString();
        }
        // The default tag is the URL before the query was added, so calls to one URL with
        // different params share one tag.
        return new RequestCall(fullUrl, tag != null ? tag : url, headers, null);
    }
}
