/*
 * Turns stored request parts into an OkHttp call and routes every outcome back to a Callback.
 * execute builds the Request from the url, tag, headers and an optional POST body, which it wraps
 * to count bytes sent. It then enqueues the call and, on OkHttp's worker thread, either parses a
 * successful reply through parseNetworkResponse or turns the failure into an exception. Results,
 * errors and progress are all posted through the shared delivery. The tag is the link between
 * execute and cancel.
 */
package com.brivanor.banya.http.okhttp.request;

import com.brivanor.banya.http.okhttp.OkHttpUtils;
import com.brivanor.banya.http.okhttp.callback.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.Map;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * A built request. execute() sends it asynchronously on the shared client and hands the result,
 * an error (non-2xx replies included) and, for a body being sent, the upload progress to the
 * callback on the main thread. cancel() cancels every call with this call's tag.
 */
public class RequestCall {
    private final String url;
    private final Object tag;
    private final Map<String, String> headers;
    private final RequestBody body;

    public RequestCall(String url, Object tag, Map<String, String> headers, RequestBody body) {
        this.url = url;
        this.tag = tag;
        this.headers = headers;
        this.body = body;
    }

    public <T> void execute(final Callback<T> callback) {
        final OkHttpUtils utils = OkHttpUtils.getInstance();
        // The tag set here is the key that cancel() later passes to cancelTag.
        Request.Builder builder = new Request.Builder().url(OkHttpUtils.serverUrl(url)).tag(tag);
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                builder.addHeader(entry.getKey(), entry.getValue());
            }
        }
        // Only a request with a body becomes a POST; without one the builder keeps OkHttp's
        // default method, GET.
        if (body != null) {
            builder.post(new ProgressRequestBody(body, callback));
        }
        utils.getOkHttpClient().newCall(builder.build()).enqueue(new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                sendError(request, e, callback);
            }

            @Override
            public void onResponse(Response response) {
                try {
                    // parseNetworkResponse never sees a non-2xx reply, so its body is closed here.
                    // The reply then becomes an IOException, such as "HTTP 404 Not Found", and the
                    // catch below reports it like any other failure.
                    if (!response.isSuccessful()) {
                        response.body().close();
                        throw new IOException("HTTP " + response.code() + " " + response.message());
                    }
                    // Parsing, which may mean writing a whole file, runs here on the worker
                    // thread; only the finished result is posted.
                    final T result = callback.parseNetworkResponse(response);
                    utils.getDelivery().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(result);
                        }
                    });
                } catch (Exception e) {
                    // Exceptions thrown by the parser, including the IOException from
                    // FileCallBack, land here with the request taken from the response.
                    sendError(response.request(), e, callback);
                }
            }
        });
    }

    public void cancel() {
        OkHttpUtils.getInstance().cancelTag(tag);
    }

    private static void sendError(final Request request, final Exception e, final Callback<?> callback) {
        OkHttpUtils.getInstance().getDelivery().post(new Runnable() {
            @Override
            public void run() {
                callback.onError(request, e);
            }
        });
    }

    /** Reports the share of the body written so far through callback.inProgress. */
    private static class ProgressRequestBody extends RequestBody {
        private final RequestBody delegate;
        private final Callback<?> callback;

        ProgressRequestBody(RequestBody delegate, Callback<?> callback) {
            this.delegate = delegate;
            this.callback = callback;
        }

        @Override
        public MediaType contentType() {
            return delegate.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return delegate.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            // Read once before writing; with an unknown length (-1) or an empty body, no progress
            // is posted.
            final long total = contentLength();
            // The delegate writes into this buffered wrapper, and every byte that reaches the real
            // sink passes through the counting write below.
            BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                private long written;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    // Counting after super.write means a failed write throws before written grows.
                    // Example: 3072 bytes of a 12288-byte body posts 0.25.
                    super.write(source, byteCount);
                    written += byteCount;
                    if (total > 0) {
                        final float progress = written * 1.0f / total;
                        OkHttpUtils.getInstance().getDelivery().post(new Runnable() {
                            @Override
                            public void run() {
                                callback.inProgress(progress);
                            }
                        });
                    }
                }
            });
            delegate.writeTo(counting);
            // Without this flush, bytes left in the counting buffer would never reach the real
            // sink and the final 1.0 would not be posted.
            counting.flush();
        }
    }
}
