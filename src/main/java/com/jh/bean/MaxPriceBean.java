/*
 * Collects each filled network as a map and, on every addition, recomputes the second and third
 * highest revenues from the whole list; the getters read those stored results.
 */
package com.jh.bean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The prices a MAX load gives beside its winner: the networks that filled (network_name,
 * network_placement, revenue), the second highest price and the one after it, and the network
 * (adzPlat) they are reported under.
 */
public class MaxPriceBean {

    private final int priceAdzPlat;

    private final int platId;

    private final List<HashMap<String, Object>> maxPriceSuccessPlat = new ArrayList<>();

    private double secondBidPrice;

    private double secondBidPriceBackUp;

    public MaxPriceBean(int adzPlat, int platId) {
        this.priceAdzPlat = adzPlat;
        this.platId = platId;
    }

    /**
     * Adds a network that filled; the second and third highest revenues of all added networks are
     * kept as the second price and its back-up.
     */
    public void addSuccessPlat(String networkName, String networkPlacement, double revenue) {
        HashMap<String, Object> plat = new HashMap<>();
        plat.put("network_name", networkName);
        plat.put("network_placement", networkPlacement);
        plat.put("revenue", revenue);
        maxPriceSuccessPlat.add(plat);
        // All revenues are sorted high to low again each time: 0.5, 1.2, 0.8 sort to 1.2, 0.8,
        // 0.5, which gives a second price of 0.8 and a back-up of 0.5.
        List<Double> prices = new ArrayList<>();
        for (HashMap<String, Object> item : maxPriceSuccessPlat) {
            prices.add((Double) item.get("revenue"));
        }
        prices.sort((a, b) -> Double.compare(b, a));
        // Fewer than two fills give a second price of 0, and fewer than three give a back-up of 0.
        // Equal revenues count separately, so 1.0 and 1.0 give a second price of 1.0.
        secondBidPrice = prices.size() > 1 ? prices.get(1) : 0;
        secondBidPriceBackUp = prices.size() > 2 ? prices.get(2) : 0;
    }

    /**
     * The list itself is returned, not a copy; the prices are only recomputed by addSuccessPlat.
     */
    public List<HashMap<String, Object>> getMaxPriceSuccessPlat() {
        return maxPriceSuccessPlat;
    }

    public double getSecondBidPrice() {
        return secondBidPrice;
    }

    public double getSecondBidPriceBackUp() {
        return secondBidPriceBackUp;
    }

    public int getPriceAdzPlat() {
        return priceAdzPlat;
    }
}
