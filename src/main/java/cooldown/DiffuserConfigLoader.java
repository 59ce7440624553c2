/*
 * Builds the active DiffuserConfig from the online parameter ad_insert_diffuser. It falls back to
 * one cached default object when the text is empty, fails to parse, or parses to null. A parsed
 * config is repaired field by field, taking any empty list or non-positive number from that
 * default. Two further helpers read separate online parameters: the back_app_time interval,
 * converted to milliseconds, and the on/off switch.
 */
package cooldown;

import android.text.TextUtils;

import com.common.common.BaseActHelper;
import com.common.common.utils.LogUtil;
import com.common.common.utils.CommonUtils;

import java.util.Arrays;
import java.util.List;

/**
 * ad_insert_diffuser 配置加载器。
 * 从在线参数 ad_insert_diffuser 加载配置，解析失败时提供默认配置。
 */
public class DiffuserConfigLoader {

    /**
     * Built on the first getDefaultConfig call and then shared. Merged configs borrow its lists by
     * reference rather than copying them, so changing the default or a merged list affects both.
     */
    private static DiffuserConfig defaultConfig;

    /**
     * 加载 Diffuser 配置。
     * 从在线参数 ad_insert_diffuser 读取 JSON 并解析。
     * 如果 JSON 为空或解析失败，返回本地默认 DiffuserConfig。
     *
     * @return DiffuserConfig 配置对象，不会为 null
     */
    public static DiffuserConfig loadConfig() {
        String jsonConfig = BaseActHelper.getOnlineConfigParams("ad_insert_diffuser");

        // Fetched up front because every fallback path below, including the field repair, reads
        // from it.
        DiffuserConfig defaultConf = getDefaultConfig();

        if (TextUtils.isEmpty(jsonConfig)) {
            LogUtil.log("COM-InterstitialCoolDown", "在线参数 ad_insert_diffuser 为空，使用本地默认配置");
            return defaultConf;
        }

        DiffuserConfig config;
        try {
            // Any exception from Gson is caught below, whether it comes from malformed JSON or
            // from a type mismatch such as a string where an int is expected, and it yields the
            // default config.
            config = ManifestReader.GsonHolder.gson.fromJson(jsonConfig, DiffuserConfig.class);
        } catch (Exception e) {
            LogUtil.log("COM-InterstitialCoolDown", "解析在线参数 ad_insert_diffuser 异常，使用本地默认配置，异常信息：" + e.getMessage());
            return defaultConf;
        }

        // Gson can return null without throwing, for example when the text is the JSON literal
        // null.
        if (config == null) {
            LogUtil.log("COM-InterstitialCoolDown", "解析在线参数 ad_insert_diffuser 结果为 null，使用本地默认配置");
            return defaultConf;
        }

        // 校验必要字段，缺失的用默认值补齐
        if (config.installDays == null || config.installDays.isEmpty()) {
            config.installDays = defaultConf.installDays;
        }
        if (config.actions == null || config.actions.isEmpty()) {
            config.actions = defaultConf.actions;
        }
        if (config.cdTimes == null || config.cdTimes.isEmpty()) {
            config.cdTimes = defaultConf.cdTimes;
        }
        if (config.levelLimit <= 0) {
            config.levelLimit = defaultConf.levelLimit;
        }
        if (config.decayRate <= 0) {
            config.decayRate = defaultConf.decayRate;
        }
        if (config.completePlayCount <= 0) {
            config.completePlayCount = defaultConf.completePlayCount;
        }
        if (config.completePlayRate <= 0) {
            config.completePlayRate = defaultConf.completePlayRate;
        }
        if (config.diffUserRate <= 0) {
            config.diffUserRate = defaultConf.diffUserRate;
        }

        return config;
    }

    /**
     * 返回本地默认 DiffuserConfig（所有参数的初始默认值）。
     * 单例缓存，避免重复创建。
     *
     * @return 默认配置对象
     */
    public static DiffuserConfig getDefaultConfig() {
        // The defaults are built lazily. The lists come from Arrays.asList, so they are
        // fixed-size: elements can be replaced but not added or removed.
        if (defaultConfig == null) {
            defaultConfig = new DiffuserConfig();
            // 安装天数规则
            defaultConfig.installDays = Arrays.asList(
                    new DiffuserConfig.InstallDayRule(1, 180),
                    new DiffuserConfig.InstallDayRule(3, 140),
                    new DiffuserConfig.InstallDayRule(8, 100),
                    new DiffuserConfig.InstallDayRule(16, 60)
            );
            // 关卡限制
            defaultConfig.levelLimit = 1;
            // 衰减率
            defaultConfig.decayRate = 0.8;
            // 分值变动规则
            defaultConfig.actions = Arrays.asList(
                    new DiffuserConfig.ActionRule(1, 5),
                    new DiffuserConfig.ActionRule(2, 10),
                    new DiffuserConfig.ActionRule(3, 5),
                    new DiffuserConfig.ActionRule(4, 10),
                    new DiffuserConfig.ActionRule(5, 10),
                    new DiffuserConfig.ActionRule(6, -15),
                    new DiffuserConfig.ActionRule(7, -10),
                    new DiffuserConfig.ActionRule(8, -10)
            );
            // 冷却时间规则
            defaultConfig.cdTimes = Arrays.asList(
                    new DiffuserConfig.CdTimeRule(-5, 20),
                    new DiffuserConfig.CdTimeRule(-4, 0),
                    new DiffuserConfig.CdTimeRule(5, -10),
                    new DiffuserConfig.CdTimeRule(25, -20),
                    new DiffuserConfig.CdTimeRule(125, -30),
                    new DiffuserConfig.CdTimeRule(200, 0)
            );
            // 完播局数
            defaultConfig.completePlayCount = 10;
            // 完播率
            defaultConfig.completePlayRate = 1.0;
            // 差异化用户比例
            defaultConfig.diffUserRate = 0.75;
        }
        return defaultConfig;
    }

    /**
     * 返回在线参数 back_app_time（秒）换算的毫秒数，无效时默认 20 秒。
     *
     * @return 间隔毫秒数
     */
    public static long getBackAppTime() {
        // Falls back to 20 seconds when parsing fails and, through the check below, when the value
        // is zero or negative. For example, "45" gives 45000 ms, while "0" or "-3" gives 20000 ms.
        long seconds = CommonUtils.parseLong(BaseActHelper.getOnlineConfigParams("back_app_time"), 20L);
        if (seconds <= 0) {
            seconds = 20;
        }
        return seconds * 1000L;
    }

    /**
     * 是否启用 ad_insert_diffuser 配置。
     * 从在线参数 ad_insert_diffuser_switch 读取：1=启用，其他=关闭。
     *
     * @return true 表示启用 Diffuser 逻辑
     */
    public static boolean isDiffuserEnabled() {
        // Only the exact value 1 enables the logic; an unparsable or missing value parses to 0,
        // which disables it.
        return CommonUtils.parseInt(BaseActHelper.getOnlineConfigParams("ad_insert_diffuser_switch"), 0) == 1;
    }
}
