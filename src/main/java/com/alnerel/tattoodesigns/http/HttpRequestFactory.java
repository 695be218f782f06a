/*
 * Wraps the HttpRequest constructor in an instance method; each create call returns a new,
 * independent request.
 */
package com.alnerel.tattoodesigns.http;

import java.util.Map;

public class HttpRequestFactory {

    public HttpRequest create(HttpMethod method, String url, Map<String, String> queryParams) {
        return new HttpRequest(method, url, queryParams);
    }

}
