/*
 * Reports a request's outcome as either a thrown error or a result.
 */
package com.weltatra.android.sdk.network;

public interface ResponseCallback<T> {

    void onFailure(Throwable throwable);

    void onSuccess(T result);
}
