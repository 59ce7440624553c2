package app.perf;

/** Builds a frame key from class, method and file name. */
public abstract class FrameKey {

    /**
     * A null element returns "". Null parts become "null" through string concatenation. This
     * format differs from StackReportBuilder's keys.
     */
    public static String of(StackTraceElement element) {
        if (element == null) {
            return "";
        }
        return element.getClassName() + "#" + element.getMethodName() + "#" + element.getFileName();
    }
}
