package com.alnerel.tattoodesigns.http;

import com.alnerel.tattoodesigns.u5.b0;
import com.alnerel.tattoodesigns.u5.r;

import java.io.IOException;

public class HttpResponse {

    private int statusCode;
    private String body;
    private r headers;

    HttpResponse(int statusCode, String body, r headers) {
        this.statusCode = statusCode;
        this.body = body;
        this.headers = headers;
    }

    /**
     * The body is read once and kept as a String. When response.a() is null, getBody returns null.
     */
    static HttpResponse fromResponse(b0 response) throws IOException {
        String responseBody = response.a() == null ? null : response.a().s();
        return new HttpResponse(response.h(), responseBody, response.s());
    }

    public String getBody() {
        return body;
    }

    public int getStatusCode() {
        return statusCode;
    }

    /**
     * Lookups go to the r object stored at construction.
     */
    public String getHeader(String key) {
        return headers.c(key);
    }
}
