/*
 * Reads launch settings through PrefsHelper and builds the coded form of request bodies. A body is
 * sent as encrypt(body), the Base64 of its UTF-8 bytes, together with sign(body), the lower-case
 * hex MD5 of the same text, so both must be computed from the identical string. decryptValue
 * passes a stored value to ResourceUtil.decrypt with a null IV (ECB). On any failure it returns
 * the raw value.
 */
package com.common.common.utils;

import com.common.common.PrefsHelper;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

/**
 * The launch configuration (the app's build settings) and the request coding the app's backends
 * use: a request body is sent as encrypt(body) with sign(body) beside it.
 */
public class LaunchConfigUtil {

    /** A launch setting by key; the default when it is not set. */
    public static String getConfigValue(String key, String defValue) {
        return PrefsHelper.getString(key, defValue);
    }

    /**
     * A setting stored encrypted (Base64 AES, see {@link ResourceUtil#decrypt}) under the given key;
     * a value that is not encrypted is used as it is.
     */
    public static String decryptValue(String key, String value) {
        // Null or empty input gives "" instead of being passed on, so callers never get null back.
        if (value == null || value.isEmpty()) {
            return "";
        }
        try {
            return ResourceUtil.decrypt(value, key, null);
        } catch (Exception e) {
            return value;
        }
    }

    /** Lower-case hex MD5 of the text's UTF-8 bytes. */
    public static String md5Hex(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xFF stops negative bytes from sign-extending, so each byte gives
                // exactly two hex digits. For example, -1 becomes "ff", and a 16-byte digest gives
                // 32 characters.
                sb.append(String.format("%02x", b & 0xFF));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /** The request body as sent: Base64 (one line) of its UTF-8 bytes. */
    public static String encrypt(String body) {
        return Base64.getEncoder().encodeToString(body.getBytes(StandardCharsets.UTF_8));
    }

    /** The body's signature: md5Hex of the body. */
    public static String sign(String body) {
        return md5Hex(body);
    }
}
