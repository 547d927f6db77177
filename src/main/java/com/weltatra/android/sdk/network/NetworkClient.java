/*
 * Builds an OkHttp request from the method, parameters and agent, enqueues it on the shared
 * client, and delivers the outcome through ResponseCallback. Network errors go to onFailure; any
 * HTTP reply goes to onSuccess, carrying the parsed JSON for a 2xx status and null for any other
 * status. Both callbacks are posted to mainHandler, so callers run on the main thread and may
 * touch views.
 */
package com.weltatra.android.sdk.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.weltatra.android.sdk.network.converter.GsonResponseConverter;
import com.weltatra.android.sdk.network.log.RequestLogger;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

/**
 * Sends one request (method 1 = GET with the params in the query, otherwise a form POST) with the
 * userAgent as the "User-Agent1" header, reads the reply through GsonResponseConverter, and answers on
 * the main thread.
 */
public class NetworkClient {

    public static final int GET = 1;
    public static final int POST = 2;

    public static NetworkClient instance;
    /**
     * Bound to the main looper, so every callback runs on the UI thread whatever thread the caller
     * used.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());

    public static NetworkClient getInstance() {
        if (instance == null) {
            instance = new NetworkClient();
        }
        return instance;
    }

    public void request(Context context, String url, int method, String userAgent,
                        ArrayList<NameValuePair> params, final ResponseCallback<JSONObject> callback) {
        RequestLogger.getInstance().log(RequestLogger.TAG_REQUEST, url);
        Request.Builder builder = new Request.Builder();
        if (userAgent != null) {
            builder.header("User-Agent1", userAgent);
        }
        if (method == GET) {
            // HttpUrl.get throws for a malformed url, before anything is enqueued.
            HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
            if (params != null) {
                for (NameValuePair pair : params) {
                    // addQueryParameter encodes names and values, so callers pass them raw.
                    urlBuilder.addQueryParameter(pair.getName(), pair.getValue());
                }
            }
            builder.url(urlBuilder.build());
        } else {
            FormBody.Builder form = new FormBody.Builder();
            if (params != null) {
                for (NameValuePair pair : params) {
                    form.add(pair.getName(), pair.getValue());
                }
            }
            builder.url(url).post(form.build());
        }
        RequestManager.getInstance().getClient().newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure(e);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                // The body is converted on OkHttp's worker thread before close. A non-2xx reply
                // such as 500 yields null rather than a failure, so onSuccess callers must handle
                // null.
                final JSONObject result = response.isSuccessful()
                        ? new GsonResponseConverter<JSONObject>(new Gson(), JSONObject.class).convert(response.body())
                        : null;
                // Closing after conversion releases the connection; reading the body after this
                // would fail.
                response.close();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(result);
                    }
                });
            }
        });
    }
}
