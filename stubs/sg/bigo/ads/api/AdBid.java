// Stand-in for the Bigo Ads SDK, not rebuilt: only the members the app calls.
// The bid of a loaded ad: its price (eCPM, USD per thousand) and the outcome the app reports.
package sg.bigo.ads.api;

public class AdBid {
    private final double price;
    private Boolean won;

    public AdBid(double price) {
        this.price = price;
    }

    public double getPrice() {
        return price;
    }

    public void notifyWin(double secondPrice, String secondBidder) {
        won = true;
    }

    public void notifyLoss(double firstPrice, String firstBidder, int lossReason) {
        won = false;
    }

    public Boolean isWon() {
        return won;
    }
}
