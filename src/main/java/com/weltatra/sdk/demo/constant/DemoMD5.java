/*
 * Delegates to Codec.md5, giving the demo its own hashing entry point.
 */
package com.weltatra.sdk.demo.constant;

import com.weltatra.android.sdk.internal.Codec;

/** MD5 as lowercase hex, for the token check's sign. */
public class DemoMD5 {
    public static String md5(String text) {
        return Codec.md5(text);
    }
}
