package com.xw.ext.http.retrofit.api;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;

/**
 * Sends every request to the server named by the system property {@value #PROPERTY} (e.g.
 * http://127.0.0.1:8765), keeping path and query, with the original host:port in the header
 * {@value #HEADER_ORIGINAL_HOST}. Without the property requests go out unchanged.
 */
public class LocalServerInterceptor implements okhttp3.Interceptor {

    public static final String PROPERTY = "student.server";
    public static final String HEADER_ORIGINAL_HOST = "X-Original-Host";

    @Override
    public okhttp3.Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        String server = System.getProperty(PROPERTY);
        HttpUrl target = server == null || server.isEmpty() ? null : HttpUrl.parse(server);
        if (target == null) {
            return chain.proceed(request);
        }
        HttpUrl url = request.url();
        HttpUrl rewritten = url.newBuilder()
                .scheme(target.scheme())
                .host(target.host())
                .port(target.port())
                .build();
        return chain.proceed(request.newBuilder()
                .url(rewritten)
                .header(HEADER_ORIGINAL_HOST, url.host() + ":" + url.port())
                .build());
    }
}
