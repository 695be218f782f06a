/*
 * Lists the HTTP verbs a request can use; HttpRequest sends each constant's name() as the method.
 */
package com.alnerel.tattoodesigns.http;

public enum HttpMethod {
    GET,
    POST,
    PUT,
    DELETE
}
