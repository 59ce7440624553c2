package config;

/**
 * A banner zone of the ad configuration.
 */
public class AdPlatConfig3 extends AdzConfig3 {

    /** Banner refresh interval in seconds. */
    public double banRefreshTime;
}
