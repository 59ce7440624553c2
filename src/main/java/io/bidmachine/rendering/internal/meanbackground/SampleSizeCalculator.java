/*
 * Picks a sample size from output dimensions and a texture limit; FixedScaleSizer uses a constant
 * scale.
 */
package io.bidmachine.rendering.internal.meanbackground;

import kotlin.ranges.RangesKt;

public interface SampleSizeCalculator {

    int computeSampleSize(int outWidth, int outHeight, int maxTextureSize);

    final class FixedScaleSizer implements SampleSizeCalculator {

        private final int scale;

        public FixedScaleSizer(int scale) {
            this.scale = scale;
        }

        public int getScale() {
            return scale;
        }

        // Scales maxTextureSize by the smaller dimension relative to the fixed scale,
        // clamped to [1, max(1, maxTextureSize)].
        @Override
        public int computeSampleSize(int outWidth, int outHeight, int maxTextureSize) {
            // For example, a 200x100 output with scale 400 and max 1024 gives 100/400 = 0.25, and
            // 1024 * 0.25 = 256, which is kept. The max(1, …) floor keeps the range non-empty, so
            // coerceIn does not throw on a non-positive max.
            return RangesKt.coerceIn(
                    (int) (maxTextureSize * ((float) Math.min(outWidth, outHeight) / getScale())),
                    1,
                    Math.max(1, maxTextureSize)
            );
        }
    }
}
