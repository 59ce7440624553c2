/*
 * Maps a locale text to the game's numeric language code, which is an index into CODES. The text
 * is first normalised: trimmed, '-' turned into '_', and upper-cased in English rules. Special
 * cases for Chinese, Spanish, Norwegian and Indonesian are checked before the table scan.
 */
package com.common.common.utils;

import java.util.Locale;

/**
 * The game's language/region codes: the index of a locale in {@link #CODES} ("ZH_CN" is 1, other
 * Chinese 2, "ES_MX" 7, ...; an unknown language is 0, like "EN"), and 100 for no locale.
 */
public class LocaleCodes {

    public static final String[] CODES = {"EN", "ZH_CN", "ZH", "FR", "IT", "DE", "ES",
            "ES_MX", "AF", "RU", "KO", "JA", "HU", "PT", "AR", "NO", "PL", "TR", "UK", "RO", "BG", "HI", "ID", "VI", "BD", "MS_MY"};

    public static final int NO_LOCALE = 100;

    /** The code of a locale text such as "zh_CN", "es-MX" or "fr"; 100 when the text is empty. */
    public static int getCountryCode(String locale) {
        if (locale == null || locale.trim().isEmpty()) {
            return NO_LOCALE;
        }
        String language = locale.trim().replace('-', '_').toUpperCase(Locale.ENGLISH);
        // Chinese is split by region: "zh_CN" gives 1, while "zh_TW" or a bare "zh" gives 2.
        if (language.startsWith("ZH_") || language.equals("ZH")) {
            return language.contains("CN") ? 1 : 2;
        }
        if (language.startsWith("ES_") || language.equals("ES")) {
            return language.contains("MX") ? 7 : 6;
        }
        // Norwegian Bokmål and Nynorsk tags ("nb", "nn") both map to the NO entry, index 15.
        if (language.equals("NB_NO") || language.equals("NN_NO") || language.startsWith("NB") || language.startsWith("NN")) {
            return 15;
        }
        // The legacy Indonesian code "in" maps to the ID entry, index 22.
        if (language.equals("IN_ID") || language.equals("IN")) {
            return 22;
        }
        for (int i = 0; i < CODES.length; i++) {
            // Matches the whole text or a language followed by '_'. So "fr_CA" gives 3, but "frx"
            // does not match FR. The first match in table order wins.
            if (language.equals(CODES[i]) || language.startsWith(CODES[i] + "_")) {
                return i;
            }
        }
        return 0;
    }
}
