package config;

/**
 * A rewarded video zone of the ad configuration.
 */
public class AdPlatConfig2 extends AdzConfig3 {
}
