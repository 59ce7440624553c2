/*
 * Plain bean of three values with no checks, so any string, including null, and any int, including
 * negatives, is accepted.
 */
package com.renralin.advanta.net.bean;

/**
 * Video detail of a creative: the video URL, its duration and after how many seconds it may be
 * skipped (both in seconds).
 */
public class Vdtl {
    private String vUrl;
    private int vDura;
    /**
     * Seconds before a skip is allowed; nothing here keeps it at or below vDura.
     */
    private int keep;

    public String getVUrl() {
        return vUrl;
    }

    public void setVUrl(String vUrl) {
        this.vUrl = vUrl;
    }

    public int getVDura() {
        return vDura;
    }

    public void setVDura(int vDura) {
        this.vDura = vDura;
    }

    public int getKeep() {
        return keep;
    }

    public void setKeep(int keep) {
        this.keep = keep;
    }

    @Override
    public String toString() {
        return "Vdtl{vUrl=" + vUrl + ", vDura=" + vDura + ", keep=" + keep + "}";
    }
}
