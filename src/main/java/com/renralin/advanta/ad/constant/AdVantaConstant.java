/*
 * Shared string constants for the ad module: three ad type values, the key names used to pass ad
 * data in a bundle, a custom parameter name with the value that turns it on, and the key names and
 * style value used for market redirects. Writers and readers match these by exact string, so any
 * change must be made on both sides together.
 */
package com.renralin.advanta.ad.constant;

public class AdVantaConstant {
    /**
     * Ad type values, distinct from each other, as opposed to the key names that follow.
     */
    public static final String AD_TYPE_PLAY = "play";
    public static final String AD_TYPE_VIDEO = "video";
    public static final String AD_TYPE_VIDEO_PLAY = "video_play";

    /**
     * Each BUNDLE_ entry is a key name, not a value, so renaming one breaks any reader still using
     * the old key.
     */
    public static final String BUNDLE_ADVANTA_SUCCESS_ID = "advantaSuccessId";
    public static final String BUNDLE_AD_TYPE = "adtype";
    public static final String BUNDLE_TITLE = "title";
    public static final String BUNDLE_SUBTITLE = "subtitle";
    public static final String BUNDLE_ICON_NAME = "iconName";
    public static final String BUNDLE_PLAY_RES_URL = "playResUrl";
    public static final String BUNDLE_VIDEO_PATH = "videoPath";
    //视频时长
    public static final String BUNDLE_VIDEO_DURA = "videoDura";
    public static final String BUNDLE_KEEP = "keep";
    public static final String BUNDLE_CARD_NAME = "cardName";
    public static final String BUNDLE_ADZ_CODE = "adzCode";
    public static final String BUNDLE_AD_WALL_ICONS = "adWallIcons";
    public static final String BUNDLE_SHOW_RESOURCE_ID = "showResourceId";
    public static final String BUNDLE_RENDER_VIDEO = "renderVideo";
    /**
     * The custom parameter named here counts as switched on only when its value equals
     * CUSTOM_PARAM_RENDER_VIDEO_OPEN.
     */
    public static final String CUSTOM_PARAM_RENDER_VIDEO = "advanta_render_video";
    public static final String CUSTOM_PARAM_RENDER_VIDEO_OPEN = "1";

    public static String BUNDLE_NO_FULLSCREEN_CLICK = "noFullscreenClick";
    //启动自动调转落地页
    public static String BUNDLE_AUTO_REDIRECT = "autoRedirect";

    public static final String BUNDLE_CLICK_BTN_DELAY = "clickBtnDelay";
    public static final String BUNDLE_CLICK_BTN_REDIRECT_STORE = "clickBtnRedirectStore";

    /**
     * MARKET_REDIRECT_STYLE holds a style value, while the other MARKET_ entries below are key
     * names.
     */
    public static final String MARKET_REDIRECT_STYLE = "3";
    public static final String MARKET_REDIRECT_URL = "url";
    public static final String MARKET_REDIRECT_PKG = "downPackageName";
    public static final String MARKET_REDIRECT_AD_ID = "videoMaterialId";
    public static final String MARKET_REDIRECT_ADVANTA_AD_ID = "advantaAdId";
    public static final String MARKET_EMBEDDED_DOWNLOAD = "embeddedDownload";
    public static String BUNDLE_CLOSE_BTN_SHOW_DELAY = "closeBtnShowDelay";

}
