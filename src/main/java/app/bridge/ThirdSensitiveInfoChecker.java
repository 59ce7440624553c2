/*
 * Lowercases the player's text and each configured word, collects the words found as substrings,
 * and hands a JSON string to the callback synchronously.
 */
package app.bridge;

import android.text.TextUtils;

import com.common.common.BaseActHelper;
import com.common.game.SensitiveInfoResultCallback;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Locale;

/**
 * Checks a text the player entered (a name, a message) for sensitive words: the words of the
 * online parameter SensitiveWords, separated by commas, matched without regard to case. The
 * callback gets {"type", "scene", "code": 0 clean / 1 sensitive, "words": the words found}.
 */
public class ThirdSensitiveInfoChecker {

    public static void checkThirdSensitiveInfo(int type, String checkInfo, String scene, SensitiveInfoResultCallback callback) {
        // A null text is treated as empty, so nothing matches and code is 0.
        String text = checkInfo == null ? "" : checkInfo.toLowerCase(Locale.ROOT);
        JSONArray found = new JSONArray();
        // Matching is by plain substring: a word also matches inside longer words, and a word
        // listed twice is reported twice; empty entries between commas are skipped.
        for (String word : BaseActHelper.getOnlineConfigParams("SensitiveWords").split(",")) {
            String w = word.trim().toLowerCase(Locale.ROOT);
            if (!TextUtils.isEmpty(w) && text.contains(w)) {
                // The word is reported as written in the parameter, trimmed but with its case
                // kept.
                found.put(word.trim());
            }
        }
        JSONObject result = new JSONObject();
        try {
            result.put("type", type);
            result.put("scene", scene == null ? "" : scene);
            result.put("code", found.length() == 0 ? 0 : 1);
            result.put("words", found);
        } catch (Exception ignored) {
        }
        callback.onResult(result.toString());
    }
}
