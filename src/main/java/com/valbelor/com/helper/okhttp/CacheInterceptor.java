package com.valbelor.com.helper.okhttp;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Network interceptor: a GET response that carries no Cache-Control of its own is marked
 * cacheable for a minute (this takes effect where the client has a cache).
 */
public class CacheInterceptor implements Interceptor {

    private static final String CACHE_CONTROL = "public, max-age=60";

    public CacheInterceptor() {
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        if ("GET".equals(request.method()) && response.header("Cache-Control") == null) {
            return response.newBuilder()
                    .removeHeader("Pragma")
                    .header("Cache-Control", CACHE_CONTROL)
                    .build();
        }
        return response;
    }
}
