/*
 * Each constant carries three fixed values, read through the public final fields. The field name
 * differs from the Enum method name(): ANR.name is "anr" while ANR.name() is "ANR", and OOM shares
 * crash type 0 with CRASH_JAVA.
 */
package event;

/**
 * The kinds of APM events. name tags the event's log file (filesDir/APM/&lt;id&gt;_&lt;name&gt;.log) and
 * businessType is sent as the event's "business_type"; crashType is the exception type that the
 * reporter passes on with app_exception (0 java/oom, 2 native, 4 anr, -1 not a crash).
 */
public enum EventType {
    CRASH_JAVA("javaCrash", "crash_java", 0),
    OOM("oom", "oom", 0),
    CRASH_NATIVE("nativeCrash", "crash_native", 2),
    ANR("anr", "anr", 4),
    EXCEPTION_JAVA("javaError", "exception_java", -1),
    ERROR_U3D("u3dError", "error_u3d", -1),
    JANK("jank", "jank", -1),
    BIG_IMAGE("bigImage", "big_image", -1);

    public final String name;
    public final String businessType;
    public final int crashType;

    EventType(String name, String businessType, int crashType) {
        this.name = name;
        this.businessType = businessType;
        this.crashType = crashType;
    }
}
