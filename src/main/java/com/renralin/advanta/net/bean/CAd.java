/*
 * Holds one string, the end card's image resource, with plain accessors and a toString for logs.
 */
package com.renralin.advanta.net.bean;

/**
 * End card of a video creative: the image shown on the landing view after the video.
 */
public class CAd {
    private String cAdRes;

    public String getCAdRes() {
        return cAdRes;
    }

    public void setCAdRes(String cAdRes) {
        this.cAdRes = cAdRes;
    }

    @Override
    public String toString() {
        return "CAd{cAdRes=" + cAdRes + "}";
    }
}
