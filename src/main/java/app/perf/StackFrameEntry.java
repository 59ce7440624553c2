/*
 * One distinct stack frame in a StackReport: a 1-based index in first-seen order, its text key,
 * and the element it came from.
 */
package app.perf;

public final class StackFrameEntry {
    public final int index;
    public final String key;
    public final StackTraceElement element;

    public StackFrameEntry(int index, String key, StackTraceElement element) {
        this.index = index;
        this.key = key;
        this.element = element;
    }
}
