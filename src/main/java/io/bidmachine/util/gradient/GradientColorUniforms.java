/*
 * Forwards a named integer color to the given ShaderProgram's color uniform setter.
 */
package io.bidmachine.util.gradient;

public final class GradientColorUniforms {

    public static void set(ShaderProgram out, String key, int value) {
        out.setColorUniform(key, value);
    }

}
