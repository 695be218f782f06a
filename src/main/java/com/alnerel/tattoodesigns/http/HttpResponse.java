package com.alnerel.tattoodesigns.http;

import okhttp3.Headers;
import okhttp3.Response;

import java.io.IOException;

public class HttpResponse {

    private int statusCode;
    private String body;
    private Headers headers;

    HttpResponse(int statusCode, String body, Headers headers) {
        this.statusCode = statusCode;
        this.body = body;
        this.headers = headers;
    }

    /**
     * The body is read once and kept as a String. When response.body() is null, getBody returns null.
     */
    static HttpResponse fromResponse(Response response) throws IOException {
        String responseBody = response.body() == null ? null : response.body().string();
        return new HttpResponse(response.code(), responseBody, response.headers());
    }

    public String getBody() {
        return body;
    }

    public int getStatusCode() {
        return statusCode;
    }

    /**
     * Lookups go to the Headers object stored at construction.
     */
    public String getHeader(String key) {
        return headers.get(key);
    }
}
