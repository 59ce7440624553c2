/*
 * Maps a mediation ad unit name to an AdUnitConfig by reading the online parameter of that name
 * through BaseActHelper.
 */
package adconfig;

import android.content.Context;
import android.text.TextUtils;

import com.common.common.BaseActHelper;

/**
 * Where the SoltaLin adapters find the Google ad unit behind a mediation ad unit: the app's online
 * parameter named after the mediation unit holds it. The lookup may block, so it is made off the
 * main thread.
 */
public class ConfigManager {

    /**
     * Created once when the class loads; the class keeps no state, so every call reads the online
     * parameters afresh.
     */
    private static final ConfigManager INSTANCE = new ConfigManager();

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    /** The unit's config; null when the unit is empty or no Google unit is set for it. */
    public AdUnitConfig getAdUnitConfig(String adUnit, Context context) {
        if (TextUtils.isEmpty(adUnit)) {
            return null;
        }
        String unitId = BaseActHelper.getOnlineConfigParams(context, adUnit);
        // An empty or missing parameter gives null rather than a config with an empty id, so
        // callers can treat null as meaning no Google unit.
        if (TextUtils.isEmpty(unitId)) {
            return null;
        }
        return new AdUnitConfig(unitId);
    }
}
