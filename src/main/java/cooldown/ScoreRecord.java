/*
 * Gson-mapped record that pairs a day string with a score and a flag marking whether it has been
 * counted.
 */
package cooldown;

import com.google.gson.annotations.SerializedName;

public class ScoreRecord {

    /** 记录日期 */
    @SerializedName("day")
    public String day;

    /** 分值 */
    @SerializedName("score")
    public int score;

    /** 是否已计分 */
    @SerializedName("hasScored")
    public boolean hasScored;
}
