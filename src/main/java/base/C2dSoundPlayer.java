package base;

/**
 * Marker type of the route providers (com.common.route.*): the interfaces the app's modules implement
 * and register in the ServiceLocator.
 */
public interface C2dSoundPlayer {
}
