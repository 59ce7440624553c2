/*
 * Fetches the running package's ApplicationInfo with its meta-data, filling in an empty Bundle
 * when none exists.
 */
package ManifestReader;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Reads the app's manifest meta-data: the ApplicationInfo of the running package, with its
 * meta-data bundle (an empty bundle when the manifest has none).
 */
public final class ManifestLoader {

    private ManifestLoader() {
    }

    public static ApplicationInfo load(Context context) throws PackageManager.NameNotFoundException {
        ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        // The field is null when the manifest has no meta-data; replacing it with an empty Bundle
        // means callers can read metaData without a null check.
        if (info.metaData == null) {
            info.metaData = new Bundle();
        }
        return info;
    }
}
