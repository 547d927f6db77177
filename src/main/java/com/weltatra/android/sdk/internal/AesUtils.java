/*
 * Symmetric AES/CBC helpers with no cipher padding: encrypt zero-fills the text bytes up to a
 * block boundary and returns raw ciphertext, while decrypt takes Base64 text, decrypts with the
 * same key and fixed IV, and strips the trailing zeros. Both print the stack trace of any failure
 * and return null.
 */
package com.weltatra.android.sdk.internal;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加密解密算法
 */
public class AesUtils {

    public static String decrypt(String content, String password) {
        try {
            // The decoded length must be a multiple of the 16-byte AES block; otherwise doFinal
            // throws under NoPadding and the method returns null.
            byte[] contentBytes = Base64.decode(content, Base64.DEFAULT);
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            // The password's default-charset bytes are used as the raw key, so they must be 16, 24
            // or 32 bytes long or init throws.
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(password.getBytes(), "AES"), new IvParameterSpec("1236547887654123".getBytes()));
            byte[] result = cipher.doFinal(contentBytes);
            // encrypt 补齐的 0 字节去掉
            return new String(result).replaceAll("\\x00+$", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static byte[] encrypt(String content, String password) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            int blockSize = cipher.getBlockSize();
            byte[] dataBytes = content.getBytes();
            int plaintextLength = dataBytes.length;
            if (plaintextLength % blockSize != 0) {
                // Rounds up to the next block multiple, e.g. 20 bytes with a 16-byte block becomes
                // 20 + (16 - 4) = 32; the extra bytes stay zero from array creation.
                plaintextLength = plaintextLength + (blockSize - (plaintextLength % blockSize));
            }
            byte[] plaintext = new byte[plaintextLength];
            System.arraycopy(dataBytes, 0, plaintext, 0, dataBytes.length);
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(password.getBytes(), "AES"), new IvParameterSpec("1236547887654123".getBytes()));
            return cipher.doFinal(plaintext);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
