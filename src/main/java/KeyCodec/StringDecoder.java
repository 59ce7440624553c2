/*
 * Turns a data array and a key array into a token of lowercase letters and digits by repeated
 * SHA-256 hashing; nothing is kept between calls, so the same input always yields the same token.
 */
package KeyCodec;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * The one class behind the code's hidden-string calls ({@code StringDecoder.decode(byte[], byte[])}
 * and {@code registerKey}). It never recovers the hidden text: it returns a stable, opaque token
 * made from the bytes (the same bytes always give the same token, other bytes another one). The
 * token has as many characters as the data has bytes, or 8 when the data is empty.
 */
public final class StringDecoder {

    private static final char[] ALPHABET = "abcdefghijklmnopqrstuvwxyz0123456789".toCharArray();

    private StringDecoder() {
    }

    /**
     * Null data or a null key counts as an empty array, so null and an empty array give the same
     * token.
     */
    public static String decode(byte[] data, byte[] key) {
        byte[] d = data == null ? new byte[0] : data;
        byte[] k = key == null ? new byte[0] : key;
        int length = d.length > 0 ? d.length : 8;
        StringBuilder sb = new StringBuilder(length);
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] block = new byte[0];
            int counter = 0;
            // Each pass hashes the data, a 0xFF separator, the key and the pass number as decimal
            // ASCII, giving 32 digest bytes. A 40-byte data array needs passes 0 and 1, using 32
            // bytes and then 8.
            while (sb.length() < length) {
                digest.reset();
                digest.update(d);
                digest.update((byte) 0xFF);
                digest.update(k);
                digest.update(String.valueOf(counter++).getBytes(StandardCharsets.US_ASCII));
                block = digest.digest();
                for (int i = 0; i < block.length && sb.length() < length; i++) {
                    // Each digest byte is read unsigned and taken modulo 36 into ALPHABET, so byte
                    // 0xC8 (200) gives index 20, the letter u.
                    sb.append(ALPHABET[(block[i] & 0xFF) % ALPHABET.length]);
                }
            }
        } catch (Exception e) {
            // Turns the checked NoSuchAlgorithmException into an unchecked exception, so callers
            // need no throws clause.
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    /** Same token as {@link #decode}; the callers keep it as a key. */
    public static String registerKey(byte[] data, byte[] key) {
        return decode(data, key);
    }
}
