package com.renralin.advanta.ad.videoact;

/**
 * 视频消息：订阅的类型
 */

public enum VideoSubscribeEvent {

    /**
     * Reordering constants changes their ordinal() values, so add new events at the end.
     */
    ON_AD_SHOW,
    ON_AD_CLICK,

    // new track events
    ON_AD_PLAY,
    PLAY_CHALLENGE_STARTED,
    PLAY_ENDCARD_SHOWN_WIN,
    PLAY_ENDCARD_SHOWN_LOS,

    // play ads event
    ON_AD_CLOSE,
    ON_AD_SHOW_FAILURE,
    ON_AD_COMPLETED,
    ON_AD_DESTROY,
    ON_AD_WALL_CLICK,
}
