package com.alnerel.tattoodesigns.http;

import com.alnerel.tattoodesigns.u5.a0;
import com.alnerel.tattoodesigns.u5.d;
import com.alnerel.tattoodesigns.u5.s;
import com.alnerel.tattoodesigns.u5.u;
import com.alnerel.tattoodesigns.u5.v;
import com.alnerel.tattoodesigns.u5.w;
import com.alnerel.tattoodesigns.u5.z;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Builds one request from a method, URL, query map, headers and optional fields or files. All
 * instances share the single static client.
 */
public class HttpRequest {

    private final static w client;

    static {
        w.b builder = new w().x();

        // 10000 ms, i.e. 10 s, set once for every request sent through client.
        builder.b(10000L, TimeUnit.MILLISECONDS);

        client = builder.a();
    }

    private final HttpMethod method;
    private final String url;
    private final Map<String, String> queryParams;
    private final Map<String, String> headers;
    /**
     * Stays null until addField or addFile is called. While null, buildRequest passes a null body.
     */
    private v.a requestBuilder = null;

    public HttpRequest(HttpMethod method, String url, Map<String, String> queryParams) {
        this.method = method;
        this.url = url;
        // Must not be null, because buildRequest iterates it unchecked. Use an empty map when
        // there are no parameters.
        this.queryParams = queryParams;

        headers = new HashMap<String, String>();
    }

    private z buildRequest() {
        z.a builder = new z.a();

        d.a cacheBuilder = new d.a();
        cacheBuilder.c();
        builder.b(cacheBuilder.a());

        // Parameters are appended to any query already in url, in the map's iteration order.
        s.a urlBuilder = s.q(url).o();
        for (Map.Entry<String, String> entry : queryParams.entrySet()) {
            urlBuilder.a(entry.getKey(), entry.getValue());
        }
        builder.g(urlBuilder.b());

        // headers is a HashMap, so a repeated key keeps only its last value and header order is
        // not fixed.
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            builder.c(entry.getKey(), entry.getValue());
        }

        v body = requestBuilder == null ? null : requestBuilder.d();
        builder.e(method.name(), body);

        return builder.a();
    }

    private v.a getBuilder() {
        if (requestBuilder == null) {
            requestBuilder = new v.a();
            requestBuilder.e(v.f_3);
        }
        return requestBuilder;
    }

    /**
     * The request is built anew from the current parameters, headers and fields on each call.
     */
    public HttpResponse execute() throws IOException {
        z request = buildRequest();
        return HttpResponse.fromResponse(client.y(request).h());
    }

    public HttpRequest addHeader(String key, String value) {
        headers.put(key, value);
        return this;
    }

    public HttpRequest addHeaderEntry(Map.Entry<String, String> entry) {
        return addHeader(entry.getKey(), entry.getValue());
    }

    public String getMethodName() {
        return this.method.name();
    }

    /**
     * Fields and files go through the same builder, so they end up in one body.
     */
    public HttpRequest addField(String key, String value) {
        getBuilder().a(key, value);
        return this;
    }

    public HttpRequest addFile(String key, String filename, String contentType, File file) {
        a0 requestBody = a0.c(
                u.d(contentType),
                file
        );
        getBuilder().b(key, filename, requestBody);
        return this;
    }
}
