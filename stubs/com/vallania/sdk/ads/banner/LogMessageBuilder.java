// Stand-in for the Maticoo SDK's log message helper (an outside ad SDK, renamed package; not rebuilt).
package com.vallania.sdk.ads.banner;

public class LogMessageBuilder {
    public static String build(String prefix, Exception e) {
        return prefix + e;
    }
}
