/*
 * Recognises the API platform id inside a platform id that may be scaled by 100.
 */
package com.jh.adapters;

/**
 * Platform ids of the in-house API ads, which have no adapter class of their own: the
 * controllers serve them with the adapter registered under plat id 0.
 */
public class AdapterUtils {

    /** The real platform id of the API ads. */
    public static final int API_PLAT_ID = 528;

    /**
     * The API platform ids a (possibly ×100) platform id stands for, or null when it is not one.
     */
    public static int[] getApiIds(int platId) {
        // Integer division drops the last two digits: 52801 becomes 528 and yields {52801, 528},
        // and 528 itself yields {528, 528}. Ids of 10000 or less are compared as they are.
        int realPlatId = platId > 10000 ? platId / 100 : platId;
        return realPlatId == API_PLAT_ID ? new int[]{platId, realPlatId} : null;
    }
}
