/*
 * Callback that receives a request's result as a JSON string.
 */
package com.weltatra.android.sdk.network;

public interface ResultCallback {

    /**
     * 请求结果回调
     */
    void onResult(String jsonStr);
}
