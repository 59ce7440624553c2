/*
 * Context extension properties that read display metrics, configuration, device kind and telephony
 * details. Each telephony property is null when ContextServices.telephonyManager returns null.
 */
package io.bidmachine.util

import android.content.Context
import android.content.res.Configuration
import android.util.DisplayMetrics
import android.util.TypedValue

val Context.displayMetrics: DisplayMetrics
    get() = resources.displayMetrics

val Context.configuration: Configuration
    get() = resources.configuration

/**
 * Either condition alone marks the device as a TV: the UI mode manager reports television mode, or
 * the package manager reports the leanback feature.
 */
val Context.isTv: Boolean
    get() = ContextServices.uiModeManager(this)?.currentModeType == Configuration.UI_MODE_TYPE_TELEVISION ||
            packageManager.hasSystemFeature("android.software.leanback")

val Context.isTablet: Boolean
    get() = DeviceInfo2.isTablet(this)

val Context.deviceType: DeviceType
    get() = when {
        // TV is checked before tablet, so a large-screen TV reports CTV.
        isTv -> DeviceType.CTV
        isTablet -> DeviceType.TABLET
        else -> DeviceType.PHONE_DEVICE
    }

val Context.simOperatorName: String?
    get() = ContextServices.telephonyManager(this)?.simOperatorName

val Context.simCountryCode: String?
    get() = ContextServices.telephonyManager(this)?.simCountryIso

val Context.networkOperatorName: String?
    get() = ContextServices.telephonyManager(this)?.networkOperatorName

val Context.isNetworkRoaming: Boolean?
    get() = ContextServices.telephonyManager(this)?.isNetworkRoaming

// Formats the operator code as "MCC-MNC".
val Context.networkOperatorCode: String?
    get() {
        try {
            val operator = ContextServices.telephonyManager(this)?.getNetworkOperator()
            // Strings shorter than 3 characters, a null operator and any thrown exception all lead
            // to the null return.
            if (operator != null && operator.length >= 3) {
                // For example, "310260" becomes "310-260", and a bare "310" becomes "310-".
                return "${operator.substring(0, 3)}-${operator.substring(3)}"
            }
        } catch (e: Exception) {
        }
        return null
    }

val Context.density: Float
    get() = displayMetrics.density

fun DisplayMetrics.applyDimension(unit: Int, value: Float): Float =
    TypedValue.applyDimension(unit, value, this)
