package config;

/**
 * An interstitial zone of the ad configuration.
 */
public class InterstitialAdConfig extends AdzConfig3 {

    /** 0 a regular interstitial, 3 the game-play interstitial. */
    public int playinters;
}
