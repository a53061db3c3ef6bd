package com.xw.ext.http.retrofit.api;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 请求拦截：给每个请求加上公共请求头（令牌、版本等）
 */
public class ApiRequestInterceptor implements Interceptor {

    private static ApiRequestInterceptor instance;

    private final Map<String, String> headers = new LinkedHashMap<>();

    public static synchronized ApiRequestInterceptor getInstance() {
        if (instance == null) {
            instance = new ApiRequestInterceptor();
        }
        return instance;
    }

    private ApiRequestInterceptor() {
    }

    /**
     * 设置请求头：对象的每个字段（按其 JSON 名）成为一个请求头，替换之前的全部值
     */
    public synchronized void setRqsValue(Object value) {
        headers.clear();
        if (value == null) {
            return;
        }
        JsonObject json = new Gson().toJsonTree(value).getAsJsonObject();
        for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
            if (entry.getValue().isJsonPrimitive()) {
                headers.put(entry.getKey(), entry.getValue().getAsString());
            }
        }
    }

    /**
     * 当前的请求头值
     */
    public synchronized String getRqsValue(String name) {
        return headers.get(name);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();
        synchronized (this) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                builder.header(header.getKey(), header.getValue());
            }
        }
        return chain.proceed(builder.build());
    }
}
