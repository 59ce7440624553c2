/*
 * Checks RuleMatcher.judgeRules against a LocalParam built from a shadowed device with 3584 MB of
 * total memory and an install time 26 hours back. The shadows are set before LocalParam is built.
 * Each test parses a column's rule list from JSON with Gson, the form in which the config carries
 * it, and judges the list for a column id; every rule in the list must pass.
 */
package device.params;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import gson.config.bean.newconfig.ColumnRule;

/**
 * The device rule engine: one column's rules, as the ad config delivers them, against this
 * device's values. Every rule of a column must pass.
 */
@RunWith(RobolectricTestRunner.class)
public class RuleMatcherTest {

    private LocalParam device;

    @Before
    public void aDeviceWith3584MbInstalledADayAgo() {
        Context context = RuntimeEnvironment.getApplication();
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        // MemoryInfo counts bytes, so 3584 MB is multiplied out to bytes.
        info.totalMem = 3584L * 1024 * 1024;
        info.availMem = info.totalMem;
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);
        // installed 26 hours ago
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).firstInstallTime =
                System.currentTimeMillis() - 26L * 3600 * 1000;
        device = new LocalParam(context);
    }

    private boolean judge(int columnId, String rulesJson) {
        // The anonymous TypeToken subclass keeps the List<ColumnRule> element type for Gson.
        List<ColumnRule> rules = new Gson().fromJson(rulesJson, new TypeToken<List<ColumnRule>>() { }.getType());
        return RuleMatcher.judgeRules(device, columnId, rules);
    }

    @Test
    public void memoryRulesNameGigabyteBuckets() {
        // getMemory reports megabytes: 3584, which is 3.5 GB.
        assertEquals(3584, (int) device.getMemory());
        // 4 stands for [3072, 4096) MB
        assertTrue(judge(23, "[{\"operateId\":5,\"operateValue\":[\"4\"]}]"));
        // Bucket 3 covers [2048, 3072) MB, and 3584 lies outside it.
        assertFalse(judge(23, "[{\"operateId\":5,\"operateValue\":[\"3\"]}]"));
        assertTrue(judge(23, "[{\"operateId\":7,\"operateValue\":[\"2\",\"4\"]}]"));
        assertTrue(judge(23, "[{\"operateId\":6,\"operateValue\":[\"3\"]}]"));
        assertFalse(judge(23, "[{\"operateId\":8,\"operateValue\":[\"6\",\"4\"]}]"));
        // a malformed value fails the column instead of throwing
        assertFalse(judge(23, "[{\"operateId\":5,\"operateValue\":[\"four\"]}]"));
    }

    @Test
    public void regionTimeAndInstallAgeRules() {
        String country = device.getCountryCode();
        // The country code follows the default locale.
        assertEquals(java.util.Locale.getDefault().getCountry(), country);
        // Appending X yields a code that cannot equal the device's.
        assertFalse(judge(15, "[{\"operateId\":5,\"operateValue\":[\"" + country + "X\"]}]"));
        // OTHER in an equals or include rule lets every region pass
        assertTrue(judge(15, "[{\"operateId\":5,\"operateValue\":[\"" + country + "X\"]},{\"operateId\":7,\"operateValue\":[\"OTHER\"]}]"));
        // "HH:mm" times of day
        assertTrue(judge(14, "[{\"operateId\":11,\"operateValue\":[\"00:00\",\"23:59\"]}]"));
        assertFalse(judge(14, "[{\"operateId\":1,\"operateValue\":[\"23:59\"]}]"));
        // install age: tag 1 hours, 2 days, 4 calendar days; an unknown tag fails
        assertTrue(judge(2, "[{\"operateId\":3,\"operateTag\":\"1\",\"operateValue\":[\"25\"]},{\"operateId\":11,\"operateTag\":\"4\",\"operateValue\":[\"1\",\"2\"]}]"));
        assertFalse(judge(2, "[{\"operateId\":1,\"operateTag\":\"2\",\"operateValue\":[\"30\"]}]"));
        assertFalse(judge(2, "[{\"operateId\":3,\"operateTag\":\"9\",\"operateValue\":[\"0\"]}]"));
        // an unknown column never passes
        assertFalse(judge(99, "[{\"operateId\":9,\"operateValue\":[\"x\"]}]"));
    }
}
