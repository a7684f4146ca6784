package com.obbetor.jdd.net.http;

/**
 * The HTTP answer a ResponseCallback is handed with its result.
 */
public class HttpResponse {
    public final int statusCode;
    public final String body;

    public HttpResponse(int statusCode, String body) {
        this.statusCode = statusCode;
        this.body = body;
    }
}
