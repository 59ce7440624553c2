/*
 * Declares a final subclass of InkBase that adds no members of its own.
 */
package app.ink;

public final class InkLevel extends InkBase {
}
