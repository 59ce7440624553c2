/*
 * Stand-in for the app's given-gift module (gifts that the operators grant to a player on the
 * app's gift service), which is not part of this tree and is not rebuilt. It grants nothing by
 * itself: only a test's own call (grantForTest) adds a gift. A gift is given to the game until
 * the game reports it as handed out.
 */
package com.common.route.givengift;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.common.common.UserApp;
import com.common.route.givengift.callback.GetGivenGiftCallback;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class LocalGivenGiftProvider implements GivenGiftProvider {

    private static SharedPreferences gifts() {
        return UserApp.curApp().getSharedPreferences("given_gifts", Context.MODE_PRIVATE);
    }

    /** The gifts not handed out yet, one map (with its "orderId") per gift. */
    @Override
    public void getQryGivenGift(GetGivenGiftCallback callback) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Object text : gifts().getAll().values()) {
            try {
                JSONObject gift = new JSONObject(String.valueOf(text));
                Map<String, String> map = new HashMap<>();
                for (Iterator<String> it = gift.keys(); it.hasNext(); ) {
                    String key = it.next();
                    map.put(key, gift.optString(key));
                }
                list.add(map);
            } catch (Exception ignored) {
            }
        }
        if (callback != null) {
            callback.onGivenGiftCallback(list);
        }
    }

    /** result: the order id of a gift handed out, or a JSON array of them. */
    @Override
    public void upSendGivenGiftResult(String result) {
        if (TextUtils.isEmpty(result)) {
            return;
        }
        SharedPreferences.Editor editor = gifts().edit();
        try {
            JSONArray ids = new JSONArray(result);
            for (int i = 0; i < ids.length(); i++) {
                editor.remove(ids.getString(i));
            }
        } catch (Exception e) {
            editor.remove(result);
        }
        editor.apply();
    }

    public static void grantForTest(String orderId, Map<String, String> gift) {
        JSONObject json = new JSONObject(gift);
        try {
            json.put("orderId", orderId);
        } catch (Exception ignored) {
        }
        gifts().edit().putString(orderId, json.toString()).apply();
    }
}
