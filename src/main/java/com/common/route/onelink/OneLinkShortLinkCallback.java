/*
 * A callback with one method, usable as a lambda, that receives the built short link.
 */
package com.common.route.onelink;

/**
 * Result of an invite short-link request; "" when no link could be made.
 */
public interface OneLinkShortLinkCallback {
    void onResult(String link);
}
