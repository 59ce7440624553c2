/*
 * Shallow-merges one org.json object into another in place.
 */
package statutil;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonUtils {

    private JsonUtils() {
    }

    /** Copies every key of src into dst; a key that dst already has takes src's value. A null src changes nothing. */
    public static void merge(JSONObject src, JSONObject dst) throws JSONException {
        // A null dst also returns early, so nothing is written.
        if (src == null || dst == null) {
            return;
        }
        Iterator<String> keys = src.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // A nested object under a shared key is replaced whole, not merged key by key.
            dst.put(key, src.get(key));
        }
    }
}
