/*
 * Holds one placement's answer with read-only fields except resourceList, which has a setter so
 * the creative list can be replaced after parsing. Callers such as the banner iterate the list
 * directly and skip null entries inside it, so entries may be null.
 */
package com.renralin.advanta.net.bean;

import java.util.List;

/**
 * The ad server's answer for one placement: its creatives and the config id and version. Plain
 * (not encrypted) text carries "status"; 1 means the answer holds ads.
 */
public class AdvantaConfig {
    private int status;
    private String msg;
    private String id;
    private String cfgVer;
    private List<Resource> resourceList;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public String getId() {
        return id;
    }

    public String getCfgVer() {
        return cfgVer;
    }

    public List<Resource> getResourceList() {
        return resourceList;
    }

    public void setResourceList(List<Resource> resourceList) {
        this.resourceList = resourceList;
    }
}
