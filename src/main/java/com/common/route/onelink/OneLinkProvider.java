/*
 * Declares the deep-link route. It has hooks that receive the attribution SDK's init and
 * conversion results, a flag for whether a deep link was handled, and two ways to build an invite
 * link.
 */
package com.common.route.onelink;

import android.app.Application;

import base.C2dSoundPlayer;

import java.util.Map;

/**
 * AppsFlyer OneLink (deep links and invite links) route.
 */
public interface OneLinkProvider extends C2dSoundPlayer {

    void onAfInited(Application application);

    void onConversionDataSuccess(Map<String, Object> conversionData);

    void onConversionDataFail(String error);

    /** True once a deep link was received and handed on. */
    boolean isAtHandled();

    String buildInviteLink(String activityId, String inviteCode, String inviteName);

    /**
     * The callback version of buildInviteLink: it takes the same three inputs, but the link
     * arrives later through the callback.
     */
    void buildInviteShortLink(String activityId, String inviteCode, String inviteName, OneLinkShortLinkCallback callback);
}
