/*
 * Holds two unrelated helpers. decode passes a literal's UTF-8 bytes through
 * KeyCodec.StringDecoder and returns the result as UTF-8 bytes. decrypt reverses the servers' AES:
 * it builds the key with keyBytes, picks ECB or CBC by whether an IV is given, then Base64-decodes
 * and decrypts the trimmed text.
 */
package com.common.common.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Resource texts and the decryption of server answers.
 * <p>
 * decode/decodeString are the code's hidden resource texts: like {@link KeyCodec.StringDecoder}
 * they give a stable opaque text made from the literal, never its content.
 * <p>
 * decrypt reads the servers' encrypted answers: Base64 text of AES data, CBC with PKCS5 padding
 * and the given IV (ECB when the IV is null); the key is the UTF-8 bytes of the key text when they
 * are 16, 24 or 32 bytes long, else the MD5 of them.
 */
public class ResourceUtil {

    public static byte[] decode(String literal) {
        String text = KeyCodec.StringDecoder.decode(
                literal == null ? new byte[0] : literal.getBytes(StandardCharsets.UTF_8), new byte[0]);
        return text.getBytes(StandardCharsets.UTF_8);
    }

    public static byte[] decodeString(String literal) {
        return decode(literal);
    }

    public static String decrypt(String data, String key, String iv) throws Exception {
        Cipher cipher;
        SecretKeySpec keySpec = new SecretKeySpec(keyBytes(key), "AES");
        if (iv == null) {
            cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
        } else {
            cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // The IV is the UTF-8 bytes of the text, which must come to 16 bytes for AES, or init
            // throws.
            cipher.init(Cipher.DECRYPT_MODE, keySpec, new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
        }
        // The MIME decoder skips line breaks and other characters outside the Base64 alphabet, so
        // wrapped server text still decodes. trim removes surrounding whitespace first.
        byte[] plain = cipher.doFinal(Base64.getMimeDecoder().decode(data.trim()));
        return new String(plain, StandardCharsets.UTF_8);
    }

    private static byte[] keyBytes(String key) throws Exception {
        byte[] bytes = (key == null ? "" : key).getBytes(StandardCharsets.UTF_8);
        // A key text of exactly 16, 24 or 32 bytes is used as is, for AES-128, -192 or -256. Any
        // other length becomes its 16-byte MD5 and so AES-128; for example, a 10-byte key gives a
        // 16-byte key.
        if (bytes.length == 16 || bytes.length == 24 || bytes.length == 32) {
            return bytes;
        }
        return MessageDigest.getInstance("MD5").digest(bytes);
    }
}
