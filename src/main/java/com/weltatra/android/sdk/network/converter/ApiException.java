/*
 * Unchecked exception GsonResponseConverter throws when building a JSONObject result fails.
 */
package com.weltatra.android.sdk.network.converter;

public class ApiException extends RuntimeException {

    public ApiException(int code, String msg) {

    }
}
