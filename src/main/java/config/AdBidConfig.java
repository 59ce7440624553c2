package config;

/**
 * A native zone of the ad configuration.
 */
public class AdBidConfig extends AdzConfig3 {
}
