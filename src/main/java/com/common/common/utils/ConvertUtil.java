/*
 * Forwards value conversions to CommonUtils under other names and adds two helpers of its own: a
 * string conversion that keeps null, and Base64 encoding of text.
 */
package com.common.common.utils;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/** Value conversions with a default, over {@link CommonUtils}; and the transport encoding of request data. */
public class ConvertUtil {

    public static String asString(Object value) {
        // Unlike CommonUtils.toStr, null stays null rather than becoming "".
        return value == null ? null : String.valueOf(value);
    }

    public static String longToString(long value) {
        return String.valueOf(value);
    }

    public static int toInt(Object value, int defValue) {
        return CommonUtils.toInt(value, defValue);
    }

    public static int parseInt(Object value, int defValue) {
        return CommonUtils.toInt(value, defValue);
    }

    public static int parseIntOr(Object value, int defValue) {
        return CommonUtils.toInt(value, defValue);
    }

    public static int parseNumber(Object value, int defValue) {
        return CommonUtils.toInt(value, defValue);
    }

    public static long toLong(Object value, long defValue) {
        return CommonUtils.toLong(value, defValue);
    }

    public static boolean parseBoolean(Object value, boolean defValue) {
        return CommonUtils.toBoolean(value, defValue);
    }

    /** Base64 (one line) of the text's UTF-8 bytes; null gives "". */
    public static String encode(String text) {
        if (text == null) {
            return "";
        }
        // Uses the basic Base64 alphabet with padding and no line breaks, so "ab" gives "YWI=";
        // non-ASCII text is encoded from its UTF-8 bytes.
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }
}
