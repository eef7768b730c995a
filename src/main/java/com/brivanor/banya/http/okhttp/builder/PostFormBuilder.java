/*
 * Collects url, tag, headers, params and files by chaining; build then picks the body. With no
 * files the body is a url-encoded form of the params. With at least one file it is
 * multipart/form-data, with one part per param followed by one part per file. The URL is sent as
 * given because the params travel in the body. The files list is kept for the builder's whole
 * life, so a second build of the same builder sends the files again.
 */
package com.brivanor.banya.http.okhttp.builder;

import com.brivanor.banya.http.okhttp.request.RequestCall;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.RequestBody;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * POST request: a url-encoded form, or a multipart form once a file is added. The tag defaults
 * to the URL as given.
 */
public class PostFormBuilder extends OkHttpRequestBuilder {
    /**
     * Files in the order they were added; whether this list is empty is the only thing that
     * chooses between the two body types.
     */
    private final List<FileInput> files = new ArrayList<>();

    public PostFormBuilder addFile(String name, String filename, File file) {
        files.add(new FileInput(name, filename, file));
        return this;
    }

    @Override
    public PostFormBuilder url(String url) {
        this.url = url;
        return this;
    }

    @Override
    public PostFormBuilder tag(Object tag) {
        this.tag = tag;
        return this;
    }

    @Override
    public PostFormBuilder params(Map<String, String> params) {
        this.params = params;
        return this;
    }

    @Override
    public PostFormBuilder headers(Map<String, String> headers) {
        this.headers = headers;
        return this;
    }

    @Override
    public PostFormBuilder addParams(String key, String val) {
        if (params == null) {
            // A LinkedHashMap keeps the form fields in the order they were added.
            params = new LinkedHashMap<>();
        }
        params.put(key, val);
        return this;
    }

    @Override
    public PostFormBuilder addHeader(String key, String val) {
        if (headers == null) {
            headers = new LinkedHashMap<>();
        }
        headers.put(key, val);
        return this;
    }

    @Override
    public RequestCall build() {
        RequestBody body;
        // With no params the form body is still built, empty, so the request still carries a body.
        if (files.isEmpty()) {
            FormEncodingBuilder builder = new FormEncodingBuilder();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    builder.add(entry.getKey(), entry.getValue());
                }
            }
            body = builder.build();
        } else {
            MultipartBuilder builder = new MultipartBuilder().type(MultipartBuilder.FORM);
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    builder.addFormDataPart(entry.getKey(), entry.getValue());
                }
            }
            for (FileInput input : files) {
                // The content type is taken from the filename's extension through the platform's
                // file name map, e.g. photo.jpg gives image/jpeg; an unknown extension gives null,
                // which falls back to application/octet-stream.
                String type = URLConnection.getFileNameMap().getContentTypeFor(input.filename);
                // The part uses the form field name and the filename given to addFile, not the
                // File's own name; the file's bytes are read when the body is written.
                builder.addFormDataPart(input.name, input.filename,
                        RequestBody.create(MediaType.parse(type != null ? type : "application/octet-stream"), input.file));
            }
            body = builder.build();
        }
        // As in GetBuilder, the default tag is the URL as given.
        return new RequestCall(url, tag != null ? tag : url, headers, body);
    }

    /**
     * One file part: the form field name, the filename the server receives and the file whose
     * content is uploaded.
     */
    private static class FileInput {
        final String name;
        final String filename;
        final File file;

        FileInput(String name, String filename, File file) {
            this.name = name;
            this.filename = filename;
            this.file = file;
        }
    }
}
