/*
 * Reads the device's first configured locale and gives it as a language, a country, "lang_COUNTRY"
 * text, a BCP 47 tag, or the game's numeric code from LocaleCodes. Every accessor goes through
 * locale(), so all results come from the same choice: the context's configuration when it can be
 * read, otherwise the JVM default. The single instance holds no state. The double-checked lazy
 * init uses a volatile field so that other threads see a fully built object.
 */
package com.common.common.utils;

import android.content.Context;
import android.os.LocaleList;

import java.util.Locale;

/** The device's locale in the forms the app uses. */
public class LocaleUtils {

    private static volatile LocaleUtils instance;

    private LocaleUtils() {
    }

    public static LocaleUtils getInstance() {
        if (instance == null) {
            synchronized (LocaleUtils.class) {
                if (instance == null) {
                    instance = new LocaleUtils();
                }
            }
        }
        return instance;
    }

    /**
     * Falls back to Locale.getDefault() for a null context, an empty locale list, or any exception
     * while reading resources.
     */
    private Locale locale(Context context) {
        try {
            if (context != null) {
                LocaleList list = context.getResources().getConfiguration().getLocales();
                if (!list.isEmpty()) {
                    return list.get(0);
                }
            }
        } catch (Exception ignored) {
        }
        return Locale.getDefault();
    }

    /** Language, e.g. "zh". */
    public String getLanguage(Context context) {
        return locale(context).getLanguage();
    }

    public String getOnlyLanguage(Context context) {
        return getLanguage(context);
    }

    /** Country, e.g. "CN". */
    public String getRegionName(Context context) {
        return locale(context).getCountry();
    }

    /** Language and country, e.g. "zh_CN". */
    public String getLocaleDisplayName(Context context) {
        return locale(context).toString();
    }

    /** BCP 47 tag, e.g. "zh-CN". */
    public String getLanguageTag(Context context) {
        return locale(context).toLanguageTag();
    }

    /** The game's language code of the locale (see {@link LocaleCodes}): 1 for zh_CN, 2 other Chinese, 7 es_MX. */
    public int getLanguageCode(Context context) {
        // Locale.toString() gives text like "zh_CN", which getCountryCode normalises. An empty
        // locale string gives 100.
        return LocaleCodes.getCountryCode(getLocaleDisplayName(context));
    }

    public int getRegionId(Context context) {
        return getLanguageCode(context);
    }

    public int getCountryCode(Context context) {
        return getLanguageCode(context);
    }

    /** The game's language text of the locale, e.g. "ZH_CN". */
    public String getLanguageString(Context context) {
        int code = getLanguageCode(context);
        // NO_LOCALE (100) lies past the end of the table, so it gives "" instead of an index
        // error.
        return code < LocaleCodes.CODES.length ? LocaleCodes.CODES[code] : "";
    }
}
