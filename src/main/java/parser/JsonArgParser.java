/*
 * Turns the bridge's text arguments into JSON arrays, numbers, booleans and string or byte arrays.
 * Every method catches its own parse failure and falls back to a default. parse and toJsonArray
 * are the same as parseArray, and getInt and getBoolean the same as their parse forms. All the
 * methods are static and share no state.
 */
package parser;

import android.text.TextUtils;

import org.json.JSONArray;

/**
 * Reads the arguments that the game hands to the bridges: a JSON array text, or plain values in
 * text form. Nothing here throws; text that does not parse gives the default (an empty array for
 * the array forms).
 */
public class JsonArgParser {

    /** The JSON array in the text, or an empty array when the text is empty or not an array. */
    public static JSONArray parseArray(String json) {
        // Null and "" both give a new empty array without trying to parse.
        if (TextUtils.isEmpty(json)) {
            return new JSONArray();
        }
        try {
            return new JSONArray(json);
        } catch (Exception e) {
            return new JSONArray();
        }
    }

    public static JSONArray parse(String json) {
        return parseArray(json);
    }

    public static JSONArray toJsonArray(String json) {
        return parseArray(json);
    }

    public static int parseInt(String value, int defaultValue) {
        // A null check comes first so that trim never runs on null.
        if (value == null) {
            return defaultValue;
        }
        try {
            // Surrounding spaces are trimmed, so " 42 " gives 42; "4.2" or "" throw and give the
            // default.
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static int getInt(String value, int defaultValue) {
        return parseInt(value, defaultValue);
    }

    public static long parseLong(String value, long defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        try {
            // A value beyond the long range, such as "99999999999999999999", throws and gives the
            // default.
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static float parseFloat(String value, float defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        try {
            // Float.parseFloat also takes forms like "1e3" (1000.0) and "NaN", so these do not
            // fall back to the default.
            return Float.parseFloat(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /** "true" or "1" give true, "false" or "0" give false (any case); other text gives the default. */
    public static boolean parseBoolean(String value, boolean defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        // After trimming, " TRUE " gives true and "0" gives false; "yes" or "2" give the default.
        String v = value.trim();
        if ("true".equalsIgnoreCase(v) || "1".equals(v)) {
            return true;
        }
        if ("false".equalsIgnoreCase(v) || "0".equals(v)) {
            return false;
        }
        return defaultValue;
    }

    public static boolean getBoolean(String value, boolean defaultValue) {
        return parseBoolean(value, defaultValue);
    }

    /** The elements as text; null for a null array. */
    public static String[] toStringArray(JSONArray array) {
        if (array == null) {
            return null;
        }
        // The result has exactly one slot for each element of the array.
        String[] result = new String[array.length()];
        for (int i = 0; i < array.length(); i++) {
            result[i] = array.optString(i);
        }
        return result;
    }

    /** A JSON array of numbers as bytes; empty when the text is not such an array. */
    public static byte[] toByteArray(String json) {
        JSONArray array = parseArray(json);
        byte[] data = new byte[array.length()];
        try {
            for (int i = 0; i < array.length(); i++) {
                // Each element is read as an int and cut to its low 8 bits, so 200 becomes -56 and
                // 300 becomes 44.
                data[i] = (byte) array.getInt(i);
            }
        } catch (Exception e) {
            // One element that is not a number, as in [1,"x",3], drops the whole result to an
            // empty array, not a partial one.
            return new byte[0];
        }
        return data;
    }
}
