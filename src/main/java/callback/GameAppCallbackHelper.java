/*
 * Inherits all message building and delivery from AppCallbackHelper unchanged, adding only a
 * protected constructor.
 */
package callback;

/**
 * The game-callback helper of a native (C++) game app: the same JSON messages go to the engine
 * side, which hands them to the native game.
 */
public class GameAppCallbackHelper extends AppCallbackHelper {

    protected GameAppCallbackHelper() {
    }
}
