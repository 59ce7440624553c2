/*
 * Forwards a named float to the given ShaderProgram's float uniform setter.
 */
package io.bidmachine.util.gradient;

public final class GradientFloatUniforms {

    public static void set(ShaderProgram out, String key, float value) {
        out.setFloatUniform(key, value);
    }

}
