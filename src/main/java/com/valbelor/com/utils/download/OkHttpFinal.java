/*
 * Keeps one lazily created, shared OkHttpClient.Builder preset with 15 s connect and 30 s read and
 * write timeouts; anything a caller sets on it affects every client built from it later.
 */
package com.valbelor.com.utils.download;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Holds the OkHttpClient.Builder that file downloads build their client from.
 */
public class OkHttpFinal {

    private static volatile OkHttpFinal instance;

    private final OkHttpClient.Builder okHttpClientBuilder;

    private OkHttpFinal() {
        okHttpClientBuilder = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS);
    }

    public static OkHttpFinal getInstance() {
        // The second null check inside the lock stops two racing threads from each creating an
        // instance.
        if (instance == null) {
            synchronized (OkHttpFinal.class) {
                if (instance == null) {
                    instance = new OkHttpFinal();
                }
            }
        }
        return instance;
    }

    public OkHttpClient.Builder getOkHttpClientBuilder() {
        return okHttpClientBuilder;
    }
}
