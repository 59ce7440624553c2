/*
 * An immutable message that pairs a VideoSubscribeEvent with a show resource id, a click resource
 * id and a success id string. The shorter constructors chain down to the four-argument one. Along
 * the way they fill in NO_RESOURCE_ID for the click id and an empty string for the success id.
 */
package com.renralin.advanta.ad.videoact;

import androidx.annotation.NonNull;

/**
 * 视频发送的消息
 */

public class VideoSubscribeMessage {

    /**
     * The default click id that the two-argument constructor passes on.
     */
    public static final int NO_RESOURCE_ID = 0;

    @NonNull
    private final VideoSubscribeEvent event;

    private final int showResourceId;
    private final int clickResourceId;
    private final String advantaSuccessId;


    /**
     * Chains to the three-argument constructor with clickResourceId set to 0, which then passes ""
     * as the success id.
     */
    public VideoSubscribeMessage(@NonNull VideoSubscribeEvent event, int showResourceId) {
        this(event, showResourceId, NO_RESOURCE_ID);
    }
    @NonNull
    public String getAdvantaSuccessId() {
        // Never null, because the constructor turns a null argument into "".
        return advantaSuccessId;
    }

    public int getClickResourceId() {
        return clickResourceId;
    }

    /**
     * 获取发送的消息类型
     * @return 消息类型
     */
    @NonNull
    public VideoSubscribeEvent getEvent() {
        return event;
    }

    public int getShowResourceId() {
        return showResourceId;
    }

    @Override
    @NonNull
    public String toString() {
        return "VideoSubscribeMessage{" +
                "event=" + event +
                ", showResourceId=" + showResourceId +
                ", clickResourceId=" + clickResourceId +
                ", advantaSuccessId=" + advantaSuccessId +
                '}';
    }

    public VideoSubscribeMessage(@NonNull VideoSubscribeEvent event, int showResourceId, int clickResourceId) {
        this(event, showResourceId, clickResourceId,"");
    }

    public VideoSubscribeMessage(@NonNull VideoSubscribeEvent event, int showResourceId, int clickResourceId, String advantaSuccessId) {
        this.event = event;
        this.showResourceId = showResourceId;
        this.clickResourceId = clickResourceId;
        // Mapping null to "" keeps getAdvantaSuccessId within its @NonNull contract. For example,
        // new VideoSubscribeMessage(ON_AD_CLICK, 5, 7, null) stores "".
        this.advantaSuccessId = advantaSuccessId==null?"":advantaSuccessId;
    }
}
