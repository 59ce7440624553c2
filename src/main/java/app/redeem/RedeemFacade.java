/*
 * Maps each redeem action to a POST of a small JSON body to its path on GameServiceClient, and
 * passes the client's success data, or its failure code and message, straight through to the
 * caller's RedeemCallback. A null id or code is sent as an empty string rather than left out.
 */
package app.redeem;

import com.common.route.redeem.RedeemCallback;

import org.json.JSONObject;

import modules.GameServiceClient;

/**
 * Redeem codes on the game's redeem service (GameServiceClient): the items that can be redeemed,
 * a code for one of them, checking a code, and writing a code off once its item is given. Answers
 * go to the callback as the service's data, or its error code and message.
 */
public class RedeemFacade {

    /** The redeemable items: [{"id", "name", "left"}]. */
    public static void getAllInfo(RedeemCallback callback) {
        send("/redeem/info", new JSONObject(), callback);
    }

    /** A new code for the item infoId. */
    public static void getCode(String infoId, RedeemCallback callback) {
        send("/redeem/code", fields("infoId", infoId), callback);
    }

    /** What the code is for, and whether it is still unused. */
    public static void verifyCode(String code, RedeemCallback callback) {
        send("/redeem/verify", fields("code", code), callback);
    }

    /** Uses the code up for the item infoId. */
    public static void offCode(String infoId, String code, RedeemCallback callback) {
        // The code is added to the body that fields builds, giving {"infoId": ..., "code": ...}.
        JSONObject body = fields("infoId", infoId);
        try {
            body.put("code", code == null ? "" : code);
        } catch (Exception ignored) {
            // a string field
        }
        send("/redeem/off", body, callback);
    }

    private static JSONObject fields(String name, String value) {
        JSONObject body = new JSONObject();
        try {
            // JSONObject.put throws JSONException only for a null name or a non-finite number, so
            // with a fixed name and a string value the catch is not reached.
            body.put(name, value == null ? "" : value);
        } catch (Exception ignored) {
            // a string field
        }
        return body;
    }

    /**
     * Each answer is forwarded once to the one callback, with no change to the data, code or
     * message.
     */
    private static void send(String path, JSONObject body, final RedeemCallback callback) {
        GameServiceClient.post(path, body, new GameServiceClient.Callback() {
            @Override
            public void onSuccess(String data) {
                callback.onSuccess(data);
            }

            @Override
            public void onFail(String code, String msg) {
                callback.onFail(code, msg);
            }
        });
    }
}
