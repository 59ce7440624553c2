/*
 * Each public method sends the service one path and a flat JSON body made from alternating name
 * and value arguments, all through send. send fills the body and posts it with
 * GameServiceClient.post, then maps onSuccess and onFail straight to the caller's callback.
 * Nothing is cached here, and no method waits for the answer.
 */
package ranklist;

import com.common.route.ranklist.IRanklistCallback;

import org.json.JSONObject;

import modules.GameServiceClient;

/**
 * The game's rank lists on the rank-list service (GameServiceClient). A list is named by game id,
 * ranked property, custom name and time section; an entry holds a player's properties (rankProp,
 * a JSON object, or a plain number) and is ranked by the property named rankPropertyName, highest
 * first. Answers go to the callback as the service's data, or its error code and message.
 */
public class RanklistHelper {

    /** The game's lists, each with its size and the user's rank on it. */
    public static void queryRank(String gameId, String userId, IRanklistCallback callback) {
        // Posts to "/ranklist/query" with only the game id and user id in the body.
        send("/ranklist/query", callback, "gameId", gameId, "userId", userId);
    }

    /** Puts the user's entry on the list (replacing an earlier one); the data is its rank and score. */
    public static void addRankData(String gameId, String rankProp, String userId, String countryCode,
                                   String rankPropertyName, String customName, int timeSection, IRanklistCallback callback) {
        // timeSection goes into the body as a JSON number. rankProp goes in as the string it was
        // given, not as a parsed object.
        send("/ranklist/add", callback, "gameId", gameId, "rankProp", rankProp, "userId", userId,
                "countryCode", countryCode, "rankPropertyName", rankPropertyName, "customName", customName,
                "timeSection", timeSection);
    }

    /** size entries from rank (1 is the top); the data is {"total", "list"}. */
    public static void requestRankData(String gameId, String userId, String customName, int rank, int size, int timeSection,
                                       String rankPropertyName, String countryCode, IRanklistCallback callback) {
        // rank and size go in as numbers. rank 1 with size 20 asks for the top twenty entries.
        send("/ranklist/list", callback, "gameId", gameId, "userId", userId, "customName", customName, "rank", rank,
                "size", size, "timeSection", timeSection, "rankPropertyName", rankPropertyName, "countryCode", countryCode);
    }

    /** The user's entry and rank on the list. */
    public static void requestUserData(String gameId, String userId, String customName, int timeSection,
                                       String rankPropertyName, String countryCode, IRanklistCallback callback) {
        send("/ranklist/user", callback, "gameId", gameId, "userId", userId, "customName", customName,
                "timeSection", timeSection, "rankPropertyName", rankPropertyName, "countryCode", countryCode);
    }

    /**
     * fields alternate name and value: "gameId", gameId, "userId", userId gives {"gameId":...,
     * "userId":...}.
     */
    private static void send(String path, final IRanklistCallback callback, Object... fields) {
        JSONObject body = new JSONObject();
        try {
            for (int i = 0; i < fields.length; i += 2) {
                // A null value becomes "", so a null countryCode is sent as "countryCode":"".
                // Reusing a name keeps only the last value.
                body.put((String) fields[i], fields[i + 1] == null ? "" : fields[i + 1]);
            }
        } catch (Exception ignored) {
            // names are strings, values strings or numbers
        }
        GameServiceClient.post(path, body, new GameServiceClient.Callback() {
            @Override
            public void onSuccess(String data) {
                // The service's data string is passed on unchanged. Parsing it is left to the
                // callback.
                callback.onSuccess(data);
            }

            @Override
            public void onFail(String code, String msg) {
                callback.onFail(code, msg);
            }
        });
    }
}
