/*
 * Loads the interstitial cool-down config once at start-up, and only when DiffuserConfigLoader
 * reports its switch on.
 */
package app.install;

import android.content.Context;

import com.common.common.utils.LogUtil;

import cooldown.DiffuserConfig;
import cooldown.DiffuserConfigLoader;

/**
 * The interstitial cool-down settings: at start it loads the online ad_insert_diffuser config when its
 * switch is on.
 */
public class InterstitialConfig {

    private static volatile DiffuserConfig config;

    public void init(Context context) {
        if (!DiffuserConfigLoader.isDiffuserEnabled()) {
            LogUtil.log("COM-InterstitialCoolDown", "ad_insert_diffuser switch off");
            return;
        }
        // With the switch off this line is not reached, and config keeps whatever it held, null at
        // first.
        config = DiffuserConfigLoader.loadConfig();
        LogUtil.log("COM-InterstitialCoolDown", "ad_insert_diffuser loaded, back_app_time " + DiffuserConfigLoader.getBackAppTime());
    }
}
