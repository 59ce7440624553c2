/*
 * Encrypts a request body with AES under a text key and returns Base64 text on one line; any
 * failure gives "".
 */
package com.android.volley;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** Body encryption of the app's requests (the project's add-on to volley). */
public class EncryptTool {

    /**
     * AES in ECB mode with PKCS#7 padding (Java's PKCS5Padding), key = the key text's UTF-8 bytes
     * (16, 24 or 32 of them); the result is Base64 text. A failure gives "" (the data is never sent in the clear).
     */
    public static String encryptDataWithAES_ECB_PKCS7Padding(String data, String key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            // The key text's UTF-8 bytes are the AES key, so their count must be 16, 24 or 32. Any
            // other length, or a null key or data, throws inside the try and gives "".
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            // NO_WRAP leaves out line breaks and the trailing newline, so the text fits in a
            // header or a JSON value.
            return Base64.encodeToString(cipher.doFinal(data.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            VolleyLog.e(e, "encrypt failed");
            return "";
        }
    }
}
