/*
 * Converts packed color ints to and from channel values, parses hex color strings, and builds,
 * blends and averages colors. The channel getters wrap Android's Color, and the fraction getters
 * pass each channel with 255 to ContextServices.toFraction. rgb and argb use the float Color API
 * on API 26 and up and pack the int by hand below that. createColor picks argb or rgb depending on
 * whether alpha is present, and blendColors, bilinearBlend and averageColor all build their result
 * through it, so a null alpha always gives an opaque color.
 */
package io.bidmachine.util

import android.graphics.Color
import android.os.Build

import androidx.annotation.ColorInt
import androidx.annotation.FloatRange
import androidx.annotation.Size

import kotlin.jvm.JvmStatic
import kotlin.math.sqrt

object ColorUtils {

    @JvmStatic
    fun getRed(color: Int): Int = Color.red(color)

    @JvmStatic
    fun getGreen(color: Int): Int = Color.green(color)

    @JvmStatic
    fun getBlue(color: Int): Int = Color.blue(color)

    @JvmStatic
    fun getAlpha(color: Int): Int = Color.alpha(color)

    @JvmStatic
    @FloatRange(from = 0.0, to = 1.0)
    fun getRedFraction(color: Int): Float =
        ContextServices.toFraction(getRed(color), 255.0f)

    @JvmStatic
    @FloatRange(from = 0.0, to = 1.0)
    fun getGreenFraction(color: Int): Float =
        ContextServices.toFraction(getGreen(color), 255.0f)

    @JvmStatic
    @FloatRange(from = 0.0, to = 1.0)
    fun getBlueFraction(color: Int): Float =
        ContextServices.toFraction(getBlue(color), 255.0f)

    @JvmStatic
    @FloatRange(from = 0.0, to = 1.0)
    fun getAlphaFraction(color: Int, accuracy: Float): Float =
        ContextServices.toFraction(getAlpha(color), 255.0f, accuracy)

    // Accepts "#RRGGBBAA" and reorders it to Android's "#AARRGGBB".
    @JvmStatic
    fun parseColorHex(colorHex: String?): Int? =
        runCatching {
            // A string that is not the 9-character '#' form, including a 7-character "#RRGGBB",
            // goes to parseColor unchanged. runCatching turns any exception from parseColor, such
            // as one for malformed text, into null.
            var hex = colorHex
            if (colorHex != null &&
                !colorHex.isEmpty() &&
                colorHex[0] == '#' &&
                colorHex.length == 9
            ) {
                // For example, "#11223344" becomes "#44112233", which moves the trailing alpha
                // pair to the front.
                hex = "#${colorHex.substring(7, 9)}${colorHex.substring(1, 7)}"
            }
            Color.parseColor(hex)
        }.getOrNull()

    @JvmStatic
    fun parseColorOrNull(colorString: String?): Int? =
        runCatching { Color.parseColor(colorString) }.getOrNull()

    @ColorInt
    fun rgb(
        @FloatRange(from = 0.0, to = 1.0) red: Float,
        @FloatRange(from = 0.0, to = 1.0) green: Float,
        @FloatRange(from = 0.0, to = 1.0) blue: Float
    ): Int =
        if (Build.VERSION.SDK_INT >= 26) {
            Color.rgb(red, green, blue)
        } else {
            // The alpha byte is fixed at 255, so the color is opaque. Each colorChannel value is
            // shifted into its own byte: red into bits 16-23, green into 8-15 and blue into 0-7.
            255 shl 24 or
                    (colorChannel(red) shl 16) or
                    (colorChannel(green) shl 8) or
                    colorChannel(blue)
        }

    @ColorInt
    fun argb(
        @FloatRange(from = 0.0, to = 1.0) alpha: Float,
        @FloatRange(from = 0.0, to = 1.0) red: Float,
        @FloatRange(from = 0.0, to = 1.0) green: Float,
        @FloatRange(from = 0.0, to = 1.0) blue: Float
    ): Int =
        if (Build.VERSION.SDK_INT >= 26) {
            Color.argb(alpha, red, green, blue)
        } else {
            // This works like rgb, except the alpha byte comes from colorChannel(alpha) in bits
            // 24-31 instead of being fixed at 255.
            colorChannel(alpha) shl 24 or
                    (colorChannel(red) shl 16) or
                    (colorChannel(green) shl 8) or
                    colorChannel(blue)
        }

    @ColorInt
    fun createColor(
        @FloatRange(from = 0.0, to = 1.0) red: Float,
        @FloatRange(from = 0.0, to = 1.0) green: Float,
        @FloatRange(from = 0.0, to = 1.0) blue: Float,
        @FloatRange(from = 0.0, to = 1.0) alpha: Float?
    ): Int =
        if (alpha != null) {
            argb(alpha, red, green, blue)
        } else {
            rgb(red, green, blue)
        }

    /**
     * Each RGB channel is interpolated on its red01/green01/blue01 value by ratio. Alpha is
     * interpolated only when isTransparencyNeeded is true; otherwise createColor gets null and
     * returns an opaque color.
     */
    @ColorInt
    fun blendColors(
        @ColorInt color1: Int,
        @ColorInt color2: Int,
        @FloatRange(from = 0.0, to = 1.0) ratio: Float,
        isTransparencyNeeded: Boolean
    ): Int =
        createColor(
            Interpolator.lerp(color1.red01, color2.red01, ratio),
            Interpolator.lerp(color1.green01, color2.green01, ratio),
            Interpolator.lerp(color1.blue01, color2.blue01, ratio),
            if (isTransparencyNeeded) {
                Interpolator.lerp(color1.alpha01(), color2.alpha01(), ratio)
            } else {
                null
            }
        )

    @ColorInt
    fun bilinearBlend(
        @ColorInt color00: Int,
        @ColorInt color10: Int,
        @ColorInt color01: Int,
        @ColorInt color11: Int,
        @FloatRange(from = 0.0, to = 1.0) fraction00_10: Float,
        @FloatRange(from = 0.0, to = 1.0) fraction00_01: Float,
        isTransparencyNeeded: Boolean
    ): Int {
        // Both edge pairs are blended with fraction00_10, and then the two results are blended
        // with fraction00_01. This order gives a two-step bilinear mix across the four corners.
        val interpolated00_10 = blendColors(color00, color10, fraction00_10, isTransparencyNeeded)
        val interpolated01_11 = blendColors(color01, color11, fraction00_10, isTransparencyNeeded)
        return blendColors(interpolated00_10, interpolated01_11, fraction00_01, isTransparencyNeeded)
    }

    @FloatRange(from = 0.0, to = 1.0)
    fun colorDistance(@ColorInt color1: Int, @ColorInt color2: Int): Float {
        // Computes the Euclidean distance over the three fractional channels and ignores alpha.
        // For example, if red01 of pure red is 1 and of black is 0, their distance is 1.0.
        val rDistance = color1.red01 - color2.red01
        val gDistance = color1.green01 - color2.green01
        val bDistance = color1.blue01 - color2.blue01
        val distance = sqrt((rDistance * rDistance + gDistance * gDistance + bDistance * bDistance).toDouble())
        return distance.toFloat()
    }

    @ColorInt
    fun averageColor(
        pixels: IntArray,
        withAlpha: Boolean,
        @Size(min = 1L) step: Int
    ): Int {
        var redSum = 0.0f
        var greenSum = 0.0f
        var blueSum = 0.0f
        var alphaSum: Float?
        if (withAlpha) {
            alphaSum = 0.0f
        } else {
            alphaSum = null
        }

        var processed = 0L
        // Visits indices 0, step, 2*step and so on. For example, 10 pixels with step 3 samples
        // indices 0, 3, 6 and 9, so processed ends at 4. Kotlin's step throws
        // IllegalArgumentException if step is below 1.
        for (i in pixels.indices step step) {
            val color = pixels[i]
            redSum += color.red01
            greenSum += color.green01
            blueSum += color.blue01
            if (alphaSum != null) {
                alphaSum += color.alpha01()
            }
            processed++
        }
        // An empty array gives no samples, so size is 0 and the float divisions produce NaN
        // instead of throwing.
        val size = processed.toFloat()
        return createColor(
            redSum / size,
            greenSum / size,
            blueSum / size,
            if (alphaSum != null) alphaSum / size else null
        )
    }
}
