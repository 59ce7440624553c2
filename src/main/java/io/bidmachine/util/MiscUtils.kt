/*
 * General helpers for handlers, storage state, URL checks and decoding, rectangle coverage,
 * Base64, JSON conversion and unit conversion. Many methods only forward to ContextServices.
 * parseUri relies on decodeUrl, which in turn uses isValidUrl to decide whether a string needs
 * decoding.
 */
package io.bidmachine.util

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Rect
import android.net.Uri
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.util.Base64

import java.io.Closeable
import java.io.Flushable
import java.io.UnsupportedEncodingException
import java.net.URL
import java.net.URLDecoder

import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic
import kotlin.math.max
import kotlin.math.min

import org.json.JSONArray
import org.json.JSONObject

object MiscUtils {

    private val lowerHexChars: CharArray = "0123456789abcdef".toCharArray()

    private val upperHexChars: CharArray = "0123456789ABCDEF".toCharArray()

    @JvmStatic
    fun createMainHandler(): Handler = Handler(Looper.myLooper() ?: Looper.getMainLooper())

    @JvmStatic
    fun isExternalStorageMounted(): Boolean =
        Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED

    @JvmStatic
    fun getDownloadManager(context: Context): DownloadManager? = ContextServices.downloadManager(context)

    @JvmStatic
    fun parseUri(urlString: String?): Uri? {
        // The string is decoded before parsing, and any exception during parsing gives null.
        return runCatching { Uri.parse(decodeUrl(urlString)) }.getOrNull()
    }

    @JvmStatic
    fun isValidUrl(url: String?): Boolean {
        if (url.isNullOrEmpty()) {
            return false
        }
        // A string counts as valid only if the java.net.URL constructor accepts it, which needs a
        // recognized protocol such as http.
        return runCatching { URL(url) }.isSuccess
    }

    @JvmStatic
    fun getUncoveredFraction(mainRect: Rect, coverRect: Rect): Float {
        var result = 0.0f
        val area = mainRect.width() * mainRect.height()
        if (area != 0) {
            val coverRgt = min(mainRect.right, coverRect.right)
            val mainLft = max(mainRect.left, coverRect.left)
            val coverBtm = min(mainRect.bottom, coverRect.bottom)
            val mainTop = max(mainRect.top, coverRect.top)
            val coverArea = max(0, coverRgt - mainLft) * max(0, coverBtm - mainTop)
            val uncoveredArea = area - coverArea
            result = uncoveredArea.toFloat() / area
        }
        return result
    }

    @JvmStatic
    fun registerReceiverSafely(
        receiver: BroadcastReceiver,
        context: Context,
        intentFilter: IntentFilter
    ): Intent? {
        return ContextServices.registerReceiverCompat(context, receiver, intentFilter)
    }

    @JvmStatic
    @JvmOverloads
    fun encodeBase64(data: String, flags: Int = Base64.NO_WRAP): String? {
        return ContextServices.encodeBase64(data, flags)
    }

    @JvmStatic
    @JvmOverloads
    fun decodeBase64(base64: String, flags: Int = Base64.NO_WRAP): ByteArray? {
        return ContextServices.decodeBase64(base64, flags)
    }

    /**
     * Lists and maps are converted to JSON containers. Every other value, including JSON types and
     * primitives, is returned as it is.
     */
    @JvmStatic
    fun toJsonValue(value: Any?): Any? {
        var result: Any? = value
        if (value == null) {
            result = null
        } else if (value is List<*>) {
            result = ContextServices.toJsonArray(value)
        } else if (value is Map<*, *>) {
            result = ContextServices.toJsonObject(value)
        }
        return result
    }

    @JvmStatic
    fun fromJsonValue(value: Any?): Any? {
        // JSONObject.NULL is mapped to a Kotlin null, so callers see a missing value in one form
        // only.
        var result: Any? = value
        if (value == null) {
            result = null
        } else if (value == JSONObject.NULL) {
            result = null
        } else if (value is JSONObject) {
            val jsonObject = value
            result = ContextServices.toMap(jsonObject)
        } else if (value is JSONArray) {
            val jsonArray = value
            result = ContextServices.toList(jsonArray)
        }
        return result
    }

    @JvmStatic
    fun closeQuietly(closeable: Closeable?) {
        ContextServices.closeQuietly(closeable)
    }

    @JvmStatic
    fun flushQuietly(flushable: Flushable?) {
        ContextServices.flushQuietly(flushable)
    }

    @JvmStatic
    fun decodeUrl(urlString: String?): String? {
        var result: String? = null
        // Null or empty input gives null. A string that isValidUrl accepts is returned unchanged,
        // and only other strings are URL-decoded as UTF-8. For example, "a%20b" is not a valid
        // URL, so it becomes "a b".
        if (!urlString.isNullOrEmpty()) {
            result = urlString
            if (!isValidUrl(urlString)) {
                // On a decoding failure the original string is kept.
                try {
                    result = URLDecoder.decode(urlString, "UTF-8")
                } catch (e: UnsupportedEncodingException) {
                } catch (e: IllegalArgumentException) {
                }
            }
        }
        return result
    }

    @JvmStatic
    fun dpToPx(context: Context, dp: Float): Int {
        return ContextServices.dpToPx(context, dp)
    }

    @JvmStatic
    fun pxToDp(density: Float, px: Int): Int {
        val result = px / density
        // Adding 0.5 before truncating rounds half up for positive values. For example, 3 px at
        // density 2 gives 1.5 and returns 2.
        return (result + 0.5f).toInt()
    }

    @JvmStatic
    fun <T> runIfNotNull(obj: T?, action: Callback<T>) {
        if (obj != null) {
            action.execute(obj)
        }
    }

    @JvmStatic
    fun isUrl(url: String): Boolean = ContextServices.isUrl(url)
}
