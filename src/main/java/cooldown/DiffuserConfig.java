/*
 * Maps the ad_insert_diffuser JSON onto public fields through Gson's @SerializedName keys: a few
 * numbers at the top level plus three lists of small rule objects. Gson fills instances through
 * their no-arg constructors. DiffuserConfigLoader builds its default lists with the two-argument
 * constructors. No field has an initializer, so a key missing from the JSON leaves null for lists
 * and 0 for numbers.
 */
package cooldown;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 插屏冷却配置模型，对应在线参数 ad_insert_diffuser 的 JSON 结构。
 */
public class DiffuserConfig {

    /** 安装天数规则 */
    @SerializedName("installDay")
    public List<InstallDayRule> installDays;

    /** 关卡限制 */
    @SerializedName("levelLimit")
    public int levelLimit;

    /** 衰减率 */
    @SerializedName("decayRate")
    public double decayRate;

    /** 分值变动规则 */
    @SerializedName("action")
    public List<ActionRule> actions;

    /** 冷却时间规则 */
    @SerializedName("cdTime")
    public List<CdTimeRule> cdTimes;

    /** 完播局数 */
    @SerializedName("completePlayCount")
    public int completePlayCount;

    /** 完播率 */
    @SerializedName("completePlayRate")
    public double completePlayRate;

    /** 差异化用户比例 */
    @SerializedName("diffUserRate")
    public double diffUserRate;

    // ==================== 内部规则类 ====================

    /** 安装天数规则：day=安装天数, time=对应时间 */
    public static class InstallDayRule {
        /**
         * Install-day threshold that a rule is keyed on.
         */
        @SerializedName("day")
        public int day;

        /**
         * Time value paired with the day threshold.
         */
        @SerializedName("time")
        public int time;

        /**
         * Needed by Gson for deserialization alongside the two-argument constructor.
         */
        public InstallDayRule() {}

        public InstallDayRule(int day, int time) {
            this.day = day;
            this.time = time;
        }
    }

    /** 分值变动规则：type=行为类型, score=分值变动 */
    public static class ActionRule {
        /**
         * Numeric action code that the rule applies to.
         */
        @SerializedName("type")
        public int type;

        /**
         * Signed change applied for this action; the defaults use negative values for some types.
         */
        @SerializedName("score")
        public int score;

        public ActionRule() {}

        public ActionRule(int type, int score) {
            this.type = type;
            this.score = score;
        }
    }

    /** 冷却时间规则：score=分值, time=对应时间 */
    public static class CdTimeRule {
        /**
         * Score threshold that the rule is keyed on; the defaults include negative thresholds.
         */
        @SerializedName("score")
        public int score;

        /**
         * Time value for the threshold; the defaults use zero, positive and negative values.
         */
        @SerializedName("time")
        public int time;

        public CdTimeRule() {}

        public CdTimeRule(int score, int time) {
            this.score = score;
            this.time = time;
        }
    }
}
