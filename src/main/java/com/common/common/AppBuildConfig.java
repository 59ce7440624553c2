package com.common.common;

/**
 * Build-wide settings of the framework: the debug flag (set from the app's debuggable flag at
 * start), the app type (set by the Application), the app-key names and the table that maps a
 * channel keyword of the app key mark to its app-store package.
 */
public class AppBuildConfig {

    public static boolean debug = false;

    public static AppType appType = AppType.APP;

    /** Names under which CommonUtil.getAppKey is asked for the app key. */
    public static final KeyName App = new KeyName("App");
    public static final KeyName R = new KeyName("R");
    public static final KeyName DEFAULT = new KeyName("DEFAULT");

    public static final String[] channelKeywords = {Channel.OPPO, "vivo", "huawei", "xiaomi", Channel.SAMSUNG, Channel.GOOGLE, Channel.AMAZON};

    public static final String[] channelNames = {"com.oppo.market", "com.bbk.appstore", "com.huawei.appmarket", "com.xiaomi.market",
            "com.sec.android.app.samsungapps", "com.android.vending", "com.amazon.venezia"};

    public static final class KeyName {
        public final String name;

        KeyName(String name) {
            this.name = name;
        }
    }
}
