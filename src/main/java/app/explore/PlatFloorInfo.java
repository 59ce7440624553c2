/*
 * Holds a platform id and its highest floor price.
 */
package app.explore;

public class PlatFloorInfo {
    private double maxFloorPrice;
    private int platID;

    public double getMaxFloorPrice() {
        return maxFloorPrice;
    }

    public int getPlatID() {
        return platID;
    }

    public void setMaxFloorPrice(double maxFloorPrice) {
        // Negative prices are ignored, so the value stays as it was, 0 initially.
        if (maxFloorPrice >= 0) {
            this.maxFloorPrice = maxFloorPrice;
        }
    }

    public void setPlatID(int platID) {
        this.platID = platID;
    }
}
