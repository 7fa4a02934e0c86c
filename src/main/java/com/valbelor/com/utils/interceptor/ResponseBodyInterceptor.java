package com.valbelor.com.utils.interceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Base for interceptors that rewrite a response from its text. The body is read once; the
 * response handed to intercept(response, url, content) carries a fresh body with the same text
 * and media type, so a subclass may read it again or return it as it is. A response without a
 * body, or with an empty one, is returned without calling the hook.
 */
public abstract class ResponseBodyInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String url = request.url().toString();
        Response response = chain.proceed(request);
        ResponseBody body = response.body();
        if (body == null) {
            return response;
        }
        MediaType mediaType = body.contentType();
        String content = body.string();
        response = response.newBuilder().body(ResponseBody.create(content, mediaType)).build();
        if (content.isEmpty()) {
            return response;
        }
        return intercept(response, url, content);
    }

    /**
     * Returns the response to hand on, given the original response, its request url and its body
     * text.
     */
    public abstract Response intercept(Response response, String url, String content);
}
