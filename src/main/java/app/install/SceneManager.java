/*
 * Tracks the current scene as the last named event, apart from app background and foreground
 * events, together with a private copy of its properties. Readers get copies too, so no caller can
 * change the stored map.
 */
package app.install;

import android.text.TextUtils;

import java.util.HashMap;

/**
 * The game's current scene as seen by statistics: the last event tracked and its properties
 * (reported as last_event when the app goes to the background). Every event passes shouldTrack, which
 * also hands the event's game state to CommonParamsProvider.
 */
public class SceneManager {

    private static final SceneManager instance = new SceneManager();

    private volatile String currentScene;
    private volatile HashMap<String, Object> sceneParams;

    public static SceneManager getInstance() {
        return instance;
    }

    public String getCurrentScene() {
        return currentScene;
    }

    public HashMap<String, Object> getSceneParams() {
        HashMap<String, Object> params = sceneParams;
        return params == null ? null : new HashMap<>(params);
    }

    /** The scene an ad of the given position shows in: the current scene, "" before any event. */
    public String getSceneAdzCode(String adzCode) {
        String scene = currentScene;
        return scene == null ? "" : scene;
    }

    /**
     * Records the event as the current scene and returns true when it is to be sent to the
     * platforms; an event without a name is not.
     */
    public boolean shouldTrack(String eventId, HashMap<String, Object> properties, int[] platforms) {
        if (TextUtils.isEmpty(eventId)) {
            return false;
        }
        CommonParamsProvider.getInstance().onEvent(properties);
        // Background and foreground events are excluded so the scene still names the game event
        // before the app left, which is what last_event reports. Their game state is still passed
        // to CommonParamsProvider above.
        if (!"app_background".equals(eventId) && !"app_foreground".equals(eventId)) {
            currentScene = eventId;
            // Copied so that later changes the caller makes to its map do not alter the stored
            // scene.
            sceneParams = properties == null ? null : new HashMap<>(properties);
        }
        return true;
    }
}
