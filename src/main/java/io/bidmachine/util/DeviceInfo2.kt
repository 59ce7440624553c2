/*
 * Static accessors for Build fields and for device facts that need a Context. The Context-based
 * ones delegate to the extension properties, so both paths give the same values.
 */
package io.bidmachine.util

import android.content.Context
import android.os.Build

import kotlin.jvm.JvmStatic

object DeviceInfo2 {

    @JvmStatic
    fun getModel(): String = Build.MODEL

    @JvmStatic
    fun getManufacturer(): String = Build.MANUFACTURER

    @JvmStatic
    fun getBuildId(): String = Build.ID

    @JvmStatic
    fun getOsVersion(): String = Build.VERSION.RELEASE

    /**
     * A device counts as a tablet when its smallest screen side is at least 600dp. For example, a
     * 411x891 dp screen has a smallest width of 411, so it is not a tablet.
     */
    @JvmStatic
    fun isTablet(context: Context): Boolean =
        context.configuration.smallestScreenWidthDp >= 600

    @JvmStatic
    fun getDeviceType(context: Context): DeviceType = context.deviceType

    @JvmStatic
    fun getSimOperatorName(context: Context): String? = context.simOperatorName

    @JvmStatic
    fun getNetworkOperatorName(context: Context): String? = context.networkOperatorName

    @JvmStatic
    fun getSimCountryCode(context: Context): String? = context.simCountryCode

    @JvmStatic
    fun isNetworkRoaming(context: Context): Boolean? = context.isNetworkRoaming

    @JvmStatic
    fun getNetworkOperatorCode(context: Context): String? = context.networkOperatorCode

    @JvmStatic
    fun getDensity(context: Context): Float = context.density
}
