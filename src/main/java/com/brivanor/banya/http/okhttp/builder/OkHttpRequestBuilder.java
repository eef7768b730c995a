/*
 * Declares the fluent contract for building an HTTP request: subclasses keep url, tag, header and
 * parameter state in the protected fields, return the builder from each setter for chaining, and
 * turn that state into a RequestCall in build().
 */
package com.brivanor.banya.http.okhttp.builder;

import com.brivanor.banya.http.okhttp.request.RequestCall;

import java.util.Map;

public abstract class OkHttpRequestBuilder {
    protected String url;
    protected Object tag;
    protected Map<String, String> headers;
    protected Map<String, String> params;

    public abstract OkHttpRequestBuilder url(String url);

    public abstract OkHttpRequestBuilder tag(Object tag);

    public abstract OkHttpRequestBuilder params(Map<String, String> params);

    public abstract OkHttpRequestBuilder headers(Map<String, String> headers);

    public abstract OkHttpRequestBuilder addParams(String key, String val);

    public abstract OkHttpRequestBuilder addHeader(String key, String val);

    public abstract RequestCall build();


}
