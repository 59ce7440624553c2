/*
 * Declares a final class in the gradient package with no members.
 */
package io.bidmachine.util.gradient;

public final class GradientBuilder {}
