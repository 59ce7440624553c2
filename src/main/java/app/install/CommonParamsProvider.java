/*
 * Keeps the latest game state so it can be attached to reports. SceneManager passes each tracked
 * event's properties to onEvent, which overwrites only the keys that event carries. The getters
 * and the three map builders read these fields from any thread. The extra properties live in one
 * map guarded by its own lock. Each map builder returns a fresh HashMap, so callers may add
 * report-specific keys without touching the shared state.
 */
package app.install;

import android.content.Context;
import android.media.AudioManager;
import android.text.TextUtils;

import com.common.common.BaseActHelper;
import com.common.common.UserAppHelper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * The game state that ad and crash reports carry: the game, main and deputy game, mode, level and
 * difficulty the game last reported in its statistics events (SceneManager hands each event here),
 * plus the extra properties the game set.
 */
public class CommonParamsProvider {

    private static final CommonParamsProvider instance = new CommonParamsProvider();

    private volatile String gameName = "";
    private volatile String mainGameName = "";
    private volatile String deputyGameName = "";
    private volatile String modeName = "";
    private volatile String modeLevel = "";
    private volatile String modeLevelName = "";
    private volatile int modeDifficulty = -1;
    /**
     * Guarded by synchronizing on the map itself; every read and write below takes that lock.
     */
    private final HashMap<String, Object> extraParams = new HashMap<>();

    public static CommonParamsProvider getInstance() {
        return instance;
    }

    /** Takes the game state keys that an event carries; other keys are ignored. */
    void onEvent(Map<String, Object> props) {
        if (props == null) {
            return;
        }
        // A key that is absent or mapped to null keeps the previous value, so an event carrying
        // only mode_level leaves the game names as they were; non-string values are stored as
        // their text, e.g. 5 becomes "5".
        gameName = pick(props, "game_name", gameName);
        mainGameName = pick(props, "main_game_name", mainGameName);
        deputyGameName = pick(props, "deputy_game_name", deputyGameName);
        modeName = pick(props, "mode_name", modeName);
        modeLevel = pick(props, "mode_level", modeLevel);
        modeLevelName = pick(props, "mode_level_name", modeLevelName);
        Object difficulty = props.get("mode_difficulty");
        if (difficulty != null) {
            try {
                // Any value is read through its text, so the string " 3 " and the Integer 3 both
                // give 3.
                modeDifficulty = Integer.parseInt(String.valueOf(difficulty).trim());
            } catch (NumberFormatException e) {
                // Unparseable text such as "hard" resets the difficulty to -1, the same as never
                // having one, so getCommonParams then leaves mode_difficulty out.
                modeDifficulty = -1;
            }
        }
    }

    private static String pick(Map<String, Object> props, String key, String old) {
        Object v = props.get(key);
        return v == null ? old : String.valueOf(v);
    }

    public String getGameName() {
        return gameName;
    }

    /** The main game's name, or the current game's when the game never named a main game. */
    public String getMainGameName() {
        // E.g. mainGameName "" and gameName "puzzle" give "puzzle"; an empty string counts the
        // same as never set.
        return TextUtils.isEmpty(mainGameName) ? gameName : mainGameName;
    }

    /** The deputy game's name, or the current game's when the game never named one. */
    public String getDeputyGameName() {
        return TextUtils.isEmpty(deputyGameName) ? gameName : deputyGameName;
    }

    public String getModeName() {
        return modeName;
    }

    public String getModeLevel() {
        return modeLevel;
    }

    public String getModeLevelName() {
        return modeLevelName;
    }

    /** -1 when the game gave no difficulty. */
    public int getModeDifficulty() {
        return modeDifficulty;
    }

    /** game_name, mode_name and mode_level, in a new map the caller may change. */
    public HashMap<String, Object> getParams() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("game_name", gameName);
        params.put("mode_name", modeName);
        params.put("mode_level", modeLevel);
        return params;
    }

    /** getParams plus the main and deputy game, the level name and the difficulty when known. */
    public HashMap<String, Object> getCommonParams() {
        HashMap<String, Object> params = getParams();
        params.put("main_game_name", getMainGameName());
        params.put("deputy_game_name", getDeputyGameName());
        // The level name is added only when non-empty, while game_name, mode_name and mode_level
        // are always present, even as "".
        if (!TextUtils.isEmpty(modeLevelName)) {
            params.put("mode_level_name", modeLevelName);
        }
        // -1 is the no-difficulty marker, so a game that reports -1 itself is left out too.
        if (modeDifficulty != -1) {
            params.put("mode_difficulty", modeDifficulty);
        }
        return params;
    }

    /** mode_name and mode_level plus the game's extra properties. */
    public HashMap<String, Object> getModeParams() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("mode_name", modeName);
        params.put("mode_level", modeLevel);
        // Added last, so an extra property named mode_name or mode_level replaces the value put
        // above.
        params.putAll(getExtraParams());
        return params;
    }

    public HashMap<String, Object> getExtraParams() {
        synchronized (extraParams) {
            // Copies under the lock so callers can iterate the result while setExtraProperties
            // runs on another thread.
            return new HashMap<>(extraParams);
        }
    }

    /** A JSON object whose keys replace the extra properties; empty or malformed text clears them. */
    public void setExtraProperties(String json) {
        synchronized (extraParams) {
            // Old keys are dropped first, so the new object replaces the whole set rather than
            // merging into it.
            extraParams.clear();
            if (TextUtils.isEmpty(json)) {
                return;
            }
            try {
                JSONObject obj = new JSONObject(json);
                Iterator<String> keys = obj.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // Values keep the type org.json gives them, such as Integer, String,
                    // JSONObject or JSONArray.
                    extraParams.put(key, obj.get(key));
                }
            } catch (Exception e) {
                extraParams.clear();
            }
        }
    }

    /** The music stream's volume in percent of its maximum, 0 when unknown. */
    public int getMediaVolume() {
        Context ctx = UserAppHelper.getAppContext();
        AudioManager am = ctx == null ? null : (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
        if (am == null) {
            return 0;
        }
        int max = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Integer division rounds down: 7 of a maximum of 15 gives 700 / 15 = 46. A maximum of 0
        // or less returns 0 instead of dividing by zero.
        return max <= 0 ? 0 : am.getStreamVolume(AudioManager.STREAM_MUSIC) * 100 / max;
    }

    /** Ad request-failure events are sent only when the online switch ad_fail_report is "1". */
    public boolean isReportAdFailEnabled() {
        // Read on every call, with nothing cached here; any other value, or none, means off.
        return "1".equals(BaseActHelper.getOnlineConfigParams("ad_fail_report"));
    }
}
