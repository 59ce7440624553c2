/*
 * Evaluates rule operators between a local value and rule values given as strings: inclusive
 * range, equality, ordering, list membership and emptiness. Each operator branches on the runtime
 * type of the local value. Double, Integer and Long are compared numerically after parsing the
 * string with the matching parse method. String values are compared as decimals when every side
 * has at most one dot; otherwise, or for equality and membership when isVer is set, they go
 * through versionCompare. For any other type, or null, every comparison operator returns false,
 * while isNull and notNull test the text form. Text that cannot be parsed throws
 * NumberFormatException.
 */
package device.params;

import java.util.List;
import java.util.Objects;

public class ValueCompare {

    /**
     * Both bounds are inclusive. A split on dots giving at most two pieces means at most one dot,
     * so "2.5" between "2" and "3" is checked as doubles and returns true. For "1.2.3" between
     * "1.2.0" and "1.3", versionCompare gives 1 against min and -1 against max, so the result is
     * true.
     */
    public static boolean between(Object randVal, String min, String max) {
        if (!(randVal instanceof String)) {
            if (randVal instanceof Double) {
                return ((Double) randVal >= Double.parseDouble(min) && (Double) randVal <= Double.parseDouble(max));
            } else if (randVal instanceof Integer) {
                return ((Integer) randVal >= Integer.parseInt(min) && (Integer) randVal <= Integer.parseInt(max));
            } else if (randVal instanceof Long) {
                return ((Long) randVal >= Long.parseLong(min) && (Long) randVal <= Long.parseLong(max));
            }
        } else {
            String randString = String.valueOf(randVal);
            if (randString.split("\\.").length <= 2 && min.split("\\.").length <= 2 && max.split("\\.").length <= 2) {
                return (Double.parseDouble(randString) >= Double.parseDouble(min) && Double.parseDouble(randString) <= Double.parseDouble(max));
            } else {
                int i = versionCompare(String.valueOf(randVal), min);
                int j = versionCompare(String.valueOf(randVal), max);
                return (i == 1 || i == 0) && (j == -1 || j == 0);
            }
        }
        return false;
    }

    /**
     * isVer matters only for String values: "1.0" against "1.0.0" is equal through versionCompare
     * when isVer is true, but not equal with plain String.equals. Numeric types are boxed and
     * compared with Objects.equals after parsing.
     */
    public static boolean eq(Object localVal, String value, boolean isVer) {
        if (!(localVal instanceof String)) {
            if (localVal instanceof Double) {
                return Objects.equals((Double) localVal, Double.parseDouble(value));
            } else if (localVal instanceof Integer) {
                return Objects.equals((Integer) localVal, Integer.parseInt(value));
            } else if (localVal instanceof Long) {
                return Objects.equals((Long) localVal, Long.parseLong(value));
            }
        } else {
            if (isVer) {
                return versionCompare(String.valueOf(localVal), value) == 0;
            } else {
                return String.valueOf(localVal).equals(value);
            }
        }
        return false;
    }

    /**
     * For numeric types this is an inclusive numeric check. Any non-String type other than Double,
     * Integer or Long fails the Long test on the return line and gives false.
     */
    public static boolean ge(Object localVal, String value) {
        if (!(localVal instanceof String)) {
            if (localVal instanceof Double) {
                return (Double) localVal >= Double.parseDouble(value);
            } else if (localVal instanceof Integer) {
                return (Integer) localVal >= Integer.parseInt(value);
            }
            return localVal instanceof Long && (Long) localVal >= Long.parseLong(value);
        }

        String localString = String.valueOf(localVal);
        if (localString.split("\\.").length <= 2 && value.split("\\.").length <= 2) {
            return Double.parseDouble(localString) >= Double.parseDouble(value);
        } else {
            int res = versionCompare(localString, value);
            return res == 1 || res == 0;
        }
    }

    /**
     * Strict version of ge: the version path needs versionCompare to return exactly 1.
     */
    public static boolean gt(Object localVal, String value) {
        if (!(localVal instanceof String)) {
            if (localVal instanceof Double) {
                return (Double) localVal> Double.parseDouble(value);
            } else if (localVal instanceof Integer) {
                return (Integer) localVal> Integer.parseInt(value);
            }
            return localVal instanceof Long && (Long) localVal > Long.parseLong(value);
        }

        String localString = String.valueOf(localVal);
        if (localString.split("\\.").length <= 2 && value.split("\\.").length <= 2) {
            return Double.parseDouble(localString) > Double.parseDouble(value);
        } else {
            return versionCompare(localString, value) == 1;
        }
    }

    /**
     * A Double local value is matched by parsing each entry, so "2.0" matches 2.0. Integer and
     * Long values are matched by their decimal text, so an entry "05" does not match 5. For
     * strings with isVer, each entry goes through versionCompare and the method falls through to
     * false when none match. An empty list always gives false.
     */
    public static boolean include(Object localVal, List<String> values, boolean isVer) {
        if (!(localVal instanceof String)) {
            if (localVal instanceof Double) {
                for (String versionString : values) {
                    if (Objects.equals((Double) localVal, Double.parseDouble(versionString))) {
                        return true;
                    }
                }
                return false;
            } else if (localVal instanceof Integer) {
                return values.contains(String.valueOf(localVal));
            } else if (localVal instanceof Long) {
                return values.contains(String.valueOf(localVal));
            }
        } else {
            String localString = String.valueOf(localVal);
            if (isVer) {
                for (String versionString : values) {
                    if (versionCompare(localString, versionString) == 0) {
                        return true;
                    }
                }
            } else {
                return values.contains(localString);
            }
        }
        return false;
    }

    /**
     * Besides null, any value whose String.valueOf text is empty counts as null; non-String
     * objects are judged by their toString.
     */
    public static boolean isNull(Object localVal) {
        if (localVal == null) {
            return true;
        }
        return String.valueOf(localVal).isEmpty();
    }

    /**
     * Mirror of ge with the comparison reversed: inclusive, with versionCompare needing -1 or 0.
     */
    public static boolean le(Object localVal, String value) {
        if (!(localVal instanceof String)) {
            if (localVal instanceof Double) {
                return (Double) localVal <= Double.parseDouble(value);
            } else if (localVal instanceof Integer) {
                return (Integer) localVal <= Integer.parseInt(value);
            } else if (localVal instanceof Long) {
                return (Long) localVal <= Long.parseLong(value);
            }
            return false;
        } else {
            String localString = String.valueOf(localVal);
            if (localString.split("\\.").length <= 2 && value.split("\\.").length <= 2) {
                return Double.parseDouble(localString) <= Double.parseDouble(value);
            } else {
                int res = versionCompare(localString, value);
                return res == -1 || res == 0;
            }
        }
    }

    /**
     * Strict mirror of gt: the version path needs versionCompare to return exactly -1.
     */
    public static boolean lt(Object localVal, String value) {
        if (!(localVal instanceof String)) {
            if (localVal instanceof Double) {
                return (Double) localVal < Double.parseDouble(value);
            } else if (localVal instanceof Integer) {
                return (Integer) localVal < Integer.parseInt(value);
            } else if (localVal instanceof Long) {
                return (Long) localVal < Long.parseLong(value);
            }
            return false;
        } else {
            String localString = String.valueOf(localVal);
            if (localString.split("\\.").length <= 2 && value.split("\\.").length <= 2) {
                return Double.parseDouble(localString) < Double.parseDouble(value);
            } else {
                return versionCompare(localString, value) == -1;
            }
        }
    }

    /**
     * For the handled types this negates eq. Null and other types also give false here, so ne and
     * eq can both be false for the same input.
     */
    public static boolean ne(Object localVal, String value, boolean isVer) {
        if (!(localVal instanceof String)) {
            if (localVal instanceof Double) {
                return !Objects.equals((Double) localVal, Double.parseDouble(value));
            } else if (localVal instanceof Integer) {
                return !Objects.equals((Integer) localVal, Integer.parseInt(value));
            } else if (localVal instanceof Long) {
                return !Objects.equals((Long) localVal, Long.parseLong(value));
            }
        } else {
            if (isVer) {
                return versionCompare(String.valueOf(localVal), value) != 0;
            } else {
                return !String.valueOf(localVal).equals(value);
            }
        }
        return false;
    }

    /**
     * Opposite of include for the handled types: an empty list gives true for Double and String
     * values. Null and other types give false, so notInclude and include can both be false.
     */
    public static boolean notInclude(Object localVal, List<String> values, boolean isVer) {
        if (!(localVal instanceof String)) {
            if (localVal instanceof Double) {
                for (String versionString : values) {
                    if (Objects.equals((Double) localVal, Double.parseDouble(versionString))) {
                        return false;
                    }
                }
                return true;
            } else if (localVal instanceof Integer) {
                return !values.contains(String.valueOf(localVal));
            } else if (localVal instanceof Long) {
                return !values.contains(String.valueOf(localVal));
            }
            return false;
        } else {
            String localString = String.valueOf(localVal);
            if (isVer) {
                for (String versionString : values) {
                    if (versionCompare(localString, versionString) == 0) {
                        return false;
                    }
                }
            } else {
                return !values.contains(localString);
            }
        }
        return true;
    }

    /**
     * Exact negation of isNull, including for non-String objects judged by their toString.
     */
    public static boolean notNull(Object localVal) {
        if (localVal == null) {
            return false;
        }
        return !String.valueOf(localVal).isEmpty();
    }

    /**
     * 比较两个版本号的大小
     * @param leftVer 版本号
     * @param rightVer 版本号
     * @return 0：leftVer等于rightVer
     *         1：leftVer大于rightVer
     *         -1：leftVer小于rightVer
     */
    public static int versionCompare(String leftVer, String rightVer) {
        // Identical strings return 0 at once, before any segment is parsed.
        if (leftVer.equals(rightVer)) {
            return 0;
        }
        String[] leftVers = leftVer.split("\\.");
        String[] rightVers = rightVer.split("\\.");
        int maxSize;
        int tempWhich;
        // tempWhich records which side has more segments. It is 1 only when the left side is
        // longer; equal lengths take the else branch with 2, and the tail loop then runs zero
        // times.
        if (leftVers.length > rightVers.length) {
            tempWhich = 1;
            maxSize = rightVers.length;
        } else {
            tempWhich = 2;
            maxSize = leftVers.length;
        }
        // Shared segments are compared as integers, left to right, and the first difference
        // decides: "1.10" against "1.9" compares 10 with 9 and returns 1. A non-numeric segment
        // throws NumberFormatException.
        for (int i = 0; i < maxSize; i++) {
            if (Integer.parseInt(leftVers[i]) - Integer.parseInt(rightVers[i]) > 0) {
                return 1;
            } else if (Integer.parseInt(leftVers[i]) - Integer.parseInt(rightVers[i]) < 0) {
                return -1;
            }
        }
        if (tempWhich == 1) {
            for (int i = maxSize; i < leftVers.length; i++) {
                if (Integer.parseInt(leftVers[i]) > 0) {
                    return 1;
                }
            }
        } else {
            for (int i = maxSize; i < rightVers.length; i++) {
                if (Integer.parseInt(rightVers[i]) > 0) {
                    return -1;
                }
            }
        }
        return 0;
    }
}
