/*
 * Lists the backend services as enum constants, each carrying a fixed lowercase business name that
 * is set once in the constructor and returned by getBizName.
 */
package com.common.common;

/** The app's backend services; the business name tags each service's requests (e.g. for the network interceptor). */
public enum HostConstants {
    ADSCFG("adscfg"),
    REMOTECFG("remotecfg"),
    CDN("cdn"),
    CDN_ARCHIVE("cdn_archive"),
    EVENT("event"),
    FENRIREX("fenrirex"),
    ATTRIBUTION("attribution");

    private final String bizName;

    HostConstants(String bizName) {
        this.bizName = bizName;
    }

    public String getBizName() {
        return bizName;
    }
}
