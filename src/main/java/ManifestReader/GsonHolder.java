/*
 * Keeps a single Gson instance that callers share rather than building their own.
 */
package ManifestReader;

import com.google.gson.Gson;

/** The one shared Gson instance. */
public final class GsonHolder {

    public static final Gson gson = new Gson();

    private GsonHolder() {
    }
}
