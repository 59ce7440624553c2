/*
 * Turns a URL string into an Intent through Uri.toIntent, and finds the Play Store entry among
 * resolved activities.
 */
package io.bidmachine.util

import android.content.ComponentName
import android.content.Intent
import android.content.pm.ResolveInfo
import android.net.Uri

object UrlIntents {

    @JvmStatic
    fun createIntent(url: String): Intent {
        return Uri.parse(url).toIntent()
    }

    @JvmStatic
    fun findPlayStoreComponent(resolveInfoList: List<ResolveInfo>): ComponentName? {
        // The first entry whose package is "com.android.vending" wins, and the method returns null
        // if none match.
        for (resolveInfo in resolveInfoList) {
            if (resolveInfo.activityInfo.packageName == "com.android.vending") {
                return ComponentName(
                    resolveInfo.activityInfo.packageName,
                    resolveInfo.activityInfo.name
                )
            }
        }
        return null
    }
}
