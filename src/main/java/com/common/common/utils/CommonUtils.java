/*
 * Converts loosely typed values, such as map entries, into strings, ints, longs, doubles and
 * booleans, with each reader falling back to its default. The readers first take a Number or
 * Boolean as it is, then trim the text through text(), treating a blank result as missing, and
 * then parse it. The long run of methods after the core readers only forwards to them under other
 * names, some with a fixed default.
 */
package com.common.common.utils;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * Value conversions with a default: a missing (null or empty) or unreadable value gives the default.
 * Numbers become text without an exponent (1234567.0 gives "1234567", 0.5 gives "0.5").
 */
public class CommonUtils {

    // ---- the conversions ----

    public static String toStr(Object value) {
        return toStr(value, "");
    }

    /**
     * Unlike the number readers, this method does not trim: "  " is returned as it is, and only a
     * null value or an empty result gives the default.
     */
    public static String toStr(Object value, String defValue) {
        if (value == null) {
            return defValue;
        }
        String s = value instanceof Number ? numberToString(value) : String.valueOf(value);
        return s.isEmpty() ? defValue : s;
    }

    public static int toInt(Object value) {
        return toInt(value, 0);
    }

    public static int toInt(Object value, int defValue) {
        // A Number is narrowed, not rounded: 3.9 gives 3, and a Long beyond the int range wraps.
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        String s = text(value);
        if (s == null) {
            return defValue;
        }
        // Whole-number text is tried first. Text such as "12.7" or "1e3" fails there and is read
        // as a double and cast, giving 12 and 1000. The cast clamps, so "3000000000" gives
        // Integer.MAX_VALUE, and "NaN" gives 0.
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            try {
                return (int) Double.parseDouble(s);
            } catch (NumberFormatException e2) {
                return defValue;
            }
        }
    }

    public static long toLong(Object value) {
        return toLong(value, 0L);
    }

    public static long toLong(Object value, long defValue) {
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        String s = text(value);
        if (s == null) {
            return defValue;
        }
        // This uses the same two-step parse as toInt, so "12.7" gives 12, and a decimal beyond the
        // long range clamps to Long.MAX_VALUE or Long.MIN_VALUE.
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            try {
                return (long) Double.parseDouble(s);
            } catch (NumberFormatException e2) {
                return defValue;
            }
        }
    }

    public static double toDouble(Object value) {
        return toDouble(value, 0.0);
    }

    public static double toDouble(Object value, double defValue) {
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        String s = text(value);
        if (s == null) {
            return defValue;
        }
        // Double.parseDouble also accepts forms such as "1e3", "NaN" and "Infinity", which are
        // returned as read.
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    public static boolean toBoolean(Object value) {
        return toBoolean(value, false);
    }

    /** true/false (any case) and numbers (0 is false) are read; anything else gives the default. */
    public static boolean toBoolean(Object value, boolean defValue) {
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            // Any non-zero number is true, so 0.5 gives true, while 0 and 0.0 give false.
            return ((Number) value).doubleValue() != 0;
        }
        String s = text(value);
        if (s == null) {
            return defValue;
        }
        if ("true".equalsIgnoreCase(s)) {
            return true;
        }
        if ("false".equalsIgnoreCase(s)) {
            return false;
        }
        // Numeric text follows the same rule: "2" is true, "0.0" is false, and text such as "yes"
        // gives the default.
        try {
            return Double.parseDouble(s) != 0;
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    /** A number as plain text: no exponent, no trailing zeros (15 gives "15", 1.5E7 gives "15000000"). */
    public static String numberToString(Object value) {
        if (value == null) {
            return "";
        }
        if (value instanceof Double || value instanceof Float) {
            double d = ((Number) value).doubleValue();
            // NaN and the infinities have no BigDecimal form, so they keep their usual text, e.g.
            // "NaN" and "Infinity".
            if (Double.isNaN(d) || Double.isInfinite(d)) {
                return String.valueOf(d);
            }
            // BigDecimal.valueOf uses the double's shortest decimal text, so 0.1 gives "0.1". A
            // Float is widened to double first, so 0.1f gives "0.10000000149011612".
            return BigDecimal.valueOf(d).stripTrailingZeros().toPlainString();
        }
        // Other types use String.valueOf, so an Integer or Long keeps its digits and a non-number
        // is returned as its own text.
        return String.valueOf(value);
    }

    private static String text(Object value) {
        if (value == null) {
            return null;
        }
        // Trimming makes "  42 " read as 42 and makes an all-blank value count as missing.
        String s = String.valueOf(value).trim();
        return s.isEmpty() ? null : s;
    }

    // ---- the names the callers use ----

    public static String toStringValue(Object value) {
        return toStr(value, "");
    }

    public static String objectToString(Object value, String defValue) {
        return toStr(value, defValue);
    }

    public static String getString(Object value, String defValue) {
        return toStr(value, defValue);
    }

    public static String getStringValue(Object value, String defValue) {
        return toStr(value, defValue);
    }

    /**
     * The String overloads here widen their argument to Object and behave exactly like toStr.
     */
    public static String getStringOrDefault(String value, String defValue) {
        return toStr(value, defValue);
    }

    public static String stringOrDefault(String value, String defValue) {
        return toStr(value, defValue);
    }

    public static String valueOrDefault(String value, String defValue) {
        return toStr(value, defValue);
    }

    public static String parseString(String value, String defValue) {
        return toStr(value, defValue);
    }

    public static int getInt(Object value, int defValue) {
        return toInt(value, defValue);
    }

    public static int getIntValue(Object value, int defValue) {
        return toInt(value, defValue);
    }

    public static int parseInt(Object value, int defValue) {
        return toInt(value, defValue);
    }

    public static int parseIntOrDefault(Object value, int defValue) {
        return toInt(value, defValue);
    }

    public static int parseOrDefault(Object value, int defValue) {
        return toInt(value, defValue);
    }

    /**
     * The cast truncates toward zero: 2.9 gives 2 and -2.9 gives -2.
     */
    public static int toIntValue(double value) {
        return (int) value;
    }

    public static long getLong(Object value, long defValue) {
        return toLong(value, defValue);
    }

    public static long parseLong(Object value, long defValue) {
        return toLong(value, defValue);
    }

    public static double getDouble(Object value, double defValue) {
        return toDouble(value, defValue);
    }

    public static double parseDouble(Object value) {
        return toDouble(value, 0.0);
    }

    public static double parseDouble(Object value, double defValue) {
        return toDouble(value, defValue);
    }

    public static double parsePrice(Object value) {
        return toDouble(value, 0.0);
    }

    public static double convertToEcpm(Object value, double defValue) {
        return toDouble(value, defValue);
    }

    public static double toNumber(Object value) {
        return toDouble(value, 0.0);
    }

    public static boolean getBoolean(Object value, boolean defValue) {
        return toBoolean(value, defValue);
    }

    public static boolean getBooleanConfig(Object value, boolean defValue) {
        return toBoolean(value, defValue);
    }

    public static boolean parseBoolean(Object value, boolean defValue) {
        return toBoolean(value, defValue);
    }

    public static String intToString(int value) {
        return String.valueOf(value);
    }

    public static String formatId(int value) {
        return String.valueOf(value);
    }

    public static String getAppDebugLevel(int value) {
        return String.valueOf(value);
    }

    public static String valueToString(Object value) {
        return numberToString(value);
    }

    public static String doubleToString(double value) {
        return numberToString(value);
    }

    public static String formatNumber(double value) {
        return numberToString(value);
    }

    public static String formatValue(double value) {
        return numberToString(value);
    }

    public static String formatPrice(Object value) {
        return numberToString(value);
    }

    /**
     * The long is boxed and printed as its digits with no scaling, so 1500000 gives "1500000".
     */
    public static String microsToPrice(long micros) {
        return numberToString(micros);
    }

    public static String formatMicrosPrice(long micros) {
        return numberToString(micros);
    }

    /** The value in the DecimalFormat pattern given; an empty pattern gives the plain number. */
    public static String formatDouble(double value, String pattern) {
        // A null or empty pattern falls back to numberToString, e.g. 2.50 gives "2.5".
        if (pattern == null || pattern.isEmpty()) {
            return numberToString(value);
        }
        // A new DecimalFormat is built on every call with the default locale's symbols, so "0.00"
        // gives "1.50" or "1,50" depending on the locale. A malformed pattern throws
        // IllegalArgumentException.
        return new DecimalFormat(pattern).format(value);
    }
}
