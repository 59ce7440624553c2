/*
 * Feeds base64-encoded configuration JSON to NetConfigStore.modifyNetConfig and checks its boolean
 * result. It also checks what AdzConfigManager reads back from the application context: the app
 * id, the zone map keyed by adzCode and the classes of the zones.
 */
package com.jh.configmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import config.AdPlatConfig2;
import config.AdzConfig3;
import config.InterstitialAdConfig;

/**
 * The ad configuration in force: the local one until the server's is saved, and which server
 * answers are saved.
 */
@RunWith(RobolectricTestRunner.class)
public class AdConfigStoreTest {

    /**
     * code "1000" is the value the store accepts below. The test expects the adzType 1
     * interstitial entry to become an InterstitialAdConfig and the VIDEO entry an AdPlatConfig2.
     */
    private static final String SERVED = "{\"code\":\"1000\",\"appId\":\"app42\",\"cfgVer\":\"7\",\"country\":\"DE\","
            + "\"intersConfigs\":[{\"adzCode\":\"INTERSTITAL\",\"adzType\":1,\"playinters\":0,\"reqOpzRule\":777}],"
            + "\"videoConfigs\":[{\"adzCode\":\"VIDEO\",\"adzType\":4,\"timesLimit\":\"0,0,0,0\"}]}";

    @Test
    public void savedServerConfigReplacesTheLocalOne() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("", AdzConfigManager.getAdzConfigAppId(context));

        assertTrue(NetConfigStore.getInstance().modifyNetConfig(context, base64(SERVED)));

        assertEquals("app42", AdzConfigManager.getAdzConfigAppId(context));
        Map<String, AdzConfig3> zones = AdzConfigManager.getInstance().getAdzConfig(context).getAdzConfigs();
        assertTrue(zones.get("INTERSTITAL") instanceof InterstitialAdConfig);
        assertTrue(zones.get("VIDEO") instanceof AdPlatConfig2);
        // reqOpzRule 777 from the served interstitial must count as a cluster request rule.
        assertTrue(AdzConfigManager.getInstance().isClusterReqRule(zones.get("INTERSTITAL").reqOpzRule));
    }

    @Test
    public void onlyNewAnswersWithAConfigAreSaved() {
        Context context = RuntimeEnvironment.getApplication();
        NetConfigStore store = NetConfigStore.getInstance();
        // The order of these calls matters. A changed code "1001" is rejected, text that is not
        // base64 configuration is rejected, the first valid answer is saved, and the same answer
        // again returns false because nothing is new.
        assertFalse(store.modifyNetConfig(context, base64(SERVED.replace("\"1000\"", "\"1001\""))));
        assertFalse(store.modifyNetConfig(context, "not a config"));
        assertTrue(store.modifyNetConfig(context, base64(SERVED)));
        assertFalse(store.modifyNetConfig(context, base64(SERVED)));
    }

    private static String base64(String json) {
        // NO_WRAP keeps the encoded text on a single line, with no line breaks inserted.
        return Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
