/*
 * Pairs a fixed label with a toString made of the label, " @" and the hashCode in hex, built on
 * the first call and cached. For example, label "ad" with hashCode 255 gives "ad @ff".
 */
package io.bidmachine.utils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class LabeledObject {

    @NonNull
    private final String label;
    @Nullable
    private String cachedDescription;

    public LabeledObject(@NonNull String label) {
        this.label = label;
    }

    @Override
    @NonNull
    public String toString() {
        if (cachedDescription == null) {
            cachedDescription = label + " @" + Integer.toHexString(hashCode());
        }
        return cachedDescription;
    }
}
