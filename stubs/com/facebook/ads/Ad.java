// Stand-in for the Meta Audience Network SDK, not rebuilt: only the members the app calls.
package com.facebook.ads;

public interface Ad {
    String getPlacementId();

    void destroy();
}
