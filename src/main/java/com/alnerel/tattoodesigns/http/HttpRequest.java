/*
 * Builds and sends one HTTP call through a single OkHttp client with a ten-second connect timeout,
 * shared by every request. A request is created with a method, URL and query parameters, then
 * addHeader, addField or addFile calls are chained before execute. The execute method assembles an
 * OkHttp Request with caching disabled, runs it synchronously and wraps the result in
 * HttpResponse. Fields and files collect in a lazily created multipart form body; with none added,
 * the request carries no body.
 */
package com.alnerel.tattoodesigns.http;

import okhttp3.CacheControl;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class HttpRequest {

    private final static OkHttpClient client;

    static {
        OkHttpClient.Builder builder = new OkHttpClient().newBuilder();

        builder.connectTimeout(10000L, TimeUnit.MILLISECONDS);

        client = builder.build();
    }

    private final HttpMethod method;
    private final String url;
    private final Map<String, String> queryParams;
    private final Map<String, String> headers;
    private MultipartBody.Builder bodyBuilder = null;

    public HttpRequest(HttpMethod method, String url, Map<String, String> queryParams) {
        this.method = method;
        this.url = url;
        this.queryParams = queryParams;

        headers = new HashMap<String, String>();
    }

    private Request buildRequest() {
        Request.Builder builder = new Request.Builder();

        CacheControl.Builder cacheBuilder = new CacheControl.Builder();
        // noCache makes any cached response be revalidated with the server before use.
        cacheBuilder.noCache();
        builder.cacheControl(cacheBuilder.build());

        // HttpUrl.get throws IllegalArgumentException on a malformed URL, and queryParams must not
        // be null because it is iterated here.
        HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, String> entry : queryParams.entrySet()) {
            urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
        }
        builder.url(urlBuilder.build());

        for (Map.Entry<String, String> entry : headers.entrySet()) {
            builder.addHeader(entry.getKey(), entry.getValue());
        }

        // OkHttp throws IllegalArgumentException when POST or PUT has no body or GET has one, so
        // POST and PUT need at least one field or file.
        RequestBody body = bodyBuilder == null ? null : bodyBuilder.build();
        builder.method(method.name(), body);

        return builder.build();
    }

    private MultipartBody.Builder getBuilder() {
        if (bodyBuilder == null) {
            bodyBuilder = new MultipartBody.Builder();
            bodyBuilder.setType(MultipartBody.FORM);
        }
        return bodyBuilder;
    }

    /**
     * Blocks the calling thread until the response is read; network failures surface as
     * IOException.
     */
    public HttpResponse execute() throws IOException {
        Request request = buildRequest();
        return HttpResponse.fromResponse(client.newCall(request).execute());
    }

    public HttpRequest addHeader(String key, String value) {
        // Headers go into a HashMap, so adding the same key twice keeps only the last value.
        headers.put(key, value);
        return this;
    }

    public HttpRequest addHeaderEntry(Map.Entry<String, String> entry) {
        return addHeader(entry.getKey(), entry.getValue());
    }

    public String getMethodName() {
        return this.method.name();
    }

    public HttpRequest addField(String key, String value) {
        getBuilder().addFormDataPart(key, value);
        return this;
    }

    public HttpRequest addFile(String key, String filename, String contentType, File file) {
        RequestBody requestBody = RequestBody.create(
                MediaType.parse(contentType),
                file
        );
        getBuilder().addFormDataPart(key, filename, requestBody);
        return this;
    }
}
