package config;

/**
 * A splash zone of the ad configuration.
 */
public class AdInfo extends AdzConfig3 {

    /** 1 for the hot splash shown on return to the app. */
    public int hotsplash;
}
