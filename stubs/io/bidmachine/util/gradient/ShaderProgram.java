// Stand-in for the BidMachine gradient shader program (an outside ad SDK, not rebuilt): the two
// uniform setters that the gradient helpers call.
package io.bidmachine.util.gradient;

public interface ShaderProgram {
    void setColorUniform(String key, int color);

    void setFloatUniform(String key, float value);
}
