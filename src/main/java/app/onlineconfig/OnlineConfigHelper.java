/*
 * Turns a server answer into JSON text: trimmed text that opens with a brace passes through as it
 * is, anything else is Base64-decoded as UTF-8, and all logging goes to AppLogger.
 */
package app.onlineconfig;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Logging and the answer format of the online config server: the JSON answer comes as Base64
 * text (a plain JSON answer is taken as it is).
 */
class OnlineConfigHelper {

    static void log(String msg) {
        AppLogger.log(msg);
    }

    /** The JSON text of a server answer, or null when the answer is empty or unreadable. */
    static String decrypt(String response) {
        if (TextUtils.isEmpty(response)) {
            return null;
        }
        String text = response.trim();
        // Only the first non-blank character is tested; the text is not parsed here.
        if (text.startsWith("{")) {
            return text;
        }
        try {
            // Malformed Base64 throws IllegalArgumentException, so callers get null for it just as
            // for an empty answer.
            return new String(Base64.decode(text, Base64.DEFAULT), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            log("answer unreadable: " + e.getMessage());
            return null;
        }
    }
}
