/*
 * A bare holder with one HashMap field from key to Boolean and no methods.
 */
package bigimage;

import java.util.HashMap;
import java.util.Map;

/** The keys of the big images already reported in this process; guarded by this object. */
public final class FeatureSettings {
    public final Map<String, Boolean> seenKeys = new HashMap<>();
}
