// Stand-in for the Maticoo SDK's ad ids (an outside ad SDK, renamed package; not rebuilt): the ad
// unit id and the bid token of one load.
package com.vallania.sdk.base.common;

public class MaticooIds {
    private final String placementId;
    private String bidToken;

    public MaticooIds(String placementId) {
        this.placementId = placementId;
    }

    public void setBidToken(String bidToken) {
        this.bidToken = bidToken;
    }

    @Override
    public String toString() {
        return placementId + (bidToken == null ? "" : " (bid)");
    }

    public String getPlacementId() {
        return placementId;
    }
}
