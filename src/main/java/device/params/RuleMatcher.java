/*
 * Decides whether locally collected device and app values satisfy a list of column rules.
 * judgeRules picks one value from the LocalParam by column id, or reads the clock, and hands it
 * with the rules to a matching judge method. Most judges require every rule to pass, reducing each
 * rule to judgeOperate, which maps an operate id to one ValueCompare comparison against the rule's
 * value list. Install time, weekday, time of day and memory are first turned into derived numbers
 * or strings, and any exception raised while matching makes the whole check false.
 */
package device.params;

import android.text.TextUtils;

import com.ads.utils.CollectionUtil;
import com.ads.utils.DauLog;

import gson.config.bean.newconfig.ColumnRule;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

public class RuleMatcher {

    /**
     * When the value is plain, each rule except the null checks (ids 9 and 10) takes its
     * comparison values from the comma-separated operate tag instead of the operate value list;
     * for example tag "a, b" becomes ["a", "b"]. All rules must pass.
     */
    private static boolean judgeBuyInfo(String enc, boolean isPlain, List<ColumnRule> rules) {
        for (ColumnRule columnRule : rules) {
            int id = columnRule.getOperateId();
            List<String> vList = columnRule.getOperateValue();
            if (isPlain && id != 9 && id != 10) {
                vList = splitPlainValue(columnRule.getOperateTag());
            }
            boolean res = judgeOperate(enc, id, vList, false);
            if (!res) return false;
        }
        return true;
    }

    /**
     * Calendar numbers Sunday as 1 and Saturday as 7. Whatever the first day of the week, this is
     * shifted so Monday is 1 and Sunday is 7. For example, Sunday goes 1 → 0 → 7 and Wednesday
     * goes 4 → 3.
     */
    private static boolean judgeDayOfWeek(List<ColumnRule> rules) {
        Calendar calendar = Calendar.getInstance();
        // Calendar.getInstance uses the device's default time zone, so the weekday is the local
        // one.
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        if (--dayOfWeek == 0) {
            dayOfWeek = 7;
        }

        for (ColumnRule columnRule : rules) {
            int id = columnRule.getOperateId();
            List<String> vList = columnRule.getOperateValue();
            boolean res = judgeOperate(dayOfWeek, id, vList, false);
            if (!res) return false;
        }
        return true;
    }

    /**
     * Each rule's operate tag names a key in the hit-count map and its operator is applied to that
     * count; an empty map or a missing key fails the whole check.
     */
    private static boolean judgeErrorMsg(Map<String, Integer> errMsgHits, List<ColumnRule> rules) {
        if (CollectionUtil.isEmpty(errMsgHits)) return false;
        for (ColumnRule rule : rules) {
            Integer curInt = errMsgHits.get(rule.getOperateTag());
            if (Objects.isNull(curInt)) return false;
            boolean judge = judgeOperate(curInt, rule.getOperateId(), rule.getOperateValue(), false);
            if (!judge) return false;
        }
        return true;
    }

    /**
     * Install time is in seconds, matching the seconds-based now. The operate tag picks the
     * measure: 1 elapsed hours, 2 elapsed days, 3 elapsed weeks, all fractional, and 4 whole
     * calendar days between local midnights. For example, an install 36 hours ago gives 36.0 under
     * tag 1 and 1.5 under tag 2; installing at 23:00 and checking at 01:00 the next day gives 1.0
     * under tag 4 although only two hours passed.
     */
    private static boolean judgeInstallTime(Long installTime, List<ColumnRule> rules) {
        if (installTime == null) return false;
        long nowTimestamp = System.currentTimeMillis() / 1000;
        for (ColumnRule columnRule : rules) {
            // A non-numeric tag throws here and judgeRules turns that into false; a numeric tag
            // outside 1 to 4 leaves curDouble null, which judgeOperate rejects.
            int tag = Integer.parseInt(columnRule.getOperateTag());
            Double curDouble = null;
            if (tag == 1) {
                curDouble = (nowTimestamp - installTime) * 1.0 / 60 / 60;
            } else if (tag == 2) {
                curDouble = (nowTimestamp - installTime) * 1.0 / 60 / 60 / 24;
            } else if (tag == 3) {
                curDouble = (nowTimestamp - installTime) * 1.0 / 60 / 60 / 24 / 7;
            } else if (tag == 4) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(installTime * 1000);
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                long installDayTimestamp = calendar.getTimeInMillis() / 1000;
                calendar.setTimeInMillis(nowTimestamp * 1000);
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                long nowDayTimestamp = calendar.getTimeInMillis() / 1000;
                curDouble = (nowDayTimestamp - installDayTimestamp) * 1.0 / 60 / 60 / 24;
            }
            boolean judgeOperate = judgeOperate(curDouble, columnRule.getOperateId(), columnRule.getOperateValue(), false);
            if (!judgeOperate) return false;
        }
        return true;
    }

    /**
     * Each rule value N names a size bucket from (N-1)*1024 inclusive up to N*1024 exclusive,
     * built from ge (3) and lt (2) checks; for example N = 4 covers 3072 to 4095. The rule's
     * operate id is reinterpreted over these buckets, and ids other than 5 to 8 are skipped.
     */
    private static boolean judgeMemory(Integer memory, List<ColumnRule> rules) {
        for (ColumnRule rule : rules) {
            int ruleId = rule.getOperateId();
            List<String> vList = rule.getOperateValue();
            // Equals (5): memory must lie inside the one bucket named by the first value.
            if (ruleId == 5) {
                Integer gbMem = Integer.valueOf(vList.get(0));
                Integer minB = (gbMem - 1) * 1024;
                Integer maxB = (gbMem) * 1024;
                List<String> curList = new ArrayList<>();
                curList.add(String.valueOf(minB));
                List<String> curList2 = new ArrayList<>();
                curList2.add(String.valueOf(maxB));
                if (!judgeOperate(memory, 3, curList, false)) return false;
                if (!judgeOperate(memory, 2, curList2, false)) return false;
            } else if (ruleId == 7) {
                boolean judge = false;
                for (String it : vList) {
                    Integer gbMem = Integer.valueOf(it);
                    Integer minB = (gbMem - 1) * 1024;
                    Integer maxB = (gbMem) * 1024;
                    List<String> curList = new ArrayList<>();
                    curList.add(String.valueOf(minB));
                    List<String> curList2 = new ArrayList<>();
                    curList2.add(String.valueOf(maxB));
                    judge = judgeOperate(memory, 3, curList, false);
                    if (judge) {
                        judge = judgeOperate(memory, 2, curList2, false);
                    }
                    if (judge) {
                        return true;
                    }
                }
                // Reached only when no bucket matched, including an empty value list.
                if (!judge) return false;
            } else if (ruleId == 6) {
                Integer gbMem = Integer.valueOf(vList.get(0));
                Integer minB = (gbMem - 1) * 1024;
                Integer maxB = (gbMem) * 1024;
                List<String> curList = new ArrayList<>();
                curList.add(String.valueOf(minB));
                List<String> curList2 = new ArrayList<>();
                curList2.add(String.valueOf(maxB));
                boolean judge = judgeOperate(memory, 2, curList, false);
                if (!judge) {
                    judge = judgeOperate(memory, 3, curList2, false);
                }
                return judge;
            } else if (ruleId == 8) {
                for (String it : vList) {
                    Integer gbMem = Integer.valueOf(it);
                    Integer minB = (gbMem - 1) * 1024;
                    Integer maxB = (gbMem) * 1024;
                    List<String> curList = new ArrayList<>();
                    curList.add(String.valueOf(minB));
                    List<String> curList2 = new ArrayList<>();
                    curList2.add(String.valueOf(maxB));
                    boolean judge = judgeOperate(memory, 2, curList, false);
                    if (!judge) {
                        judge = judgeOperate(memory, 3, curList2, false);
                    }
                    if (!judge) return false;
                }
            }
        }
        return true;
    }

    /**
     * Applies every rule to the same value and stops at the first rule that does not pass; an
     * empty rule list passes.
     */
    private static boolean judgeNormal(Object value, List<ColumnRule> rules, boolean isIgnoreCaseSensitive) {
        for (ColumnRule columnRule : rules) {
            int id = columnRule.getOperateId();
            List<String> vList = columnRule.getOperateValue();
            boolean res = judgeOperate(value, id, vList, isIgnoreCaseSensitive);
            if (!res) return false;
        }
        return true;
    }

    /**
     * Operators: 1 gt, 2 lt, 3 ge, 4 le, 5 eq and 6 ne compare against the first list value; 7 and
     * 8 test membership in the whole list; 9 and 10 test for null; 11 checks the range given by
     * the first two values. A null value or an empty list fails before any operator runs.
     */
    private static boolean judgeOperate(Object value, int operateId, List<String> valueList, boolean isIgnoreCaseSensitive) {
        if (value == null || CollectionUtil.isEmpty(valueList)) {
            return false;
        }

        // Starts true, so an unknown operate id passes.
        boolean res = true;
        switch (operateId) {
            case 1:
                res = ValueCompare.gt(value, valueList.get(0));
                break;
            case 2:
                res = ValueCompare.lt(value, valueList.get(0));
                break;
            case 5:
                res = ValueCompare.eq(value, valueList.get(0), isIgnoreCaseSensitive);
                break;
            case 6:
                res = ValueCompare.ne(value, valueList.get(0), isIgnoreCaseSensitive);
                break;
            case 3:
                res = ValueCompare.ge(value, valueList.get(0));
                break;
            case 4:
                res = ValueCompare.le(value, valueList.get(0));
                break;
            case 7:
                res = ValueCompare.include(value, valueList, isIgnoreCaseSensitive);
                break;
            case 8:
                res = ValueCompare.notInclude(value, valueList, isIgnoreCaseSensitive);
                break;
            case 9:
                res = ValueCompare.notNull(value);
                break;
            case 10:
                res = ValueCompare.isNull(value);
                break;
            case 11:
                // Fewer than two bounds fails the range check.
                if (valueList.size() >= 2) {
                    res = ValueCompare.between(value, valueList.get(0), valueList.get(1));
                } else {
                    res = false;
                }
                break;
            default:
        }
        return res;
    }

    /**
     * If any equals (5) or include (7) rule lists "OTHER", the whole rule set passes without
     * looking at the country code; otherwise the code is matched case-sensitively like an ordinary
     * column.
     */
    private static boolean judgeRegion(String countryCode, List<ColumnRule> rules) {
        boolean isChange = false;
        for (ColumnRule columnRule : rules) {
            int id = columnRule.getOperateId();
            List<String> vList = columnRule.getOperateValue();
            if (id == 5 || id == 7) {
                if (vList != null && vList.contains("OTHER")) {
                    isChange = true;
                }
            }
        }
        if (!isChange) {
            return judgeNormal(countryCode, rules, false);
        }
        return true;
    }


    /**
     * 判断规则
     */
    public static boolean judgeRules(LocalParam params, int columnId, List<ColumnRule> rules) {
        // Case-insensitive matching is used only for app, SDK and OS versions. Column 19 compares
        // the raw install time, while column 2 compares time elapsed since it. An unknown column
        // id, or any exception such as a bad number in a rule, returns false and is logged.
        try {
            switch (columnId) {
                case 1:
                    return judgeNormal(params.getAppVer(), rules, true);
                case 2:
                    return judgeInstallTime(params.getInstallTime(), rules);
                case 3:
                    return judgeNormal(params.getSdkVer(), rules, true);
                case 4:
                    return judgeNormal(params.getDeviceId(), rules, false);
                case 6:
                    return judgeNormal(params.getOsVer(), rules, true);
                case 8:
                    return judgeNormal(params.getBrand(), rules, false);
                case 9:
                    return judgeNormal(params.getNetType(), rules, false);
                case 10:
                    return judgeNormal(params.getChnl(), rules, false);
                case 12:
                    return judgeDayOfWeek(rules);
                case 13:
                    return judgeNormal(params.getTimeZone(), rules, false);
                case 14:
                    return judgeTimeOfDay(rules);
                case 17:
                    return judgeNormal(params.getUserType(), rules, false);
                case 15:
                    return judgeRegion(params.getCountryCode(), rules);
                case 19:
                    return judgeNormal(params.getInstallTime(), rules, false);
                case 23:
                    return judgeMemory(params.getMemory(), rules);
                case 28:
                    return judgeNormal(params.getUmp(), rules, false);
                case 30:
                    return judgeNormal(params.getGaid(), rules, false);
                case 34:
                    return judgeNormal(params.getAgePopResult(), rules, false);
                case 36:
                    return judgeBuyInfo(params.getEnm(), params.isPlain(), rules);
                case 37:
                    return judgeBuyInfo(params.getEnc(), params.isPlain(), rules);
                default:
                    return false;
            }
        } catch (Exception e) {
            DauLog.LogDByDebug("规则匹配异常 " + e.getMessage());
            return false;
        }
    }

    /**
     * Builds the current local time as "HH.mm" and rewrites each rule value from "HH:mm" to the
     * same form, so both sides compare alike; for example 09:05 becomes "09.05". Matching is
     * case-insensitive.
     */
    private static boolean judgeTimeOfDay(List<ColumnRule> rules) {
        Calendar calendar = Calendar.getInstance();
        // Locale.US keeps the digits ASCII whatever the device locale.
        String current = String.format(Locale.US, "%02d.%02d", calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
        for (ColumnRule columnRule : rules) {
            int id = columnRule.getOperateId();
            List<String> vList = columnRule.getOperateValue();
            List<String> curList = new ArrayList<>();
            for (String it : vList) {
                curList.add(it.replace(":", "."));
            }
            boolean res = judgeOperate(current, id, curList, true);
            if (!res) return false;
        }
        return true;
    }

    /**
     * Splits the tag on commas and trims each part, so "a, b ,c" gives [a, b, c]; a null or empty
     * tag gives an empty list, which then fails in judgeOperate.
     */
    private static List<String> splitPlainValue(String tag) {
        List<String> curList = new ArrayList<>();
        if (TextUtils.isEmpty(tag)) {
            return curList;
        }
        String[] vResult = tag.split(",");
        for (String it : vResult) {
            curList.add(it.trim());
        }
        return curList;
    }
}
