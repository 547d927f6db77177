/*
 * Builds the OkHttp client lazily, on the first getClient call, with 30-second connect and read
 * timeouts, then returns that same instance on every later call.
 */
package com.weltatra.android.sdk.network;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Holds the one HTTP client that NetworkClient sends every request through.
 */
public class BaseRequestManager {

    public final long CONNECT_TIMEOUT = 30;
    public final long READ_TIMEOUT = 30;
    /**
     * Public, so a client assigned here replaces the one getClient would build.
     */
    public OkHttpClient client;

    public OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS)
                    .readTimeout(READ_TIMEOUT, TimeUnit.SECONDS)
                    .build();
        }
        return client;
    }
}
