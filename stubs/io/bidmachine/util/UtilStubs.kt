// Stand-ins for the BidMachine SDK's util helpers (an outside ad SDK, not rebuilt) that the
// fragments in src/main/java/io/bidmachine/util call; each does its work through Android's API.
package io.bidmachine.util

import android.app.Activity
import android.app.DownloadManager
import android.app.UiModeManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.Rect
import android.net.Uri
import android.os.Build
import android.telephony.TelephonyManager
import android.util.Base64
import android.view.View
import android.view.Window
import android.webkit.URLUtil
import org.json.JSONArray
import org.json.JSONObject
import java.io.Closeable
import java.io.Flushable
import kotlin.math.roundToInt

interface SystemComponent

enum class DeviceType { CTV, TABLET, PHONE_DEVICE }

fun interface Callback<T> {
    fun execute(value: T)
}

class Tag(private val name: String) {
    override fun toString() = name
}

object IdGenerator {
    fun generateId(): Int = View.generateViewId()
}

object Interpolator {
    fun lerp(from: Float, to: Float, fraction: Float): Float = from + (to - from) * fraction
}

object ContextServices {

    fun toFraction(value: Int, max: Float): Float = value / max

    /** The fraction rounded to a multiple of accuracy (no rounding when accuracy is not positive). */
    fun toFraction(value: Int, max: Float, accuracy: Float): Float =
        if (accuracy > 0) (value / max / accuracy).roundToInt() * accuracy else value / max

    fun uiModeManager(context: Context): UiModeManager? =
        context.getSystemService(Context.UI_MODE_SERVICE) as? UiModeManager

    fun telephonyManager(context: Context): TelephonyManager? =
        context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager

    fun downloadManager(context: Context): DownloadManager? =
        context.getSystemService(Context.DOWNLOAD_SERVICE) as? DownloadManager

    fun registerReceiverCompat(context: Context, receiver: BroadcastReceiver, filter: IntentFilter): Intent? =
        runCatching {
            if (Build.VERSION.SDK_INT >= 33) {
                context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED)
            } else {
                context.registerReceiver(receiver, filter)
            }
        }.getOrNull()

    fun encodeBase64(data: String, flags: Int): String? =
        runCatching { Base64.encodeToString(data.toByteArray(), flags) }.getOrNull()

    fun decodeBase64(base64: String, flags: Int): ByteArray? =
        runCatching { Base64.decode(base64, flags) }.getOrNull()

    fun toJsonArray(list: List<*>): JSONArray =
        JSONArray().apply { list.forEach { put(MiscUtils.toJsonValue(it)) } }

    fun toJsonObject(map: Map<*, *>): JSONObject =
        JSONObject().apply { map.forEach { (key, value) -> put(key.toString(), MiscUtils.toJsonValue(value)) } }

    fun toMap(json: JSONObject): Map<String, Any?> =
        json.keys().asSequence().associateWith { MiscUtils.fromJsonValue(json.opt(it)) }

    fun toList(json: JSONArray): List<Any?> =
        (0 until json.length()).map { MiscUtils.fromJsonValue(json.opt(it)) }

    fun closeQuietly(closeable: Closeable?) {
        runCatching { closeable?.close() }
    }

    fun flushQuietly(flushable: Flushable?) {
        runCatching { flushable?.flush() }
    }

    fun dpToPx(context: Context, dp: Float): Int = (dp * context.resources.displayMetrics.density).roundToInt()

    fun isUrl(url: String): Boolean = URLUtil.isValidUrl(url)
}

val Int.red01: Float
    get() = ColorUtils.getRedFraction(this)

val Int.green01: Float
    get() = ColorUtils.getGreenFraction(this)

val Int.blue01: Float
    get() = ColorUtils.getBlueFraction(this)

/** A 0..1 channel fraction as a 0..255 channel value, rounded. */
fun colorChannel(fraction: Float): Int = (fraction * 255.0f + 0.5f).toInt()

fun Int.alpha01(): Float = ContextServices.toFraction(Color.alpha(this), 255.0f)

fun View.applyBackgroundColor(color: Int) = setBackgroundColor(color)

fun View?.showView() {
    this?.visibility = View.VISIBLE
}

fun View?.hideView() {
    this?.visibility = View.GONE
}

/** The window of the Activity that the view's context wraps, or null. */
fun findWindow(view: View): Window? {
    var context: Context? = view.context
    while (context is ContextWrapper) {
        if (context is Activity) return context.window
        context = context.baseContext
    }
    return null
}

fun getRectInWindow(view: View): Rect {
    val location = IntArray(2)
    view.getLocationInWindow(location)
    return Rect(location[0], location[1], location[0] + view.width, location[1] + view.height)
}

fun Uri.toIntent(): Intent = Intent(Intent.ACTION_VIEW, this)
