/*
 * Sends a JSON POST through the shared Volley queue to a host read from a system property and maps
 * the reply to a success or failure callback. post checks the host, adds the package name and
 * device id to the caller's body, joins host and path, and queues the request. Volley then calls
 * back with the parsed reply or with an error.
 */
package modules;

import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.JsonObjectRequest;
import com.common.common.UserApp;
import com.common.common.UserAppHelper;
import com.common.common.utils.DevicesUtils;
import com.common.common.utils.LogUtil;

import org.json.JSONObject;

/**
 * Requests to the game's own services (rank lists, redeem codes). The one setting that points them
 * at a server: the system property "gameservice.host", for example "http://127.0.0.1:8640"; the code
 * names no host for them, so without the setting every request fails with code "-1". A request is a
 * JSON POST to host + path, carrying the package name and device id besides its fields; the answer
 * is {"code": 0, "msg": "...", "data": ...}, where code 0 is success.
 */
public class GameServiceClient {

    public static final String PROPERTY = "gameservice.host";

    public interface Callback {
        void onSuccess(String data);

        void onFail(String code, String msg);
    }

    public static void post(String path, JSONObject body, final Callback callback) {
        String host = System.getProperty(PROPERTY);
        // Read on every call, so the property can be set at run time. Without it, the callback
        // fires at once on the caller's thread.
        if (TextUtils.isEmpty(host)) {
            callback.onFail("-1", "no game service host");
            return;
        }
        try {
            // Added to the caller's own object, overwriting fields of the same name.
            body.put("packageName", UserApp.curApp().getPackageName());
            body.put("deviceId", DevicesUtils.getDeviceId());
        } catch (Exception ignored) {
            // the fields are plain strings
        }
        String url = (host.endsWith("/") ? host.substring(0, host.length() - 1) : host) + path;
        LogUtil.d("GameServiceClient", "post " + url + " " + body);
        // On a network error, the code is the HTTP status when a response arrived, otherwise "-1".
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, body, answer -> {
            // A missing code counts as -1, which is a failure.
            if (answer.optInt("code", -1) == 0) {
                Object data = answer.opt("data");
                // data reaches the game as text: an object or array as its JSON, an absent value
                // as an empty string.
                callback.onSuccess(data == null ? "" : String.valueOf(data));
            } else {
                callback.onFail(String.valueOf(answer.opt("code")), answer.optString("msg"));
            }
        }, error -> callback.onFail(error.networkResponse == null ? "-1" : String.valueOf(error.networkResponse.statusCode),
                String.valueOf(error)));
        VolleySingleton.getInstance(UserAppHelper.getAppContext()).addToRequestQueue(request);
    }
}
