/*
 * Both methods look only at value: decodeText returns it unchanged and decode parses it.
 */
package com.weltatra.android.sdk.internal;

import org.json.JSONObject;

/**
 * The decoder that both SDKs call as (prefix, length, value) on settings and replies. Settings
 * and the server's replies are plain here, so it hands the value back as given, and a JSON text
 * as its JSONObject (null when it is no JSON).
 */
public class ResponseDecoder {

    public static JSONObject decode(String prefix, int length, String value) {
        try {
            return new JSONObject(value);
        } catch (Exception e) {
            // Any parse failure, including a null value, becomes null, so callers must check the
            // result before reading fields.
            return null;
        }
    }

    public static String decodeText(String prefix, int length, String value) {
        return value;
    }
}
