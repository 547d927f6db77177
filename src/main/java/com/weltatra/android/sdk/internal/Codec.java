/*
 * Every hash-style name routes to md5 and every encode-style name routes to Base64 encode, so each
 * group gives identical output; decodeLocal is the only reverse step and undoes encodeLocal.
 */
package com.weltatra.android.sdk.internal;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Encodes request fields as the server's protocol reads them: the hash forms give MD5 as
 * lowercase hex, the encode forms Base64 (no wrap) of the UTF-8 text.
 */
public class Codec {

    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Masking each byte to 0..255 and padding to two digits makes it two characters,
                // for example 0x0a gives "0a", so the result is always 32 characters.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            // Any failure is rethrown unchecked, so callers need no try block.
            throw new IllegalStateException(e);
        }
    }

    public static String hash(String text) {
        return md5(text);
    }

    public static String digest(String text) {
        return md5(text);
    }

    public static String encode(String text) {
        // NO_WRAP keeps the output on one line; for example, "ab" becomes "YWI=".
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String encodeParam(String text) {
        return encode(text);
    }

    public static String encrypt(String text) {
        return encode(text);
    }

    public static String encryptPassword(String text) {
        return encode(text);
    }

    public static String encodeLocal(String text) {
        return encode(text);
    }

    public static String decodeLocal(String text) {
        return new String(Base64.decode(text, Base64.NO_WRAP), StandardCharsets.UTF_8);
    }
}
